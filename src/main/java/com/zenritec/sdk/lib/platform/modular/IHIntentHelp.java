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
}
