package privacycallback;

import personalinfotype.PersonalInfoListType;

/**
 * Told which action the user chose in the personal information list.
 */
public interface PrivacyResultCallback {
    void onAction(PersonalInfoListType type);
}
