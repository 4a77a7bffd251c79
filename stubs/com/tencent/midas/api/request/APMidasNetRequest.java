/*
 * Stand-in for the billing SDK's network query request.
 */
package com.tencent.midas.api.request;

public class APMidasNetRequest extends APMidasBaseRequest {
    public String reqType;
}
