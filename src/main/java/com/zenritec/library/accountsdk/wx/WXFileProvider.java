/*
 * Turns a local file into a Uri that another app can open, picking the Uri form by Android
 * version.
 */
package com.zenritec.library.accountsdk.wx;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public class WXFileProvider extends FileProvider {

    public static Uri getUriForFile(@NonNull Activity context, @NonNull File file) {
        // Below Android N, a plain file Uri is returned and no provider is involved.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }else {
            // The authority is the package name plus ".wx_provider", so it must match a provider
            // declared for this app.
            return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".wx_provider", file);
        }
    }
}
