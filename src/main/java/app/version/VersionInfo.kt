package app.version

import app.speech4.EngineVersion

/** The version of the iFlytek evaluation engine the app is built for. */
object VersionInfo {
    @JvmStatic
    fun getVersion(): String = EngineVersion.IFlytekQuameRo.resPath
}
