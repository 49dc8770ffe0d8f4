package com.zenritec.sdk.module.account.third.wxqr

/** The landscape screen of IHAccountUIWXQRActivity (the manifest fixes its orientation). */
class IHAccountUIWXQRLandscapeActivity : IHAccountUIWXQRActivity()
