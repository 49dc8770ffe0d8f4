package com.zenritec.sdk.module.privacy.ui.personalinformationlist

/**
 * The personal information list in portrait (fixed by its manifest entry).
 */
class IHPortraitPersonalInformationListActivity : IHPersonalInformationListActivity()
