package com.zenritec.sdk.module.broadcast.ui

/** The bulletin board locked to portrait (the manifest fixes its orientation). */
class PortraitBroadcastActivity : BroadcastActivity()
