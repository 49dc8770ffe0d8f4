package personalinfotype;

/**
 * Actions offered by the personal information list that the host app carries out; the host gets
 * them through PrivacyResultCallback.
 */
public enum PersonalInfoListType {
    IHPersonalInformationListTypeShowUserInfo,
    IHPersonalInformationListTypeManageHardware,
    IHPersonalInformationListTypeShowLearnHistory
}
