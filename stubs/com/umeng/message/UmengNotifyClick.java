// Stand-in for the Umeng push SDK's click relay for vendor-channel notifications: the activity the notification
// opens hands it its intent, and the message carried there (extra "message": the fields of UMessage, see
// PushAgent.toIntent) reaches onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotifyClick {
    public abstract void onMessage(UMessage msg);

    public void onCreate(Activity activity, Intent intent) {
        onNewIntent(intent);
    }

    public void onNewIntent(Intent intent) {
        UMessage msg = intent == null ? null : PushAgent.fromIntent(intent);
        if (msg != null) {
            onMessage(msg);
        }
    }
}
