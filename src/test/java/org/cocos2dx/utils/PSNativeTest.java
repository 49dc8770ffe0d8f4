/*
 * Drives PSNative's static entry points inside an AppActivity run by Robolectric, with a local
 * BackendServer behind it. It covers native alerts and the button answers they send to Lua, device
 * facts, resize notices, OS actions, the pre-install channel cache and the video cache proxy.
 * start() boots the server, points AbTestHostAdapter at it, launches the activity, drains the main
 * looper and throws away any Lua calls made during launch, so each test reads only its own calls.
 * Lua answers are read back through Cocos2dxLuaJavaBridge.takeCalls(), whose entries print as
 * lua(id, json).
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import app.privacy3.PrivacyConstants;
import backend.BackendServer;
import broadcast.LocalBroadcastHelper;
import sign.AbTestHostAdapter;

@RunWith(RobolectricTestRunner.class)
public class PSNativeTest {
    private BackendServer backend;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // The server is built with the same app secret AppConfig holds, so the app side and the
        // server side share it.
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        // The host is redirected before the activity is built, so any request made while the
        // activity sets up already goes to the local server.
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        // Drains the calls made during launch so the assertions below see only the calls each test
        // causes.
        Cocos2dxLuaJavaBridge.takeCalls();
    }

    @After
    public void stop() {
        // The host override is cleared before the server stops, so later code does not keep
        // pointing at a closed port.
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void aNewAlertHidesTheShownOneUntilItIsAnswered() {
        PSNative.createAlert("First", "One", new Vector<>(Arrays.asList("OK", "Cancel")), 5);
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        PSNative.createAlert("Second", "Two", "Fine", 8);
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        // A second alert hides the shown one instead of stacking on top of it.
        assertFalse(first.isShowing());

        click(second, "Fine");
        // Answering the newer alert brings the hidden one back.
        assertTrue(first.isShowing());
        click(first, "Cancel");

        List<Cocos2dxLuaJavaBridge.LuaCall> calls = Cocos2dxLuaJavaBridge.takeCalls();
        // buttonIndex is the zero-based position among the labels given: "Fine" is 0 of a
        // one-label alert and "Cancel" is 1 of OK/Cancel. Calls arrive in click order, so 8 comes
        // before 5.
        assertEquals("[lua(8, {\"buttonIndex\":\"0\"}), lua(5, {\"buttonIndex\":\"1\"})]", calls.toString());
        // Once function 5 has been answered, its Lua reference is released.
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(5));

        PSNative.createAlert("Third", "Three", "OK", 12);
        idle();
        // closeDialog returns true when it closes a shown dialog and false when none is left to
        // close.
        assertTrue(PSNative.closeDialog());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PSNative.closeDialog());
    }

    @Test
    public void customAlertAnswersLuaOrIsClosed() {
        // The labels are one comma-separated string, so "Yes,No" gives two buttons, and the
        // negative one answers with index 1.
        PSNative.showCustomAlertLua2("Title", "Message", "Yes,No", 9);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[lua(9, {\"buttonIndex\":\"1\"})]", Cocos2dxLuaJavaBridge.takeCalls().toString());

        PSNative.showCustomAlertLua2("Title", "Message", "Yes", 10);
        idle();
        // closeDialog also closes this custom alert.
        assertTrue(PSNative.closeDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deviceFactsAndFoldables() {
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setBrand("vivo");
        // With the manufacturer set to HUAWEI, the brand "vivo" is reported as it stands, but
        // "HONOR" is reported as lowercase "huawei".
        assertEquals("vivo", PSNative.getDeviceBrand());
        ShadowBuild.setBrand("HONOR");
        assertEquals("huawei", PSNative.getDeviceBrand());
        ShadowBuild.setModel("TAH-AN00");
        // Model TAH-AN00 counts as isMateX and not as isOppoFindN.
        assertTrue(PSNative.isMateX());
        assertFalse(PSNative.isOppoFindN());
        // The answer depends on the order and size of the two arguments: (2200, 2480) is foldable,
        // while (2480, 2201) is not.
        assertTrue(PSNative.isFoldableDevice(2200, 2480));
        assertFalse(PSNative.isFoldableDevice(2480, 2201));
        assertEquals("03-00-00-00-00-00", PSNative.getOpenUDID());

        // Memory figures wait for the privacy consent, which arrives on the SDK's bus.
        assertEquals("free;0;use;0;total;0", PSNative.getMemoryStatus());
        LocalBroadcastHelper.getInstance().sendAction(PrivacyConstants.ACTION_CONFIRM);
        idle();
        // After the confirm action, each figure is a decimal number in the form
        // free;N;use;N;total;N.
        assertTrue(PSNative.getMemoryStatus().matches("free;[\\d.]+;use;[\\d.]+;total;[\\d.]+"));
        assertNotEquals("{\"free\":0,\"use\":0,\"total\":0}", PSNative.getMemoryStatusJson());
    }

    @Test
    public void glViewResizeReachesLuaWhenTheViewChangesSize() {
        // Lua function 11 receives the content view's size whenever it changes.
        PSNative.setGlViewResizeListener(11);
        // New qualifiers plus a configuration change make the activity lay its content view out
        // again at the new size.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        controller.configurationChange(activity.getResources().getConfiguration());
        idle();
        List<Cocos2dxLuaJavaBridge.LuaCall> calls = Cocos2dxLuaJavaBridge.takeCalls();
        View content = activity.findViewById(android.R.id.content);
        // Only the last call is checked, so any earlier calls caused by the same change do not
        // matter; its JSON must match the content view's current width and height.
        assertEquals("{\"width\":" + content.getWidth() + ",\"height\":" + content.getHeight() + "}",
                calls.get(calls.size() - 1).value);
    }

    @Test
    public void osActions() {
        PSNative.clipString("copied text");
        // The main looper is drained before the clipboard is read, so any work clipString posted
        // there has run.
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With no view focused there is no keyboard to hide.
        assertNull(activity.getCurrentFocus());
        PSNative.hideSoftKeyboard();

        PSNative.vibrate(120);
        // The shadow vibrator records the duration it was asked for, in milliseconds.
        assertEquals(120, shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class)).getMilliseconds());

        PSNative.openURL("https://example.com/page");
        // openURL starts an ACTION_VIEW activity carrying the URL as its data.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/page", opened.getDataString());

        PSNative.requireNotificationPermission();
        // The permission request must include POST_NOTIFICATIONS among the permissions it asks
        // for.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.POST_NOTIFICATIONS"));

        // shaEncrypt returns the digest as a 64-character lowercase hex string.
        assertEquals("2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824", PSNative.shaEncrypt("hello"));
    }

    @Test
    public void preInstallChannelIsReadOnceThenFromTheCache() throws Exception {
        // With neither the device model nor the channel file in place, there is no channel to
        // read.
        assertNull(PSNative.readPreInstallChannel("huawei", activity));
        ShadowBuild.setModel("Readboy G500");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), ".etc/appchannel/ihumanpinduapp.txt");
        file.getParentFile().mkdirs();
        // The channel is read from the contents of this file under external storage, once the
        // model is set and the storage state is mounted.
        Files.write(file.toPath(), "readboy".getBytes(StandardCharsets.UTF_8));

        assertEquals("readboy", PSNative.readPreInstallChannel("huawei", activity));
        file.delete();
        // The value read the first time stays cached after the file is deleted, so both the cache
        // read and a second full read still return it.
        assertEquals("readboy", PSNative.readPreInstallChannelCache());
        assertEquals("readboy", PSNative.readPreInstallChannel("huawei", activity));
    }

    @Test
    public void videoIsCachedWhileThePlayerReadsItThroughTheProxy() throws Exception {
        StringBuilder video = new StringBuilder();
        // Appends "frame" plus the current length until the body reaches at least 5000 characters,
        // giving content whose every part can be checked.
        while (video.length() < 5000) {
            video.append("frame").append(video.length());
        }
        // SignRule.NONE serves the clip without any signing rule on the request.
        backend.handle("/media/clip.mp4", BackendServer.SignRule.NONE,
                call -> BackendServer.Reply.raw(200, "video/mp4", video.toString()));
        String url = backend.baseUrl() + "media/clip.mp4";
        // Before anything has played, the clip is not cached, its cache path is empty and there is
        // nothing to clear.
        assertFalse(PSNative.isVideoCached(url));
        assertEquals("", PSNative.getVideoCachePath(url));
        assertFalse(PSNative.clearVideoCache(url));

        String proxy = PSNative.getVideoProxyPath(url);
        // Before caching, the proxy path is an http URL on the loopback address, so the player
        // reads through the local proxy.
        assertTrue(proxy.startsWith("http://127.0.0.1:"));
        try (InputStream in = new URL(proxy).openStream()) {
            assertEquals(video.toString(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // The proxy finishes the file just after the player has the last byte.
        for (long deadline = System.currentTimeMillis() + 5000; !PSNative.isVideoCached(url)
                && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
        }
        assertTrue(PSNative.isVideoCached(url));
        // Progress runs from 0 to 1; a fully cached clip reports 1.0.
        assertEquals(1.0f, PSNative.getVideoCacheProgress(url), 0f);
        String path = PSNative.getVideoCachePath(url);
        assertEquals(video.toString(), new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        assertEquals("file://" + path, PSNative.getVideoProxyPath(url));

        // Clearing returns true, after which the clip is uncached and its progress resets to 0.
        assertTrue(PSNative.clearVideoCache(url));
        assertFalse(PSNative.isVideoCached(url));
        assertEquals(0f, PSNative.getVideoCacheProgress(url), 0f);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper now, including tasks those tasks queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, String label) {
        // Searches the dialog's whole view tree for the button with this label, then idles so the
        // work its click handler posts has run.
        find(dialog.getWindow().getDecorView(), label).performClick();
        idle();
    }

    /**
     * Depth-first in child order: returns the first Button whose text equals the label, or null
     * when none matches.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
