/*
 * Stand-in for the billing SDK. Nothing is paid here: launchPay answers unpaid (payState 2,
 * cancelled) unless a test's own call to answerNextPay or answerNextNeedLogin sets the next
 * answer; launchNet answers with the request's own fields as JSON; the H5 page hooks handle
 * nothing. Each call is logged (tag "APMidasPayAPI").
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class APMidasPayAPI {
    private static final int UNPAID = 2;
    private static Integer nextPayState = null;
    private static boolean nextNeedLogin = false;

    private static void log(String call) {
        Log.i("APMidasPayAPI", call);
    }

    /**
     * For tests only: the next launchPay answers with this payState, then it is unpaid again.
     */
    public static void answerNextPay(int payState) {
        nextPayState = payState;
    }

    /**
     * For tests only: the next launchPay asks for a new sign-in.
     */
    public static void answerNextNeedLogin() {
        nextNeedLogin = true;
    }

    public static void setEnv(String env) {
        log("setEnv " + env);
    }

    public static void init(Activity activity, APMidasGameRequest request) {
        log("init " + request.offerId);
    }

    public static void setLogEnable(boolean enable) {
        log("setLogEnable " + enable);
    }

    /**
     * The goods request extends the game request, so both kinds of payment come here.
     */
    public static void launchPay(Activity activity, APMidasGameRequest request, IAPMidasPayCallBack callBack) {
        log("launchPay " + request.zoneId + " " + request.saveValue);
        if (nextNeedLogin) {
            nextNeedLogin = false;
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.payState = nextPayState == null ? UNPAID : nextPayState;
        response.resultCode = response.payState;
        response.resultMsg = response.payState == 0 ? "paid" : "unpaid: billing stand-in";
        nextPayState = null;
        callBack.MidasPayCallBack(response);
    }

    public static void launchNet(Activity activity, APMidasNetRequest request, IAPMidasNetCallBack callBack) {
        log("launchNet " + request.reqType);
        try {
            JSONObject reply = new JSONObject();
            reply.put("reqType", request.reqType);
            reply.put("offerId", request.offerId);
            reply.put("openId", request.openId);
            reply.put("zoneId", request.zoneId);
            reply.put("pf", request.pf);
            callBack.MidasNetFinish(request.reqType, reply.toString());
        } catch (JSONException e) {
            callBack.MidasNetError(request.reqType, -1, e.toString());
        }
    }

    public static void h5PayInit(Activity activity, WebView webView) {
        log("h5PayInit " + webView.getUrl());
    }

    /**
     * Returns -1: no alert is handled here, so the page's own alert shows.
     */
    public static int h5PayHook(Activity activity, WebView webView, String url, String message, JsResult result) {
        log("h5PayHook " + message);
        return -1;
    }
}
