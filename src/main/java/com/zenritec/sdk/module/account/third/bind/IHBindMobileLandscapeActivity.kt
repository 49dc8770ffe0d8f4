package com.zenritec.sdk.module.account.third.bind

/** The landscape screen of IHBindMobileActivity (the manifest fixes its orientation). */
class IHBindMobileLandscapeActivity : IHBindMobileActivity()
