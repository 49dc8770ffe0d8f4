package appsflyer;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import base.SyncListenerBase;

/**
 * The AppsFlyer attribution module. No AppsFlyer SDK is part of this build, so there is nothing to
 * set up: the module has no attribution data (the JS action get_appsflyer_info answers with a
 * failure), and its result handler finds no activity result of its own.
 */
public final class AppsFlyerComponent implements SyncListenerBase {

    private static final AppsFlyerComponent INSTANCE = new AppsFlyerComponent();

    private static final ResultHandler RESULT_HANDLER = (activity, requestCode, resultCode, intent) -> {
    };

    private AppsFlyerComponent() {
    }

    public static AppsFlyerComponent getInstance() {
        return INSTANCE;
    }

    /**
     * Handles the activity results that reach the web pages (SdkInitializer).
     */
    public static ResultHandler getResultHandler() {
        return RESULT_HANDLER;
    }

    @Override
    public void initialize(@NonNull Context context) {
    }

    @Override
    public void destroy() {
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "IHAppsFlyerComponent";
    }

    /**
     * Receives an activity result.
     */
    public interface ResultHandler {
        void onActivityResult(@NonNull FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent intent);
    }
}
