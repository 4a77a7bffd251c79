/*
 * Stand-in for the billing SDK's request fields shared by its game, goods and net requests.
 */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String reserv;
}
