/*
 * Starts a payment from JavaScript through either the Alipay SDK or the WeChat SDK. The outcome is
 * reported through one of two callbacks as a JSON string holding resultInfo and code. Alipay runs
 * its blocking payV2 call on a new thread and answers directly. WeChat payment is asynchronous:
 * WXPay sends the request, then a chain of TimeRunnable posts polls the static WXPAYBACK flag once
 * a second and reads the static resp when the flag turns true. Nothing in this class sets
 * WXPAYBACK to true or assigns resp, so the WeChat callbacks fire only after code outside this
 * class sets both.
 */
package com.fenlerex.modules;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModule extends ReactContextBaseJavaModule {
    /**
     * Reset to false before each WeChat request. Polling continues for as long as it stays false.
     */
    public static boolean WXPAYBACK = false;
    public static BaseResp resp;
    public static String WXAppId;
    private Handler handler;

    public PayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PayModule";
    }

    @ReactMethod
    public void pay(int type, String data, Callback errorCallback, Callback successCallback) {
        Log.e("pay", data);
        // Type 1 selects WeChat, with data parsed as JSON. Type 2 selects Alipay, with data passed
        // as the raw order string. Any other type invokes neither callback.
        switch (type) {
            case 1:
                try {
                    WXPay(this.getCurrentActivity(), new JSONObject(data), errorCallback, successCallback);
                } catch (JSONException e) {
                    errorCallback.invoke(e.getMessage());
                }
                break;
            case 2:
                Alipay(data, getCurrentActivity(), errorCallback, successCallback);
                break;
        }
    }

    public void Alipay(final String orderInfo, final Activity activity, final Callback errorCallback, final Callback successCallback) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                Log.e("alipay", resultInfo);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("resultInfo", resultInfo);
                    jsonObject.put("code", resultStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only status 9000 counts as success. Every other status, including an empty one,
                // goes to errorCallback with the same JSON shape. Both callbacks run on the
                // payment thread.
                if (TextUtils.equals(resultStatus, "9000")) {
                    successCallback.invoke(jsonObject.toString());
                } else {
                    errorCallback.invoke(jsonObject.toString());
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    public void WXPay(Activity activity, JSONObject data, Callback errorCallback, Callback successCallback) {
        // optString yields an empty string for a missing key, so absent fields are sent as empty
        // values instead of causing a failure.
        WXAppId = data.optString("appid");
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, WXAppId);
        PayReq req = new PayReq();
        req.appId = WXAppId;
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = data.optString("package");
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.sign = data.optString("sign");
        wxApi.registerApp(WXAppId);
        if (wxApi.isWXAppInstalled()) {
            WXPAYBACK = false;
            wxApi.sendReq(req);
            // The Handler binds to the calling thread's looper, and every poll step is posted to
            // it.
            handler = new Handler();
            handler.postDelayed(new TimeRunnable(errorCallback, successCallback), 1000);
        } else {
            // Here errorCallback receives a map with a memo message, not the JSON string used on
            // every other path.
            WritableNativeMap map = new WritableNativeMap();
            map.putString("memo", "未安装微信App!");
            errorCallback.invoke(map);
        }
    }

    class TimeRunnable implements Runnable {

        private final Callback errorCallBack;
        private final Callback success;

        public TimeRunnable(Callback errorCallBack, Callback success) {
            this.errorCallBack = errorCallBack;
            this.success = success;
        }

        @Override
        public void run() {
            Log.e("WXPay", "waiting...");
            // Each tick schedules a fresh TimeRunnable one second later, so the wait has no upper
            // bound.
            if (!WXPAYBACK) {
                if (handler != null)
                    handler.postDelayed(new TimeRunnable(errorCallBack, success), 1000);
            } else {
                Log.e("WXpay", resp.toString());
                // removeCallbacks only drops pending posts of this exact instance. Since no new
                // one is posted on this path, the chain ends here.
                handler.removeCallbacks(this);
                //微信返回结果
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("resultInfo", resp.errStr);
                        jsonObject.put("code", resp.errCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // errCode 0 is the only success; any other code goes to errorCallBack. A
                    // response that is not a pay command ends polling without invoking either
                    // callback.
                    if (resp.errCode == 0) {
                        success.invoke(jsonObject.toString());
                    } else {
                        errorCallBack.invoke(jsonObject.toString());
                    }
                }
            }
        }
    }

    private String getValue(String content, String key) {

        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }
}
