// Stand-in for the Umeng push SDK's PushAgent (no registry here serves the SDK the code is written for; the real
// one talks to Umeng's servers). Registration answers with the device token that the push service hands in
// (deliverToken: a test plays the service), and refuses before UMConfigure.init ran with a key and a secret.
// A message the service hands in (deliverMessage) goes to the message handler, a tap on it (deliverClick) to the
// click handler; a tap on a vendor-channel notification opens an activity whose intent carries the message
// (fromIntent reads it back).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;

    private String resourcePackageName;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private UPushRegisterCallback registerCallback;
    private String deviceToken;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        if (!UMConfigure.isInit()) {
            callback.onFailure("-1", "UMConfigure.init has not run with an app key and a secret");
            return;
        }
        registerCallback = callback;
        if (deviceToken != null) {
            callback.onSuccess(deviceToken);
        }
    }

    /** The push service issues the device token: a registered callback gets it now, a later one on register. */
    public void deliverToken(String token) {
        deviceToken = token;
        if (registerCallback != null) {
            registerCallback.onSuccess(token);
        }
    }

    /** A message arrives: the message handler builds its notification, which is shown when there is one. */
    public Notification deliverMessage(Context context, UMessage msg) {
        Notification notification = messageHandler.getNotification(context, msg);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(msg.msg_id == null ? 0 : msg.msg_id.hashCode(), notification);
        }
        return notification;
    }

    /** The user taps a message's notification: the click handler opens the app. */
    public void deliverClick(Context context, UMessage msg) {
        notificationClickHandler.launchApp(context, msg);
    }

    /** The message carried by a vendor-channel notification's intent (extras msg_id, title, text, extra); null if none. */
    public static UMessage fromIntent(Intent intent) {
        if (!intent.hasExtra("msg_id")) {
            return null;
        }
        UMessage msg = new UMessage();
        msg.msg_id = intent.getStringExtra("msg_id");
        msg.title = intent.getStringExtra("title");
        msg.text = intent.getStringExtra("text");
        Bundle extra = intent.getBundleExtra("extra");
        if (extra != null) {
            Map<String, String> map = new HashMap<>();
            for (String key : extra.keySet()) {
                map.put(key, extra.getString(key));
            }
            msg.extra = map;
        }
        return msg;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
