/*
 * Stand-in for the billing SDK's game-currency request.
 */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
    public String acctType;
    public String saveValue;
    public boolean isCanChange;
    public int resId;
}
