/*
 * Reports a loaded bitmap with uCrop EXIF info, the input URI and an optional output URI, or the
 * exception that stopped loading; the parameter named cropRect holds the EXIF info.
 */
package image.crop;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageCallback {

    void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull com.yalantis.ucrop.model.ExifInfo cropRect, @NonNull Uri imageInputPath,
                        @Nullable Uri imageOutputPath);

    void onFailure(@NonNull Exception bitmapWorkerException);

}
