package privacycallback;

/**
 * Callback handed to the privacy centre with its configuration (PrivacyComponent.openPrivacyCenter);
 * the component only keeps it.
 */
public interface PrivacyConfigCallback {
}
