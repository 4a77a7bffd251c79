/*
 * Stand-in for the billing SDK's network query callback.
 */
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
    void MidasNetFinish(String reqType, String result);

    void MidasNetStop(String reqType);

    void MidasNetError(String reqType, int errorCode, String errorMsg);
}
