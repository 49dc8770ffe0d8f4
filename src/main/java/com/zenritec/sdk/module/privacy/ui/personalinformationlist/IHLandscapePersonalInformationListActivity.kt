package com.zenritec.sdk.module.privacy.ui.personalinformationlist

/**
 * The personal information list in landscape (fixed by its manifest entry).
 */
class IHLandscapePersonalInformationListActivity : IHPersonalInformationListActivity()
