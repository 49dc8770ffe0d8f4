package com.zenritec.sdk.lib.config.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sdk.api.SilentListener;

/**
 * Local receiver of "com.zenritec.library.slient" (sent by ZenriTecReceiver on a volume or ringer
 * change): tells the host's listener whether the watched stream is now silent.
 */
public class SilentModelReceiver extends BroadcastReceiver {

    private final SilentListener listener;

    public SilentModelReceiver(SilentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onSilentChanged(intent.getBooleanExtra("silent", false));
    }
}
