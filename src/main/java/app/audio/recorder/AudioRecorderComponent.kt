/*
 * Registers RecordJsModule as a JavaScript interface on the engine facade when initialized;
 * destroy does nothing.
 */
package app.audio.recorder

import android.content.Context
import app.router.action.EngineFacade
import base.SyncListenerBase
import telralia.RecordJsModule

/**
 * 录音功能SDK
 */
object AudioRecorderComponent : SyncListenerBase {

    override fun initialize(context: Context) {
        EngineFacade.getInstance().withJsInterfaces(RecordJsModule::class.java)
    }

    override fun destroy() {
    }

    override fun getLogTag(): String {
        return "IHAudioRecorderComponent"
    }

}
