/*
 * Stand-in for the billing SDK's goods request.
 */
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasGameRequest {
    public int tokenType;
    public String goodsTokenUrl;
    public ExtendInfo extendInfo = new ExtendInfo();

    public static class ExtendInfo {
        public boolean isShowNum;
        public boolean isShowListOtherNum;
    }
}
