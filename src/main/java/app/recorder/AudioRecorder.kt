package app.recorder

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.zenritec.sdk.lib.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

/**
 * Records the microphone into a WAV file (16 kHz, mono, 16-bit PCM), one recording at a time, for
 * the JS recorder module. The samples are written on a thread of their own; when the recording
 * ends the WAV header is completed and the listener is told the file's path, on that thread.
 * The caller must hold RECORD_AUDIO.
 */
class AudioRecorder private constructor(private val context: Context) {

    @Volatile
    private var recording = false
    private var recordThread: Thread? = null
    @Volatile
    private var stopListener: RecordListener? = null

    /**
     * Starts recording into [path] (its folder is created). A recording still running is ended
     * first. [listener] is told when this recording ends, unless stopRecording names another.
     */
    @SuppressLint("MissingPermission")
    @Synchronized
    fun startRecording(path: String, listener: RecordListener?) {
        if (recording) {
            finish(null)
        }
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING).coerceAtLeast(MIN_BUFFER)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        val file = File(path)
        file.parentFile?.mkdirs()
        stopListener = null
        recording = true
        val thread = Thread({ record(audioRecord, file, bufferSize, listener) }, "ih-audio-recorder")
        recordThread = thread
        thread.start()
    }

    /**
     * Ends the running recording; [listener] is told the file's path once the file is complete.
     * Without a running recording nothing happens.
     */
    @Synchronized
    fun stopRecording(listener: RecordListener?) {
        if (!recording) {
            return
        }
        finish(listener)
    }

    private fun finish(listener: RecordListener?) {
        stopListener = listener
        recording = false
        try {
            recordThread?.join()
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        recordThread = null
    }

    private fun record(audioRecord: AudioRecord, file: File, bufferSize: Int, startListener: RecordListener?) {
        var dataSize = 0L
        try {
            FileOutputStream(file).use { out ->
                out.write(ByteArray(WAV_HEADER_SIZE))
                audioRecord.startRecording()
                val buffer = ByteArray(bufferSize)
                while (recording) {
                    val read = audioRecord.read(buffer, 0, buffer.size)
                    if (read > 0) {
                        out.write(buffer, 0, read)
                        dataSize += read
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        } finally {
            try {
                audioRecord.stop()
            } catch (e: IllegalStateException) {
                // never started
            }
            audioRecord.release()
            recording = false
        }
        try {
            writeWavHeader(file, dataSize)
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
        (stopListener ?: startListener)?.onRecordFinished(file.absolutePath)
    }

    private fun writeWavHeader(file: File, dataSize: Long) {
        val byteRate = SAMPLE_RATE * CHANNELS * BITS / 8
        val header = java.nio.ByteBuffer.allocate(WAV_HEADER_SIZE).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray(Charsets.US_ASCII))
        header.putInt((dataSize + WAV_HEADER_SIZE - 8).toInt())
        header.put("WAVE".toByteArray(Charsets.US_ASCII))
        header.put("fmt ".toByteArray(Charsets.US_ASCII))
        header.putInt(16)
        header.putShort(1)
        header.putShort(CHANNELS.toShort())
        header.putInt(SAMPLE_RATE)
        header.putInt(byteRate)
        header.putShort((CHANNELS * BITS / 8).toShort())
        header.putShort(BITS.toShort())
        header.put("data".toByteArray(Charsets.US_ASCII))
        header.putInt(dataSize.toInt())
        RandomAccessFile(file, "rw").use { raf ->
            raf.seek(0)
            raf.write(header.array())
        }
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val CHANNELS = 1
        private const val BITS = 16
        private const val WAV_HEADER_SIZE = 44
        private const val MIN_BUFFER = 3200

        @Volatile
        private var instance: AudioRecorder? = null

        @JvmStatic
        fun getInstance(context: Context): AudioRecorder {
            return instance ?: synchronized(AudioRecorder::class.java) {
                instance ?: AudioRecorder(context.applicationContext).also { instance = it }
            }
        }
    }
}
