package com.zenritec.sdk.lib.platform.modular;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Keeps the last launch intent that no SDK module handled (AccountHelper.handleIntent, the Huawei
 * sign-in callbacks) so the host can read what the app was opened with: the intent, with its data URI
 * and extras.
 */
public final class IHIntentHelp {

    @Nullable
    private static volatile Intent intentValue;

    private IHIntentHelp() {
    }

    public static void setIntentValue(@Nullable Intent intent) {
        intentValue = intent;
    }

    @Nullable
    public static Intent getIntentValue() {
        return intentValue;
    }

    /**
     * Keeps the intent as one asking the host to switch to an account of the channel (e.g. "9", Huawei):
     * extras "ih_sdk_intent_action" = "switch_account" and "ih_sdk_intent_channel".
     */
    public static void sendAsSwitchAccount(@Nullable Intent intent, String channelType) {
        setIntentValue(mark(intent, "switch_account", channelType));
    }

    /**
     * Keeps the intent as one asking the host to log in with the channel: "ih_sdk_intent_action" =
     * "login_account" and "ih_sdk_intent_channel".
     */
    public static void sendAsLoginAccount(@Nullable Intent intent, String channelType) {
        setIntentValue(mark(intent, "login_account", channelType));
    }

    @Nullable
    private static Intent mark(@Nullable Intent intent, String action, String channelType) {
        if (intent != null) {
            intent.putExtra("ih_sdk_intent_action", action);
            intent.putExtra("ih_sdk_intent_channel", channelType);
        }
        return intent;
    }
}
