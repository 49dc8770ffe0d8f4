/*
 * Decodes the whole array, from offset 0 to its size, using the options that decodeBitmap
 * receives.
 */
package image.decode

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * 字节数组解码器
 */
object ByteArrayDecoder : BitmapDecoder<ByteArray>() {
    override fun decodeBitmap(data: ByteArray, ops: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeByteArray(data, 0, data.size, ops)
    }
}
