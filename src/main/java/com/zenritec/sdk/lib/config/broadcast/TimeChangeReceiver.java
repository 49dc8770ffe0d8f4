package com.zenritec.sdk.lib.config.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sdk.api.TimeChangeListener;

/**
 * Local receiver of "com.zenritec.library.timechanged" (sent by BusinessConfig once the server
 * time offset is set): tells the host's listener.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    private final TimeChangeListener listener;

    public TimeChangeReceiver(TimeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onTimeChanged();
    }
}
