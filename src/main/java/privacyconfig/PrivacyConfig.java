package privacyconfig;

/**
 * Privacy configuration the host registers with PrivacyComponent.registerListener; the component
 * only keeps it.
 */
public class PrivacyConfig {
}
