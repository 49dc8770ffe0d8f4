package com.zenritec.sdk.lib.config.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenritec.sdk.lib.utils.AudioStreamUtils;

import app.config.BusinessConfig;
import app.router2.Router;

/**
 * The SDK's system broadcast receiver (AccountHelper.registerNetworkReceiver). A network change
 * (wifi or connectivity) is passed on as the router message "ih_sdk_action_network_changed"
 * ("connected" in the bundle); a volume or ringer change as the local broadcast
 * "com.zenritec.library.slient" ("silent": whether {@link #streamType} is muted); a change of the
 * device clock starts a new server time sync.
 */
public class ZenriTecReceiver extends BroadcastReceiver {

    /**
     * The audio stream whose volume decides "silent"; BusinessConfig.applyStreamType sets it.
     */
    public static int streamType = AudioManager.STREAM_MUSIC;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
            case ConnectivityManager.CONNECTIVITY_ACTION: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("connected", isConnected(context));
                Router.INSTANCE.emit("ih_sdk_action_network_changed", bundle);
                break;
            }
            case "android.media.VOLUME_CHANGED_ACTION":
            case "android.media.RINGER_MODE_CHANGED": {
                Intent silent = new Intent("com.zenritec.library.slient");
                silent.putExtra("silent", !AudioStreamUtils.check(streamType));
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(silent);
                break;
            }
            case Intent.ACTION_TIME_CHANGED: {
                BusinessConfig.setReadyFlag(false);
                BusinessConfig.getInstance().startTimeSync();
                break;
            }
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
