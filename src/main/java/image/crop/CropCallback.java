/*
 * Reports a crop result, either as the output URI with crop offset and image size or as the thrown
 * error.
 */
package image.crop;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface CropCallback {

    void onCropped(@NonNull Uri resultUri, int cropOffsetX, int cropOffsetY,
                   int imageWidth, int imageHeight);

    void onError(@NonNull Throwable throwable);

}
