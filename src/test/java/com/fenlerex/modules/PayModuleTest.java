/*
 * Calls pay through a ReactHost for WeChat (type 1) and Alipay (type 2), recording what reaches
 * each callback as text. WeChat's answers go back through the WeChat SDK's MMessageActV2 channel,
 * which starts WXEntryActivity. The test advances the main looper clock to see when answers
 * arrive. Alipay answers on another thread, so a latch waits for it. The PayTask here always
 * answers 6001, except in one test where a Robolectric shadow returns a paid result.
 */
package com.fenlerex.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.fenlerex.ReactHost;
import com.fenlerex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
    /**
     * Only prepayid is checked against the request that goes out.
     */
    private static final String ORDER = "{\"appid\":\"wx42\",\"partnerid\":\"1900\",\"prepayid\":\"wx201\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh host, module, list and
     * latch.
     */
    private final PayModule pay = new ReactHost().module("PayModule");
    private final List<String> answers = new ArrayList<>();
    /**
     * Counts down on the first answer only; later answers still go into the list.
     */
    private final CountDownLatch answered = new CountDownLatch(1);

    private void pay(int type, String data) {
        // The first callback is the error one, the second the success one.
        pay.pay(type, data, args -> answer("err " + args[0]), args -> answer("ok " + args[0]));
    }

    private void answer(String text) {
        answers.add(text);
        answered.countDown();
    }

    /** Waits, then checks what came back, and forgets it. */
    private void after(long millis, String... expected) {
        // Advancing the clock runs everything due, so after(3000) with no expected values asserts
        // that nothing arrived in three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        assertEquals(Arrays.asList(expected), answers);
        answers.clear();
    }

    /** WeChat answers through the SDK's own channel, which starts WXEntryActivity. */
    private void weChatAnswers(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        // The bundle records the response's command type, so the receiving side rebuilds a PayResp
        // or a SendMessageToWX.Resp as sent.
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // isFinishing shows the activity handled the intent and closed itself during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void weChatPayWaitsForItsOwnPayAnswer() throws Exception {
        // a stand-in WeChat app with WeChat's signature
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Signing the package with the signature the SDK expects makes its check accept it as
        // WeChat.
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        // Installing it makes WeChat present; weChatMissingOrBadOrderGivesError runs without it.
        shadowOf(app.getPackageManager()).installPackage(weChat);

        pay(1, ORDER);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("wx201", request.getStringExtra("_wxapi_payreq_prepayid"));
        // A share answer, not a pay answer: three seconds pass with neither callback called.
        weChatAnswers(new SendMessageToWX.Resp());
        after(3000);
        // Cancel code -2 reaches the error callback as {"code":-2}.
        weChatAnswers(payResp(-2));
        after(1000, "err {\"code\":-2}");

        // A second payment on the same module gets its own answer: errCode 0 goes to success.
        pay(1, ORDER);
        after(3000);
        weChatAnswers(payResp(0));
        after(1000, "ok {\"code\":0}");
    }

    @Test
    public void weChatMissingOrBadOrderGivesError() {
        // With no WeChat package installed, the error carries a memo saying the WeChat app is not
        // installed.
        pay(1, ORDER);
        // An array where an object is expected gives org.json's conversion message.
        pay(1, "[]");
        // Both errors are there without the clock moving.
        after(0, "err {memo=未安装微信App!}", "err Value [] of type org.json.JSONArray cannot be converted to JSONObject");
    }

    /** Alipay answers on its own thread. */
    private String alipay() throws InterruptedException {
        pay(2, "app_id=2021");
        // await returns false after five seconds with no answer, which fails the test.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        return answers.get(0);
    }

    @Test
    public void alipayUnpaidGivesError() throws Exception {
        // The unpaid 6001 and its empty result come back in the error callback as code and
        // resultInfo.
        assertEquals("err {\"resultInfo\":\"\",\"code\":\"6001\"}", alipay());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipayPaidGivesSuccess() throws Exception {
        // instrumentedPackages lets Robolectric apply the shadow below to PayTask, so payV2
        // reports 9000 and the success callback answers.
        assertEquals("ok {\"resultInfo\":\"paid\",\"code\":\"9000\"}", alipay());
    }

    /** Alipay set to paid, for this test alone. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Map.of gives an immutable map holding the two keys PayResult reads.
            return Map.of("resultStatus", "9000", "result", "paid");
        }
    }
}
