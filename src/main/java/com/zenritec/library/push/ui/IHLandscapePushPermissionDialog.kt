package com.zenritec.library.push.ui

/** The push permission page shown in landscape (the manifest fixes its orientation). */
class IHLandscapePushPermissionDialog : IHPushPermissionDialog()
