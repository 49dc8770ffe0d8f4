package com.zenritec.sdk.module.account.third.bind

/** The portrait screen of IHBindInputSMSActivity (the manifest fixes its orientation). */
class IHBindInputSMSPortraitActivity : IHBindInputSMSActivity()
