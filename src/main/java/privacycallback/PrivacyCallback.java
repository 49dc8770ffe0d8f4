package privacycallback;

/**
 * Told which entry the user opened in the privacy centre (PrivacyComponent.openPrivacyCenter).
 */
public interface PrivacyCallback {
    void onResult(PrivacyType type);
}
