package com.zenritec.sdk.module.broadcast.ui

/** The bulletin board locked to landscape (the manifest fixes its orientation). */
class LandScapeBroadcastActivity : BroadcastActivity()
