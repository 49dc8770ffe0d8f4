/*
 * Offers two static helpers. One takes or releases transient audio focus on the music stream with
 * no focus listener, returning true only when the result is AUDIOFOCUS_REQUEST_GRANTED. The other
 * reads a file into a byte array and returns null for a null path or an IOException.
 */
package app.platform

import android.content.Context
import android.media.AudioManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object MediaUtils {
    fun setAudioFocus(context: Context?, enabled: Boolean): Boolean {
        if (context == null) return false
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = if (enabled) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        } else {
            am.abandonAudioFocus(null)
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun readFileBytes(filePath: String?): ByteArray? {
        if (filePath == null) return null
        return try {
            val file = File(filePath)
            val fis = FileInputStream(file)
            try {
                // The buffer is sized from available() and filled by a single read call.
                val buffer = ByteArray(fis.available())
                fis.read(buffer)
                buffer
            } finally {
                fis.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
