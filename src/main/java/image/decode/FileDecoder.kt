/*
 * Decodes the image at the given file path using the options that decodeBitmap receives.
 */
package image.decode

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * 文件路径解码器
 */
object FileDecoder : BitmapDecoder<String>() {
    override fun decodeBitmap(data: String, ops: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeFile(data, ops)
    }
}
