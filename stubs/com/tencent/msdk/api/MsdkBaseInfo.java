/*
 * Stand-in for the sign-in platform's app settings record.
 */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
}
