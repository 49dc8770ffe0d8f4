package com.zenritec.sdk.module.account.third.wxqr

/** The portrait screen of IHAccountUIWXQRActivity (the manifest fixes its orientation). */
class IHAccountUIWXQRPortraitActivity : IHAccountUIWXQRActivity()
