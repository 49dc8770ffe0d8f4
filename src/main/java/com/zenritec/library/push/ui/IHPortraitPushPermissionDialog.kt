package com.zenritec.library.push.ui

/** The push permission page shown in portrait (the manifest fixes its orientation). */
class IHPortraitPushPermissionDialog : IHPushPermissionDialog()
