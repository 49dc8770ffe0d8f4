/*
 * Checks the SDK's smaller features from a real launch: deep links, edu reports, the sibling-app
 * list, the update prompt, feedback, the eye-comfort mask and hidden entries. Unlike the other
 * suites, start() does not launch anything; each test calls launch with its own Intent after the
 * server and the privacy flags are reset. Answers are read either from Lua calls or from the
 * server's named stores, which tests seed before acting and read afterward. waitFor and idleFor
 * loop in real time while draining the main looper, so both posted work and work that finishes
 * elsewhere get the time they need.
 */
package sdkparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.zenritec.sdk.lib.R;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.EyeComfortColor;
import com.zenritec.sdk.lib.utils.SdkManager;
import eyecare.EyeComfortManager;
import app.storage.SpStorage;
import com.zenritec.sdk.module.privacy.PrivacyComponent;
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean;
import com.zenritec.sdk.module.update.ui.CheckUpdateActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import account.AccountComponent;
import app.account.AccountHelper;
import app.edu.EduSdkImpl;
import app.hide.HideManager;
import app.platform2.PlatformComponent;
import app.edu.EduSdkLiteImpl;
import app.privacy3.PrivacyConstants;
import backend.BackendServer;
import broadcast.LocalBroadcastHelper;
import app.prefs.SpHelper;
import host.ListenerAnswer;
import host.LuaAnswers;
import sign.AbTestHostAdapter;
import updater.UpdatePolicy;
import updater.UpdateRecorder;
import verifycode.SmsCodeType;

/**
 * The SDK's smaller parts from the program's start (MyApplication, AppActivity) against the backend
 * stand-in: deep links, edu, the sibling-app list and the update prompt, through the game's bridge
 * (ZenriTecAndroid), read at the Lua side.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsJobsTest {
    private BackendServer backend;
    private AppActivity activity;
    private ActivityController<AppActivity> controller;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        // Resets both privacy flags, so the state one test leaves does not change how the next
        // launch behaves.
        PrivacyComponent.setDialogShowing(false);
        PrivacyComponent.setPromptShown(false);
        // Recorded Lua answers are cleared, so awaiting an id never finds one left over from an
        // earlier test.
        LuaAnswers.clear();
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    private void launch(Intent intent) {
        // The intent given becomes the launch intent; idling lets startup run, and the account
        // cache is cleared afterward so the test starts signed out.
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        idle();
        AccountComponent.getComponent().clearAccountCache();
    }

    @Test
    public void aDeepLinkWaitsForPrivacyAgreementThenReachesTheGameOnce() throws Exception {
        // Lua function 1 hears the schemes.
        ZenriTecAndroid.registerScheme();
        // Only the first argument is a real function id (1); the other three are -1.
        ZenriTecAndroid.registerSchemeCallBack(1, -1, -1, -1);
        launch(new Intent());
        assertTrue(AppActivity._sdkInited);
        // DeeplinkProxyActivity forwards the link to the running AppActivity (single top).
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pinyin://lesson/open?id=7"))).resume();
        idle();
        // Before the privacy agreement, nothing reaches Lua.
        assertEquals(List.of(), schemes());

        // The privacy screen's agreement: the stored version, then the confirm action.
        SpHelper.getInstance(PrivacyConstants.SP_CONFIRM_PRIVACY).putInt("", 1);
        LocalBroadcastHelper.getInstance().sendAction(PrivacyConstants.ACTION_CONFIRM);
        idle();
        // The held link is delivered once the agreement and the confirm action have both happened.
        assertEquals(List.of("pinyin://lesson/open?id=7"), schemes());

        controller.pause().newIntent(new Intent().putExtra("scheme", "pinyin://shop").putExtra("scene", "push")).resume();
        idle();
        // A link given as a "scheme" extra arrives, and the held link is not sent a second time.
        assertEquals(List.of("pinyin://shop"), schemes());
        ZenriTecAndroid.unregisterSchemeCallBack();
    }

    private static List<String> schemes() throws Exception {
        // Drains every bridge call but keeps only the "scheme" values of calls to function 1; all
        // others are discarded.
        List<String> schemes = new ArrayList<>();
        for (Cocos2dxLuaJavaBridge.LuaCall call : Cocos2dxLuaJavaBridge.takeCalls()) {
            if (call.functionId == 1) {
                schemes.add(new JSONObject(call.value).getString("scheme"));
            }
        }
        return schemes;
    }

    @Test
    public void eduMiniProgramProgressReportsAndHuaweiTip() throws Exception {
        launch(new Intent());
        // No mini program set for the app: Lua gets (-1, "{}").
        ZenriTecAndroid.fetchReportMiniProgramInfo(2);
        Cocos2dxLuaJavaBridge.LuaCall none = LuaAnswers.await(2);
        assertEquals(Integer.valueOf(-1), none.code);
        assertEquals("{}", none.value);

        // Seeding a record under key "10001" lets the next fetch find a program, which comes back
        // with subscribed false.
        backend.store("edu_miniprogram").put("10001", Map.of("name", "gh_progress", "path", "pages/report", "type", 2,
                "url", "https://mp.example/p"));
        ZenriTecAndroid.fetchReportMiniProgramInfo(2);
        Cocos2dxLuaJavaBridge.LuaCall found = LuaAnswers.await(2);
        assertEquals(Integer.valueOf(0), found.code);
        JSONObject program = new JSONObject(found.value);
        assertFalse(program.getBoolean("subscribed"));
        assertEquals("gh_progress", program.getString("name"));
        assertEquals("pages/report", program.getString("path"));
        assertEquals(2, program.getInt("type"));
        assertEquals("https://mp.example/p", program.getString("url"));

        // A report without a role id is dropped; one sent with no user signed in is refused and
        // kept, and goes once a user has signed in and the reports are refreshed.
        ZenriTecAndroid.reportEduInfo(eduReport(""));
        ZenriTecAndroid.reportEduInfo(eduReport("role-1"));
        // One second of real time gives any send the chance to happen; the store stays empty.
        idleFor(1000);
        assertTrue(backend.store("edu_progress").isEmpty());
        String uid = signUp("13800000091");
        // A refresh resends the kept report now that a user is signed in.
        EduSdkImpl.obtain().onRefresh();
        waitFor(() -> backend.store("edu_progress").containsKey(uid));
        String sent = (String) backend.store("edu_progress").get(uid);
        // The report used the key todayduration, while the server receives todayDuration with the
        // same 300.
        assertTrue(sent, sent.contains("\"roleid\":\"role-1\"") && sent.contains("\"todayDuration\":300"));

        // ZenriTecAndroid.reportHuaweiProgress checks the channel and Huawei's services by blanked names: its entry.
        EduSdkLiteImpl.obtain().onTip("hw-ticket");
        // onTip sends the ticket, and the server records it under the ticket as its key.
        waitFor(() -> backend.store("edu_tips").containsKey("hw-ticket"));
    }

    @Test
    public void airCraftListDownloadsEachPackageAndKeepsOnlyOnesMatchingTheirMd5() throws Exception {
        launch(new Intent());
        backend.store("aircraft_res").put("pack", "PACK-DATA");
        // Both apps share one resource; only the first carries the md5 of its real content.
        Map<String, Object> good = app(backend.baseUrl(), "20001", "pack", md5("PACK-DATA"));
        Map<String, Object> bad = app(backend.baseUrl(), "20002", "pack", md5("other"));
        Map<String, Object> list = new HashMap<>();
        list.put("position", "home");
        list.put("is_view", 1);
        list.put("policy_id", 5);
        list.put("inv_installed", 0);
        list.put("sort_index", "1");
        list.put("policy_update_time", "1700000000");
        list.put("sort_type", 1);
        list.put("app_list", List.of(good, bad));
        backend.store("aircraft").put("10001", list);

        ZenriTecAndroid.fetchAirCraftInfo(3);
        JSONObject apps = new JSONObject(LuaAnswers.await(3).value);
        JSONObject first = apps.getJSONObject("20001");
        // nameEN comes from name_en, and the list's policy_id (5) appears on each app as policyId.
        assertEquals("Name 20001", first.getString("nameEN"));
        assertEquals(5, first.getInt("policyId"));
        // The matching package is downloaded, and its file under sourcePath holds the served
        // bytes.
        assertEquals("PACK-DATA", new String(Files.readAllBytes(new File(first.getString("sourcePath")).toPath())));
        // A package whose md5 does not match keeps no file, so its sourcePath is null.
        assertTrue(apps.getJSONObject("20002").isNull("sourcePath"));
    }

    @Test
    public void updatePromptShowsTheOfferInTheUsersLanguageAndLaterHoldsOptionalOnes() {
        launch(new Intent());
        Map<String, Object> offer = new HashMap<>();
        // update_text holds the text per language as a JSON string; force_update 0 makes the offer
        // optional.
        offer.put("version", "999.0");
        offer.put("update_text", "{\"cn\":\"修复问题\",\"en\":\"Fixes\"}");
        offer.put("force_update", 0);
        backend.store("app_update").put("10001", offer);

        ZenriTecAndroid.showUpdateViewIfPossible();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CheckUpdateActivity.class.getName(), started[0].getComponent().getClassName());

        CheckUpdateActivity prompt = Robolectric.buildActivity(CheckUpdateActivity.class, started[0]).setup().get();
        // The content view shows the "cn" entry of update_text.
        assertEquals("修复问题", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.btn_latter_update).performClick();
        assertTrue(prompt.isFinishing());
        // The "later" button finishes the prompt and counts one deferral.
        assertEquals(1, UpdateRecorder.INSTANCE.getMLaterUpdateCount());

        AppUpdateInfoBean optional = new AppUpdateInfoBean("x", 0);
        // After one "later", an offer built with 0 is held back, while one built with 1 is still
        // shown.
        assertFalse(UpdatePolicy.INSTANCE.shouldShow(optional));
        assertTrue(UpdatePolicy.INSTANCE.shouldShow(new AppUpdateInfoBean("x", 1)));
    }

    @Test
    public void feedbackTellsWhetherRepliesWait() {
        launch(new Intent());
        // Holds the listener's answer; null means no answer yet, so waitFor can tell an answer of
        // false from none.
        AtomicReference<Boolean> hasNew = new AtomicReference<>();
        // The entry ZenriTecAndroid.checkFeedbackWithBlock calls: the bridge's answer to Lua stands on blanked literals.
        AccountHelper.getInstance().registerListener(hasNew::set);
        waitFor(() -> hasNew.get() != null);
        assertFalse(hasNew.get());

        backend.store("feedback_new").put("", true);
        // Reset to null so that waitFor waits for the new answer instead of seeing the earlier
        // false.
        hasNew.set(null);
        AccountHelper.getInstance().registerListener(hasNew::set);
        waitFor(() -> hasNew.get() != null);
        assertTrue(hasNew.get());
    }

    @Test
    public void eyeComfortMaskFollowsTheStoredStateOnEveryPage() {
        launch(new Intent());
        SdkManager eyeCare = SdkManager.getSdkInstance();
        View mask = activity.findViewById(R.id.eye_comfort_view_id);
        // At launch the mask's colour is 0 and eye comfort is off.
        assertEquals(0, ((ColorDrawable) mask.getBackground()).getColor());
        assertFalse(eyeCare.isEyeComfortEnabled());

        // The state applyEyeComfort keeps; each page shown later masks itself to match.
        SpStorage.getInstance(EyeComfortManager.SP_NAME).encodeBool(EyeComfortManager.EYE_CONFORM_KEY, true);
        // isEyeComfortEnabled reads the stored flag, so setting the flag alone turns it on.
        assertTrue(eyeCare.isEyeComfortEnabled());
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A page built after the flag is set paints its mask with EyeComfortColor's colour.
        assertEquals(EyeComfortColor.INSTANCE.color(),
                ((ColorDrawable) next.findViewById(R.id.eye_comfort_view_id).getBackground()).getColor());
    }

    @Test
    public void hiddenEntriesDisableTheirModules() {
        launch(new Intent());
        assertTrue(PlatformComponent.getInstance().isModuleSupported("rcmd"));
        // Hiding "rcmd" for key 10001 and refreshing turns that module off, while "benefit" stays
        // supported.
        backend.store("hide_entries").put("10001", List.of("rcmd"));
        HideManager.INSTANCE.refresh();
        waitFor(() -> !PlatformComponent.getInstance().isModuleSupported("rcmd"));
        assertTrue(PlatformComponent.getInstance().isModuleSupported("benefit"));
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> app(String base, String appId, String res, String md5) {
        // Builds one app entry in the server's list format; its aircraft zip is fetched from the
        // local server's aircraft/res with the resource name, and checked against the given md5.
        Map<String, Object> app = new HashMap<>();
        app.put("type", 1);
        app.put("appid", appId);
        app.put("template_id", "t1");
        app.put("name_cn", "应用" + appId);
        app.put("name_en", "Name " + appId);
        app.put("app_scheme", "app" + appId + "://");
        app.put("nav_color", 0);
        app.put("h5_url", "https://h5.example/" + appId);
        Map<String, Object> aircraft = new HashMap<>();
        aircraft.put("type", "zip");
        aircraft.put("url", base + "aircraft/res?name=" + res);
        aircraft.put("md5", md5);
        app.put("aircraft", aircraft);
        return app;
    }

    private static String eduReport(String roleId) {
        // Report JSON with lowercase keys; roleId is put in as given, so an empty argument makes a
        // report without a role id.
        return "{\"roleid\":\"" + roleId + "\",\"starttime\":0,\"todayduration\":300,"
                + "\"totalprogress\":\"{}\",\"todayactivity\":\"{}\"}";
    }

    private String signUp(String mobile) {
        // Requests a REGISTER code, reads the code from the server's account_codes under "mobile:"
        // plus the number, then signs up with it and returns the new user's id.
        ListenerAnswer.await(l -> AccountComponent.getComponent().sendSms(SmsCodeType.REGISTER, mobile, l));
        String code = (String) backend.store("account_codes").get("mobile:" + mobile);
        return ListenerAnswer.await(l -> AccountComponent.getComponent().signupWithMobile(activity, mobile, code, "pw123456", l))
                .ok.getUserid();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // The digest is read as a positive BigInteger and padded to 32 hex digits, so a digest
        // whose first byte is 0x0a still begins with "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean idleFor(long millis) {
        // Loops over real time, idling the main looper and sleeping 10 ms per pass, until the
        // given milliseconds have passed; an interrupt becomes an AssertionError.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    private static void waitFor(BooleanSupplier done) {
        // Checks the condition before each wait, fails with "no answer in time" once 10 s have
        // passed, and spends about 10 ms idling between checks.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < deadline);
            idleFor(10);
        }
    }
}
