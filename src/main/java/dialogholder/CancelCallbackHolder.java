package dialogholder;

import androidx.annotation.Nullable;

import callback2.CancelListener;

/**
 * Holds the listener of the SDK's confirm dialog (IHLoginDialogActivity) while it shows: the
 * opener sets it before starting the dialog, the dialog answers it and clears it.
 */
public final class CancelCallbackHolder {
    @Nullable
    private static CancelListener callback;

    private CancelCallbackHolder() {
    }

    @Nullable
    public static CancelListener getCallback() {
        return callback;
    }

    public static void setCallback(@Nullable CancelListener listener) {
        callback = listener;
    }
}
