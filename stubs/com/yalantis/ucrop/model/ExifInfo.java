// Stands in for uCrop's ExifInfo (com.github.yalantis:ucrop, served only by JitPack), the image's EXIF facts that
// uCrop's bitmap-load callback hands on (image.crop.ImageCallback names the type; nothing reads its members).
package com.yalantis.ucrop.model;

public class ExifInfo {
}
