/*
 * Stand-in for the billing SDK's payment answer.
 */
package com.tencent.midas.api;

public class APMidasResponse {
    public int payState;
    public int resultCode;
    public String resultMsg;
}
