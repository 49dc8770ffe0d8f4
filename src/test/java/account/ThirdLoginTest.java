/*
 * Exercises WeChat and QQ sign-in and share, carrier one-key login and the mini program launch
 * through the bridge ZenriTecAndroid under Robolectric, with a local BackendServer behind.
 * Installed apps are faked as shadow PackageManager entries: installWeChat adds the package with a
 * signature from a test resource and an open-SDK level, and installQq adds only the package.
 * WeChat's replies are built as open-SDK response objects, sent with MMessageActV2, and handed to
 * WXEntryActivity, which is built from the captured intent. QQ's replies come back as results to
 * the activity that started QQ, and Lua's answers are read with LuaAnswers.await by function id.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenritec.pinyin.wxapi.WXEntryActivity;
import com.zenritec.sdk.lib.share.api.model.qq.TextImgShareQQ;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.ClickUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.account.AccountHelper;
import backend.BackendServer;
import host.ListenerAnswer;
import host.LuaAnswers;
import sign.AbTestHostAdapter;

/**
 * Third-party login and share from the program's start, through the bridge (ZenriTecAndroid) as Lua calls it;
 * WeChat's answer comes back through WXEntryActivity as the WeChat app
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
        // Each test starts logged out, which the isNewUser checks and the null current account
        // depend on.
        AccountComponent.getComponent().clearAccountCache();
        ZenriTecAndroid.regiestPlatForm("weixin", "wx-test-app", "wx-key");
        // The taps a previous test made (at its own clock) are forgotten.
        Field taps = ClickUtils.class.getDeclaredField("lastClicks");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(ClickUtils.INSTANCE)).clear();
        // Answers left over from start-up are dropped, so await(1) sees only this test's.
        LuaAnswers.clear();
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void weChatLoginRunsThroughWXEntryActivityAndLogsIn() throws Exception {
        installWeChat();
        // Once the package is installed, the bridge reports channel 3 as installed with 1.
        assertEquals(1, ZenriTecAndroid.isInstallPlatForm("3"));
        weChatLogin();
        // WeChat answers success with an authorization code and an open id; the SDK trades them at
        // the backend for a login.
        answerFromWeChat(0, "wx-code-1", "open-id-1");
        JsonObject first = loggedIn();
        // An open id not seen before makes a new user, so isNewUser is "1".
        assertEquals("1", first.get("isNewUser").getAsString());
        assertNotNull(first.get("ticket"));
        assertEquals(first.get("uid").getAsString(), ZenriTecAndroid.getCurrentUserId());

        // The same WeChat user again is the same account, not a new one.
        weChatLogin();
        // Only the code changes; open-id-1 is sent again, so the backend returns the same uid with
        // isNewUser "0".
        answerFromWeChat(0, "wx-code-2", "open-id-1");
        JsonObject again = loggedIn();
        assertEquals("0", again.get("isNewUser").getAsString());
        assertEquals(first.get("uid"), again.get("uid"));
    }

    @Test
    public void weChatRefusalsAndMissingAppAreAnsweredAsFailures() throws Exception {
        weChatLogin();
        // With no WeChat package installed, the login is answered with 200001.
        assertEquals(200001, (int) LuaAnswers.await(1).code);

        installWeChat();
        weChatLogin();
        // A user cancel is answered with 200100, the same code the QQ cancel below gets.
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null, null);
        assertEquals(200100, (int) LuaAnswers.await(1).code);
        // A refusal that WeChat sends without its text gets the SDK's own.
        weChatLogin();
        answerFromWeChat(BaseResp.ErrCode.ERR_COMM, null, null);
        // The value Lua receives is the SDK's own message, and the failure leaves no current
        // account.
        assertEquals("签名错误!", LuaAnswers.await(1).value);
        assertEquals(null, AccountComponent.getComponent().getCurrentAccount());
    }

    @Test
    public void weChatShareIsAnsweredThroughWXEntryActivity() throws Exception {
        installWeChat();
        // With the third argument empty the share is refused with 200003; with "hello" in that
        // place it goes on to WeChat.
        ZenriTecAndroid.directShare("0", "0", "", "", "", "", 1);
        assertEquals(200003, (int) LuaAnswers.await(1).code);

        ZenriTecAndroid.directShare("0", "0", "hello", "", "", "", 1);
        idle();
        // A share's reply from WeChat is a SendMessageToWX.Resp; ERR_OK comes to function 1 as
        // code 0.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(resp);
        assertEquals(0, (int) LuaAnswers.await(1).code);
    }

    @Test
    public void qqLoginTakesTheAuthorizationFromTheActivityResult() {
        installQq();
        // QQ's answer arrives under key_response as JSON holding access_token, openid and
        // expires_in, and the SDK logs in with it.
        qqLogin(Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token\",\"openid\":\"qq-open-1\",\"expires_in\":\"7776000\"}"));
        JsonObject login = loggedIn();
        assertEquals("1", login.get("isNewUser").getAsString());
        assertEquals(login.get("uid").getAsString(), ZenriTecAndroid.getCurrentUserId());

        // A cancelled result with no data is answered with 200100.
        qqLogin(Activity.RESULT_CANCELED, null);
        assertEquals(200100, (int) LuaAnswers.await(1).code);
    }

    @Test
    public void qqShareGoesToTheQqAppAndItsAnswerReachesTheListener() {
        // The bridge's directShare shares to WeChat only; a QQ share is the SDK's shareToChannel.
        installQq();
        ListenerAnswer empty = new ListenerAnswer();
        // All-empty content is refused with 200006 during the call itself: the failure is read
        // without running the looper.
        AccountHelper.getInstance().shareToChannel(activity, "QQ", new TextImgShareQQ("", "", "", ""), empty);
        assertEquals(200006, empty.fail.getCode());

        ListenerAnswer shared = new ListenerAnswer();
        AccountHelper.getInstance().shareToChannel(activity, "QQ",
                new TextImgShareQQ("Pinyin", "Learn", "https://example.org/p", "https://example.org/p.png"), shared);
        idle();
        // The share starts the QQ app for a result; its intent names package com.tencent.mobileqq
        // and carries the target URL under targetUrl.
        ShadowActivity.IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        assertEquals("https://example.org/p", toQq.intent.getStringExtra("targetUrl"));
        // QQ's answer with ret 0 under key_response is delivered, and after the looper runs the
        // listener has code 0.
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        idle();
        assertEquals(0, shared.ok.getCode());
    }

    @Test
    public void carrierOneKeyLoginShowsTheSimNumberAndTellsLuaWhenNoCarrierAnswers() {
        ShadowTelephonyManager sim = shadowOf(activity.getSystemService(TelephonyManager.class));
        // No SIM: isSupportSimLogin is false and simLogin answers -1 to function 1.
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(ZenriTecAndroid.isSupportSimLogin());
        ZenriTecAndroid.simLogin("[\"13812345678\"]", 1, 2, 3);
        assertEquals(-1, (int) LuaAnswers.await(1).code);

        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        // With a ready SIM and a line number, the bridge masks it to the first 3 and last 4
        // digits: 13812345678 becomes 138****5678.
        sim.setLine1Number("13812345678");
        assertTrue(ZenriTecAndroid.isSupportSimLogin());
        assertEquals("138****5678", ZenriTecAndroid.getCurrentMobile());
        ZenriTecAndroid.simLogin("[\"13812345678\"]", 1, 2, 3);
        assertEquals("138****5678", LuaAnswers.await(2).value);
        // Function 2 gets the masked number for the page; with no carrier answering, function 1
        // gets -2, and function 3 is called with an empty value.
        assertEquals(-2, (int) LuaAnswers.await(1).code);
        // The page closes once Lua has the result.
        assertEquals("", LuaAnswers.await(3).value);
    }

    @Test
    public void openMiniProgramAsksTheWeChatAppToLaunchIt() throws Exception {
        installWeChat();
        // Registers WeChatProvider under com.tencent.mm.sdk.comm.provider, the authority the open
        // SDK's launch query goes to.
        WeChatProvider weChat = Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        ZenriTecAndroid.openMiniProgram("gh_mini", "pages/index", 2, "from-game");
        idle();
        List<String> launched = Arrays.asList(weChat.launched);
        // The query's arguments must include the registered app id and every argument given to
        // openMiniProgram, with the number as the string "2"; containsAll does not care about
        // order, and the list is printed if the check fails.
        assertTrue(launched.toString(), launched.containsAll(Arrays.asList("wx-test-app", "gh_mini", "pages/index", "2", "from-game")));
    }

    /** The WeChat app's side of a mini program launch: the open SDK's query to its provider. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Empty until a launch query arrives; after that, the selection arguments of the last such
         * query.
         */
        String[] launched = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only launchWXMiniprogram paths are recorded; the query returns no cursor, and only
            // its arguments are kept.
            if (uri.getPath().endsWith("launchWXMiniprogram")) {
                launched = selectionArgs;
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private void installQq() {
        // Registers the QQ platform and adds a bare com.tencent.mobileqq package entry, with no
        // signature or metadata.
        ZenriTecAndroid.regiestPlatForm("QQ", "qq-test-app", "qq-key");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
    }

    /** The bridge's loginWithPlatForm("4"); QQ's answer comes back as the activity's result. */
    private void qqLogin(int resultCode, Intent data) {
        // The clock is moved on 1 second first, so this login is not refused as a quick repeat of
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ZenriTecAndroid.loginWithPlatForm("4", 1, 1);
        idle();
        // The login starts QQ for a result; feeding resultCode and data back through receiveResult
        // stands for QQ's answer.
        ShadowActivity.IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(toQq.intent, resultCode, data);
        idle();
    }

    /** The bridge's loginWithPlatForm("3"), apart from a quick second tap (refused as 100006). */
    private void weChatLogin() {
        // Moving the clock 1 second before each call keeps consecutive logins in one test apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ZenriTecAndroid.loginWithPlatForm("3", 1, 1);
        idle();
    }

    /** A device with the WeChat app: its package, signature and open-SDK level. */
    private void installWeChat() throws Exception {
        String signature;
        // The signature comes from a test resource, read as ASCII and trimmed of surrounding
        // whitespace.
        try (InputStream in = getClass().getResourceAsStream("/wechat/app_signature.txt")) {
            signature = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // The open-SDK level is stored in the application metadata under
        // com.tencent.mm.BuildInfo.OPEN_SDK_VERSION, with the value as given.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** What WeChat sends back for a sign-in: the SDK's message to the app's WXEntryActivity. */
    private void answerFromWeChat(int errCode, String code, String openId) {
        // Refusals pass null for the code and the open id.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.openId = openId;
        answerFromWeChat(resp);
    }

    private void answerFromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle in the open SDK's form, for
        // WXEntryActivity to read back.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The content is the sendresp URI carrying the registered app id wx-test-app.
        args.content = "weixin://sendresp?appid=wx-test-app";
        args.bundle = bundle;
        // send starts the target activity through the context; Robolectric records the intent on
        // the application instead of launching it.
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        // The wx_token_key extra is added before WXEntryActivity is built from the intent; setup()
        // then runs its create and resume.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // idle runs the work that follows the answer, such as the login request.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lua function 1's answer to a login that succeeded: {isNewUser, ticket, uid, pvcstatus}. */
    private static JsonObject loggedIn() {
        // The call's value serves as the assertion message, so a failed check shows the text Lua
        // received; on code 0 the value is parsed as the JSON login result.
        Cocos2dxLuaJavaBridge.LuaCall call = LuaAnswers.await(1);
        assertEquals(call.value, 0, (int) call.code);
        return JsonParser.parseString(call.value).getAsJsonObject();
    }
}
