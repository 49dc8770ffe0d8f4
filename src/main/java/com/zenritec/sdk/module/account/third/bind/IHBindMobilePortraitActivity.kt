package com.zenritec.sdk.module.account.third.bind

/** The portrait screen of IHBindMobileActivity (the manifest fixes its orientation). */
class IHBindMobilePortraitActivity : IHBindMobileActivity()
