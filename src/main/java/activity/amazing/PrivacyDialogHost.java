/*
 * Declares what a privacy dialog host must provide: whether privacy was confirmed, privacy text
 * built from a page config, showing or dismissing dialogs and web pages, and passing activity
 * results to a web view listener.
 */
package activity.amazing;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.webview.WebViewListener;

import page.PageListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import config.WebPageConfig;

import base.SyncListenerBase;

public interface PrivacyDialogHost extends SyncListenerBase {

    boolean isPrivacyConfirmed();

    /**
     * The result is nullable, and so is the callback, so implementations must cope with having no
     * page listener.
     */
    @Nullable
    String buildPrivacyText(@NotNull FragmentActivity activity, @NotNull WebPageConfig privacyTextParams,
                            @Nullable PageListener callback);


    void dismissDialog();

    void showPermissionDialog(@Nullable Activity activity, @Nullable WebViewListener listener);

    void showWebPage(@NotNull FragmentActivity activity, @NotNull String link);

    void handleActivityResult(@Nullable Activity activity, int requestCode, @Nullable WebViewListener listener);
}
