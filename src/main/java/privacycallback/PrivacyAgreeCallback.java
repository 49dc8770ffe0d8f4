package privacycallback;

/**
 * Told whether the user agreed to the privacy terms.
 */
public interface PrivacyAgreeCallback {
    void onResult(boolean agreed);
}
