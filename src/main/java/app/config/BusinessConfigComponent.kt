package app.config

import app.sdk.api.SilentListener
import app.sdk.api.TimeChangeListener
import base.SyncListenerBase

/**
 * The business configuration component: server time sync, the audio stream whose volume counts as
 * silent, and the time-change and silent-mode listeners of the host.
 */
interface BusinessConfigComponent : SyncListenerBase {
    fun startTimeSync()

    fun applyStreamType(vararg streamType: Int): Boolean

    fun registerTimeChangeListener(listener: TimeChangeListener?)

    fun registerSilentListener(listener: SilentListener?)
}
