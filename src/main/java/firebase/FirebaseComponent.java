package firebase;

import android.content.Context;

import androidx.annotation.NonNull;

import base.SyncListenerBase;

/**
 * The Firebase module. No Firebase API is used by this build, so there is nothing to set up.
 */
public final class FirebaseComponent implements SyncListenerBase {

    private static final FirebaseComponent INSTANCE = new FirebaseComponent();

    private FirebaseComponent() {
    }

    public static FirebaseComponent getInstance() {
        return INSTANCE;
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
        return "IHFirebaseComponent";
    }
}
