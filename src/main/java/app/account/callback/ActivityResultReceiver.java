/*
 * Declares a receiver for activity results: the fragment activity, request code, result code and a
 * possibly null intent.
 */
package app.account.callback;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public interface ActivityResultReceiver {
    void onActivityResult(@NonNull FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent data);
}
