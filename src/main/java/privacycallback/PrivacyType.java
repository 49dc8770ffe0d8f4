package privacycallback;

/**
 * The entries of the privacy centre, as reported to its PrivacyCallback.
 */
public enum PrivacyType {
    IHPrivacyTypePrivacyPolicy,
    IHPrivacyTypeUserServiceProtocol,
    IHPrivacyTypeChildrenInstruction,
    IHPrivacyTypeThirdParty,
    IHPrivacyTypePersonalInformationList
}
