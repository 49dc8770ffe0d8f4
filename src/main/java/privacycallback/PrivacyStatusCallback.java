package privacycallback;

/**
 * Answer of the push-agreement query (PrivacyComponent.queryPushStatus): agreed, or the failure's
 * code and message.
 */
public interface PrivacyStatusCallback {
    void onSuccess(boolean agreed);

    void onFailure(int code, String message);
}
