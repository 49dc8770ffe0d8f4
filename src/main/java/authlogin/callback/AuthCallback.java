package authlogin.callback;

/** The auth page's answer: confirmed, or cancelled because no one is logged in. */
public interface AuthCallback {
    void onCancel();

    void onConfirm();
}
