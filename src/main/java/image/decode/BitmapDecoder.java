/*
 * Decodes an image from any source type T, scaled down by sampling. A subclass supplies
 * decodeBitmap, and decodeSampled may call it twice: once to read only the size, then once to
 * decode with a sample size from SampleSizeCalculator.
 */
package image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 图片解码器，核心工作是降采样
 *
 */
public abstract class BitmapDecoder<T> {

  @Nullable
  public final Bitmap decodeSampled(T data, int width, int height) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // 指定了宽高时先只读取尺寸
    options.inJustDecodeBounds = width > 0 && height > 0;
    // RGB_565 uses two bytes per pixel and has no alpha. The same options object is reused, so
    // this setting also applies to the second decode.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap bitmap = decodeBitmap(data, options);
    if (!options.inJustDecodeBounds) {
      return bitmap;
    }
    // 如果需要宽高采样
    int sampleSize = SampleSizeCalculator.INSTANCE.calculateInSampleSize(
        options,
        width,
        height
    );
    options.inSampleSize = sampleSize;
    // This must be reset. Otherwise the second decode would again only fill in the size and return
    // no bitmap.
    options.inJustDecodeBounds = false;
    return decodeBitmap(data, options);
  }

  /**
   * 不同图片源的具体decode参数
   *
   * @param data    图片数据源
   * @param options 图片选择参数
   * @return 解码后的结果
   */
  @Nullable
  public abstract Bitmap decodeBitmap(T data, @NotNull BitmapFactory.Options options);
}
