/*
 * Bridges Unity script calls to the Tencent Midas payment SDK. Most entry points take one JSON
 * string of account and session fields, build a Midas request from it and report results back to
 * the Unity object named in TmskConfig through UnitySendMessage. GetMPInfo, BuyGoods and Pay first
 * call Init while the shared _hasInit flag is false, then post their work to the UI thread of
 * UnityPlayer.currentActivity. GetMPInfo queries account info and caches the reply in
 * MpInfoJsonStr, BuyGoods and Pay open the purchase flow, and H5Pay opens H5PayActivity on a raw
 * URL.
 */
package com.velrara.sdk;

import android.content.Intent;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tmgp.tmsk.qj2.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasPlugin {
    /**
     * Set only when Init gets through every step; it stays false if parsing or SDK setup throws,
     * so the next entry-point call tries Init again.
     */
    static Boolean _hasInit = false;
    /**
     * Holds the raw result of the latest finished GetMPInfo request; it starts empty and each
     * later reply replaces it.
     */
    public static String MpInfoJsonStr = "";

    /**
     * getString throws JSONException when platuid, offerId, openKey, sessionId, sessionType, pf or
     * pfKey is missing. The empty catch then leaves _hasInit false, and nothing is reported to
     * Unity.
     */
    public static void Init(final String args) {
        try {
            JSONObject js = new JSONObject(args);

            String uid = js.getString("platuid");

            APMidasGameRequest request = new APMidasGameRequest();

            /******必传字段******/

            request.offerId = js.getString("offerId");
            // The openId sent to Midas is the platuid value; the same mapping is used by every
            // request below.
            request.openId = uid;
            request.openKey = js.getString("openKey");
            request.sessionId = js.getString("sessionId");
            request.sessionType = js.getString("sessionType");

            // Unlike the later requests, whose reserv is only enableScanPay=1, init also passes
            // enableX5=0.
            request.reserv = "enableX5=0&enableScanPay=1";

            request.pf = js.getString("pf");
            request.pfKey = js.getString("pfKey");
            // 初始化APMidasPayAPI
            APMidasPayAPI.setEnv(js.optString("payenv", "release"));
            // Init runs on the caller's thread, not inside runOnUiThread, even when an entry point
            // invokes it.
            APMidasPayAPI.init(UnityPlayer.currentActivity, request);
            // 关闭midas日志
            APMidasPayAPI.setLogEnable(false);
            // Reached only after setEnv, init and setLogEnable have all returned without throwing.
            _hasInit = true;
        } catch (Exception ex) {
        }
    }

    /**
     * The args string is parsed again inside the Runnable, so Init and this request both read the
     * same JSON.
     */
    public static void GetMPInfo(final String args) {
        if (_hasInit == false) {
            Init(args);
        }
        // runOnUiThread may run the Runnable later, so the caller gets no result here; the reply
        // arrives only through the net callback.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject js = new JSONObject(args);

                    String uid = js.getString("platuid");
                    APMidasNetRequest request = new APMidasNetRequest();
                    request.reqType = "mp";
                    request.offerId = js.getString("offerId");
                    request.openId = uid;
                    request.openKey = js.getString("openKey");
                    request.sessionId = js.getString("sessionId");
                    request.sessionType = js.getString("sessionType");

                    // roleId must be present and non-empty; with an empty roleId no request is
                    // sent and Unity receives no callback.
                    String rid = js.getString("roleId");
                    if (!rid.isEmpty() && rid.equals("") == false) {
                        // zoneId joins serverId and roleId with an underscore, for example
                        // serverId "12" and roleId "345" give "12_345".
                        request.zoneId = js.getString("serverId") + "_" + rid;
                        request.pf = js.getString("pf");
                        request.pfKey = js.getString("pfKey");
                        request.reserv = "enableScanPay=1";
                        APMidasPayAPI.setEnv(js.optString("payenv", "release"));
                        // The callback reports only a finished request to Unity; stop and error
                        // are logged and nothing is sent back.
                        APMidasPayAPI.launchNet(UnityPlayer.currentActivity, request, new IAPMidasNetCallBack() {

                            @Override
                            public void MidasNetStop(String reqType) {
                                Log.d("msdk", "MidasNetStop " + reqType);
                            }

                            @Override
                            public void MidasNetFinish(String reqType, String result) {
                                Log.d("msdk", "MidasNetFinish " + result);
                                // Cached before the same string is forwarded unchanged to the
                                // _otherBackFunc method.
                                MpInfoJsonStr = result;

                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._otherBackFunc, result);
                            }

                            @Override
                            public void MidasNetError(String reqType, int errorCode, String errorMsg) {
                                Log.d("msdk", "MidasNetError " + errorMsg);

                            }
                        });

                    }

                } catch (Exception ex) {


                }
            }
        });
    }


    /**
     * Unlike Pay, the amount comes from the optional "num" key (default "1"), together with
     * tokenType (default 1) and goodsTokenUrl from "goodsUrl" (default empty).
     */
    public static void BuyGoods(final String args) {
        if (_hasInit == false) {
            Init(args);
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Declared final because the pay callback reads serverId from it after the
                    // purchase ends.
                    final JSONObject js = new JSONObject(args);

                    // 构造APMidasGoodsRequest对象
                    APMidasGoodsRequest request = new APMidasGoodsRequest();

                    // 设置offerId等信息
                    String uid = js.getString("platuid");

                    request.offerId = js.getString("offerId");
                    request.openId = uid;
                    request.openKey = js.getString("openKey");
                    request.sessionId = js.getString("sessionId");
                    request.sessionType = js.getString("sessionType");

                    String rid = js.getString("roleId");
                    // An empty roleId skips the whole purchase with no message to Unity.
                    if (!rid.isEmpty() && rid.equals("") == false) {
                        // For example, serverId "12" with roleId "345" yields "12_345", while a
                        // serverId of "12_345" is kept as it is.
                        request.zoneId = js.getString("serverId");

                        // serverId已带"_"时直接使用，否则拼接角色id
                        if (request.zoneId.contains("_")) {
                            request.zoneId = js.getString("serverId");
                        } else {
                            request.zoneId = js.getString("serverId") + "_" + rid;
                        }

                        request.pf = js.getString("pf");
                        request.pfKey = js.getString("pfKey");

                        request.acctType = "common";


                        request.reserv = "enableScanPay=1";
                        request.isCanChange = false;

                        // The icon is looked up in the R class of package
                        // com.tencent.tmgp.tmsk.qj2, so the drawable sample_yuanbao must exist in
                        // that package's resources.
                        request.resId = R.drawable.sample_yuanbao;
                        request.extendInfo.isShowNum = true;
                        request.extendInfo.isShowListOtherNum = true;

                        APMidasPayAPI.setEnv(js.optString("payenv", "release"));
                        // optInt returns 1 both when tokenType is missing and when its value
                        // cannot be read as a number.
                        request.tokenType = js.optInt("tokenType", 1);
                        request.saveValue = js.optString("num", "1");
                        request.goodsTokenUrl = js.optString("goodsUrl", "");
                        APMidasPayAPI.launchPay(UnityPlayer.currentActivity, request,
                                new IAPMidasPayCallBack() {

                                    @Override
                                    public void MidasPayNeedLogin() {

                                        Log.d("msdk", "needlogin");
                                        // Logs the user out of MSDK before telling Unity through
                                        // _unityLoginOutFunc with an empty message; the purchase
                                        // is not retried here.
                                        WGPlatform.WGLogout();
                                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");
                                    }

                                    /*
                                     * 支付回调，按payState分支处理
                                     */
                                    @Override
                                    public void MidasPayCallBack(APMidasResponse response) {
                                        Log.d("tmsk", "pay callback=" + response.resultMsg + " retcode=" + response.resultCode);
                                        // payState 0 sends a JSON object with zoneid, zhigou "1",
                                        // result "success", resultCode and resultMsg; -1, 1 and 2
                                        // send the same minus zoneid and result; any other state
                                        // sends an empty string. Unity can tell success apart by
                                        // the "result" key.
                                        switch (response.payState) {
                                            case 0:
                                                //成功
                                                try {
                                                    JSONObject cb = new JSONObject();
                                                    // zoneid is the raw serverId, not the joined zoneId
                                                    // sent to Midas; serverId was already read before
                                                    // launch, so this lookup finds it.
                                                    cb.put("zoneid", js.getString("serverId"));
                                                    cb.put("zhigou", "1");
                                                    cb.put("result", "success");
                                                    cb.put("resultCode", response.resultCode);
                                                    cb.put("resultMsg", response.resultMsg);
                                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._uintyPayFunc, cb.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case -1:
                                            case 1:
                                            case 2:
                                            {
                                                try {
                                                    JSONObject cb = new JSONObject();
                                                    cb.put("zhigou", "1");
                                                    cb.put("resultCode", response.resultCode);
                                                    cb.put("resultMsg", response.resultMsg);
                                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._uintyPayFunc, cb.toString());
                                                } catch (Exception ex) {

                                                }
                                            }
                                            break;
                                            // The same empty message is what Pay sends when its
                                            // own parsing fails.
                                            default:
                                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._uintyPayFunc, "");
                                                break;
                                        }
                                    }

                                });

                    }

                } catch (JSONException e) {
                    // Only JSONException is caught here; it is printed, and Unity receives nothing
                    // for a missing key.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Here args is the payment URL itself, not JSON, and no Init check is made; H5PayActivity
     * reads it back from the "url" extra.
     */
    public static void H5Pay(String args) {
        Intent intent = new Intent(UnityPlayer.currentActivity, H5PayActivity.class);
        intent.putExtra("url", args);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * Charges a fixed amount taken from the required "paymoney" key, using the game request type
     * rather than the goods request type.
     */
    public static void Pay(final String args) {
        if (_hasInit == false) {
            Init(args);
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject js = new JSONObject(args);

                    String uid = js.getString("platuid");

                    // 构造APMidasGameRequest对象
                    APMidasGameRequest request = new APMidasGameRequest();

                    // 设置offerId等信息
                    request.offerId = js.getString("offerId");
                    request.openId = uid;
                    request.openKey = js.getString("openKey");
                    request.sessionId = js.getString("sessionId");
                    request.sessionType = js.getString("sessionType");

                    String rid = js.getString("roleId");
                    if (!rid.isEmpty() && rid.equals("") == false) {
                        // Unlike BuyGoods, roleId is always appended: serverId "12" with roleId
                        // "345" gives "12_345", and serverId "12_345" would give "12_345_345".
                        request.zoneId = js.getString("serverId") + "_" + rid;

                        request.pf = js.getString("pf");
                        request.pfKey = js.getString("pfKey");

                        request.acctType = "common";
                        // A missing paymoney key throws, and the catch at the end of run sends
                        // Unity an empty string.
                        request.saveValue = js.getString("paymoney");
                        // 金额不可更改
                        request.isCanChange = false;
                        request.resId = R.drawable.sample_yuanbao;

                        request.reserv = "enableScanPay=1";

                        APMidasPayAPI.setEnv(js.optString("payenv", "release"));

                        APMidasPayAPI.launchPay(UnityPlayer.currentActivity, request,
                                new IAPMidasPayCallBack() {

                                    @Override
                                    public void MidasPayNeedLogin() {

                                        Log.d("msdk", "needlogin");
                                        WGPlatform.WGLogout();
                                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");
                                    }

                                    @Override
                                    public void MidasPayCallBack(APMidasResponse response) {
                                        // On success the payload adds zoneid, orderId and
                                        // paymoney. orderId is read only here, so if it is missing
                                        // getString throws, the catch only prints the stack trace,
                                        // and Unity gets no success message.
                                        switch (response.payState) {
                                            case 0:
                                                //成功
                                                try {
                                                    JSONObject cb = new JSONObject();
                                                    cb.put("resultCode", response.resultCode);
                                                    cb.put("resultMsg", response.resultMsg);
                                                    cb.put("zoneid", js.getString("serverId"));
                                                    cb.put("orderId", js.getString("orderId"));
                                                    // Echoes the same string that was sent to Midas as
                                                    // saveValue.
                                                    cb.put("paymoney", request.saveValue);
                                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._uintyPayFunc, cb.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            // Every non-zero state, including unknown ones, gets
                                            // resultCode and resultMsg; BuyGoods instead sends an
                                            // empty string for unknown states.
                                            case -1:
                                            case 1:
                                            case 2:
                                            default:
                                            {
                                                try {
                                                    JSONObject cb = new JSONObject();
                                                    cb.put("resultCode", response.resultCode);
                                                    cb.put("resultMsg", response.resultMsg);
                                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._uintyPayFunc, cb.toString());
                                                } catch (Exception ex) {

                                                }
                                            }
                                            break;
                                        }
                                    }
                                });

                    }

                } catch (Exception ex) {
                    // Any exception while building the request is logged and answered with an
                    // empty message, so Unity still gets a reply; the empty-roleId path sends
                    // none.
                    Log.d("tmsk", "exception=" + ex.toString());
                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._uintyPayFunc, "");
                }
            }
        });
    }


}
