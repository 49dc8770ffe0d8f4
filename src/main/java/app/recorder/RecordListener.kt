package app.recorder

/**
 * Told by AudioRecorder when a recording has ended and its WAV file is complete.
 */
interface RecordListener {
    fun onRecordFinished(recordFilePath: String)
}
