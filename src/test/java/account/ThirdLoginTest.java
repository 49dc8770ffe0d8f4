package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenritec.pinyin.wxapi.WXEntryActivity;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.share.api.model.qq.TextImgShareQQ;
import com.zenritec.sdk.lib.share.api.model.wx.TextShareWx;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.ClickUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.account.AccountHelper;
import app.account.callback.SuccessListener;
import backend.BackendServer;
import sign.AbTestHostAdapter;

/**
 * Third-party login from the program's start, through the entries the bridge (ZenriTecAndroid)
 * calls on AccountHelper; WeChat's answer comes back through WXEntryActivity as the WeChat app
 * sends it (the open SDK's own message channel).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private BackendServer backend;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        AccountComponent.getComponent().clearAccountCache();
        AccountHelper.getInstance().registerPlatform("weixin", "wx-test-app", "wx-key");
        // The taps a previous test made (at its own clock) are forgotten.
        Field taps = ClickUtils.class.getDeclaredField("lastClicks");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(ClickUtils.INSTANCE)).clear();
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void weChatLoginRunsThroughWXEntryActivityAndLogsIn() throws Exception {
        installWeChat();
        assertTrue(AccountHelper.getInstance().isPlatformInstalled("3"));
        Answer first = new Answer();
        weChatLogin(first);

        answerFromWeChat(0, "wx-code-1", "open-id-1");
        waitFor(first);
        assertEquals(100001, first.ok.getCode());
        assertNotNull(first.ok.getTicket());
        assertEquals(first.ok.getUserid(), AccountComponent.getComponent().getCurrentAccount().getUserid());

        // The same WeChat user again is the same account, not a new one.
        Answer again = new Answer();
        weChatLogin(again);
        answerFromWeChat(0, "wx-code-2", "open-id-1");
        waitFor(again);
        assertEquals(0, again.ok.getCode());
        assertEquals(first.ok.getUserid(), again.ok.getUserid());
    }

    @Test
    public void weChatRefusalsAndMissingAppAreAnsweredAsFailures() throws Exception {
        Answer missing = new Answer();
        weChatLogin(missing);
        assertEquals(200001, missing.fail.getCode());

        installWeChat();
        Answer cancelled = new Answer();
        weChatLogin(cancelled);
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null, null);
        assertEquals(200100, cancelled.fail.getCode());
        assertEquals(null, AccountComponent.getComponent().getCurrentAccount());
    }

    @Test
    public void weChatShareIsAnsweredThroughWXEntryActivity() throws Exception {
        installWeChat();
        Answer empty = new Answer();
        AccountHelper.getInstance().shareToChannel(activity, "weixin", new TextShareWx(""), empty);
        assertEquals(200003, empty.fail.getCode());

        Answer shared = new Answer();
        AccountHelper.getInstance().shareToChannel(activity, "weixin", new TextShareWx("hello"), shared);
        idle();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(resp);
        waitFor(shared);
        assertEquals(0, shared.ok.getCode());
    }

    @Test
    public void qqLoginTakesTheAuthorizationFromTheActivityResult() {
        installQq();
        Answer login = new Answer();
        qqLogin(login, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token\",\"openid\":\"qq-open-1\",\"expires_in\":\"7776000\"}"));
        waitFor(login);
        assertEquals(100001, login.ok.getCode());
        assertEquals(login.ok.getUserid(), AccountComponent.getComponent().getCurrentAccount().getUserid());

        Answer cancelled = new Answer();
        qqLogin(cancelled, Activity.RESULT_CANCELED, null);
        assertEquals(200100, cancelled.fail.getCode());
    }

    @Test
    public void qqShareGoesToTheQqAppAndItsAnswerReachesTheListener() {
        installQq();
        Answer empty = new Answer();
        AccountHelper.getInstance().shareToChannel(activity, "QQ", new TextImgShareQQ("", "", "", ""), empty);
        assertEquals(200006, empty.fail.getCode());

        Answer shared = new Answer();
        AccountHelper.getInstance().shareToChannel(activity, "QQ",
                new TextImgShareQQ("Pinyin", "Learn", "https://example.org/p", "https://example.org/p.png"), shared);
        idle();
        ShadowActivity.IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        assertEquals("https://example.org/p", toQq.intent.getStringExtra("targetUrl"));
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        idle();
        assertEquals(0, shared.ok.getCode());
    }

    private void installQq() {
        AccountHelper.getInstance().registerPlatform("QQ", "qq-test-app", "qq-key");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
    }

    /** The bridge's loginWithPlatForm("4"); QQ's answer comes back as the activity's result. */
    private void qqLogin(Answer answer, int resultCode, Intent data) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AccountHelper.getInstance().loginWithPlatform(activity, "4", true, answer);
        idle();
        ShadowActivity.IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(toQq.intent, resultCode, data);
        idle();
    }

    /** The bridge's loginWithPlatForm("3"), apart from a quick second tap (refused as 100006). */
    private void weChatLogin(Answer answer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AccountHelper.getInstance().loginWithPlatform(activity, "3", true, answer);
        idle();
    }

    /** A device with the WeChat app: its package, signature and open-SDK level. */
    private void installWeChat() throws Exception {
        String signature;
        try (InputStream in = getClass().getResourceAsStream("/wechat/app_signature.txt")) {
            signature = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** What WeChat sends back for a sign-in: the SDK's message to the app's WXEntryActivity. */
    private void answerFromWeChat(int errCode, String code, String openId) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.openId = openId;
        answerFromWeChat(resp);
    }

    private void answerFromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx-test-app";
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Answer answer) {
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.ok == null && answer.fail == null) {
            assertTrue("no answer in time", System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(answer.fail == null ? "" : answer.fail.getMessage(), null, answer.fail);
    }

    private static final class Answer implements SuccessListener {
        ResultMessage ok;
        FailMessage fail;

        @Override
        public void onSuccess(ResultMessage message) {
            ok = message;
        }

        @Override
        public void onFail(FailMessage message) {
            fail = message;
        }
    }
}
