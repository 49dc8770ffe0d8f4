/*
 * Sets up the game activity. onCreate gives the activity to the native, payment, push, recording
 * and SDK helpers, subscribes to privacy confirmation and lays a splash view over the game.
 * dismissSplash removes the splash once, announces the launch end and marks the SDK ready. Deep
 * links from the launch or a new intent are cached through PendingDeepLinks and delivered on
 * privacy confirmation, on splash dismissal or on resume. The created and resumed flags let other
 * code ask about this activity's state.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.zenritec.pinyin.R;

import com.zenritec.shizisdk.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.LocalNotificationManager;
import org.cocos2dx.lua.auth.HttpAuthHelper;
import org.cocos2dx.utils.NextFrameUtil;
import org.cocos2dx.utils.PSNative;

import app.bridge.LocalPushBridge;
import app.privacy3.PrivacyConstants;
import broadcast.LocalBroadcastHelper;
import fenronia.FenroniaLoginHelper;

/**
 * The launcher: the Cocos2d-x activity that hosts the Lua game. It hands itself to the Lua bridges, shows the
 * splash until the game's first frame, then ends the launch.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static handle set in onCreate; _sdkInited becomes true only after the splash is dismissed.
     */
    public static AppActivity instance;
    public static boolean _sdkInited = false;

    private boolean created;
    private boolean resumed;
    private boolean checkResource;
    private View splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any helper starts, so helpers that reach for the static instance find this
        // activity.
        instance = this;

        ZenriTecAndroid.setContext(this);
        FenroniaLoginHelper.initSdk(this);
        PSNative.init(this);
        PSNative.setAppIcon(ContextCompat.getDrawable(this, R.drawable.icon));
        NextFrameUtil.setContext(this);
        LocalNotificationManager.init(this);
        LocalPushBridge.setActivity(this);
        SpeechRecorder.setContext(this);
        IHPay.setContext(this);
        NetDiagnoseManager.setContext(this);
        HttpServer.SetContext(this);
        org.cocos2dx.lua.internalsdk.PermissionHelper.setContext(this);
        org.cocos2dx.lua.internalsdk.ImagePickerHelper.init(this);
        // The cast selects the RouterCallback registration. Confirmation marks privacy accepted
        // and then retries any cached deep link.
        LocalBroadcastHelper.getInstance().register(PrivacyConstants.ACTION_CONFIRM, (router.RouterCallback) (action, bundle) -> {
            PSNative.setPrivacyAccepted(true);
            PendingDeepLinks.notifyPendingDeepLink();
        });
        HttpAuthHelper.getInstance().init(EnvironmentHelper.getEnvironment());
        // The SDK's activity part: the channel helpers start for this activity (the Huawei one resumes
        // undelivered store purchases, checks for an update and signs in silently).
        app.account.AccountHelper.getInstance().release(this);

        // A full-screen view added above the game's content, built for this build's channel
        // converted to the SDK's form.
        splash = new CustomLayout(this, ChannelHelper.convertToSdkChannel(MyApplication.getChannel()));
        addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Removal is deferred through NextFrameUtil rather than done here.
        NextFrameUtil.post(this::dismissSplash);
        created = true;
        // The launch intent's link is cached, not opened; delivery waits for one of the later
        // notify or consume calls.
        PendingDeepLinks.cachePendingDeepLink(getIntent());
    }

    /** Ends the launch: the splash goes away and the launch-dismiss action goes out on the SDK's bus. */
    void dismissSplash() {
        // Makes a second call a no-op once the splash is gone.
        if (splash == null) {
            return;
        }
        ((ViewGroup) splash.getParent()).removeView(splash);
        splash = null;
        LocalBroadcastHelper.getInstance().sendAction("ih_launch_dismiss_action");
        // Set after the dismiss action goes out, then the cached deep link is retried now that
        // launch has ended.
        _sdkInited = true;
        PendingDeepLinks.notifyPendingDeepLink();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        PendingDeepLinks.cachePendingDeepLink(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to AccountHelper so channel sign-in flows can finish.
        app.account.AccountHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        PendingDeepLinks.consumeIfReady(this);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag is already false while pause handling runs.
        resumed = false;
        super.onPause();
    }

    public boolean isAppActivityCreated() {
        return created;
    }

    public boolean isAppActivityResumed() {
        return resumed;
    }

    public boolean isCheckResource() {
        return checkResource;
    }
}
