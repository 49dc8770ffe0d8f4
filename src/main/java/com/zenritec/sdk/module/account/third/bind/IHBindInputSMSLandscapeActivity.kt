package com.zenritec.sdk.module.account.third.bind

/** The landscape screen of IHBindInputSMSActivity (the manifest fixes its orientation). */
class IHBindInputSMSLandscapeActivity : IHBindInputSMSActivity()
