/*
 * Renders text into QR code bitmaps with ZXing and the Android Bitmap API, and derives a PNG file
 * name from a URL. Every generator encodes with UTF-8 and MARGIN_VALUE, then walks the BitMatrix
 * row by row into an ARGB int array and passes it to Bitmap.setPixels. The variants differ only in
 * how they colour dark and light modules and whether a logo is blended in or laid over the centre.
 * The logo variants ask for error correction level H and first set the shared static logoSize to
 * size / 10, so that field always holds the value from the most recent logo call. A
 * WriterException is logged and turned into a null return.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zenritec.sdk.lib.utils.EncodeUtils;
import com.zenritec.sdk.lib.utils.LogUtils;

import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * Shared mutable state that starts at 50. Every logo method reassigns it; only the
     * rounded-logo variant and the centred-logo default read it.
     */
    public static int logoSize = 50;
    /**
     * Passed to ZXing as the MARGIN hint, as a string, to set the width of the white border around
     * the code.
     */
    public static final String MARGIN_VALUE = "1";

    /**
     * Returns "" for null or empty input. Otherwise it returns the EncodeUtils.encode result with
     * ".png" appended, or the unchanged url with no extension if encoding throws.
     */
    public static String getPngFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return EncodeUtils.encode(url) + ".png";
            } catch (Exception e) {
                LogUtils.error(e.toString());
                return url;
            }
        } else {
            return "";
        }
    }

    public static Bitmap createQrCode(String text) {
        // Fixed 500 x 500 output from the plain black-on-white renderer.
        return createQrBitmap(text, 500);
    }

    /**
     * Plain renderer. It returns null when ZXing cannot encode the text, for example when the
     * content is too long for a QR code.
     */
    public static Bitmap createQrBitmap(String text, int size) {
        try {
            // No ERROR_CORRECTION hint is set here, so ZXing's default level applies, unlike the
            // logo variants.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, MARGIN_VALUE);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // Row-major ARGB buffer where pixel (x, y) sits at y * size + x, matching the stride
            // passed to setPixels; size 500 means 250000 ints.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; ++y) {
                for (int x = 0; x < size; ++x) {
                    if (matrix.get(x, y)) {
                        // Opaque black for set modules, opaque white for the rest.
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Offset 0 and stride size copy the whole buffer into the full bitmap.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            LogUtils.error(e.getMessage());
            return null;
        }
    }

    public static Bitmap createQrWithLogo(String text, int size, Bitmap logoBitmap) {
        try {
            // Written but not read here; this only updates the shared field.
            logoSize = size / 10;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, MARGIN_VALUE);
            // H is ZXing's highest correction level, the one that tolerates the most altered
            // modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // Stretches the logo to exactly size x size with no filtering and no kept aspect
            // ratio, so getPixel can use the matrix coordinates directly.
            logoBitmap = Bitmap.createScaledBitmap(logoBitmap, size, size, false);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; ++y) {
                for (int x = 0; x < size; ++x) {
                    if (matrix.get(x, y)) {
                        // Dark modules take the logo pixel at the same spot, so the logo shows
                        // through the pattern; a transparent logo pixel leaves that module
                        // transparent.
                        pixels[y * size + x] = logoBitmap.getPixel(x, y);
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            LogUtils.error(e.getMessage());
            return null;
        }
    }

    /**
     * Dark modules get a fixed accent colour and light modules a faded copy of the logo.
     */
    public static Bitmap createQrWithTintedLogo(String text, int size, Bitmap logo) {
        try {
            logoSize = size / 10;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, MARGIN_VALUE);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            logo = Bitmap.createScaledBitmap(logo, size, size, false);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; ++y) {
                for (int x = 0; x < size; ++x) {
                    if (matrix.get(x, y)) {
                        // This is the same accent colour that the rounded variant uses for its
                        // corner squares.
                        pixels[y * size + x] = 0xFFF92736; //深色
                    } else {
                        // AND with 0x66FFFFFF keeps the RGB channels and limits alpha to the bits
                        // of 0x66, so an opaque logo pixel 0xFF123456 becomes 0x66123456.
                        pixels[y * size + x] = logo.getPixel(x, y) & 0x66FFFFFF;//浅色
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            LogUtils.error(e.getMessage());
            return null;
        }
    }

    /**
     * Dark modules alternate between black and the logo pixel; light modules stay white.
     */
    public static Bitmap createQrWithPatternLogo(String text, int size, Bitmap logo) {
        try {
            logoSize = size / 10;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, MARGIN_VALUE);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            logo = Bitmap.createScaledBitmap(logo, size, size, false);
            int[] pixels = new int[size * size];
            // One toggle serves the whole scan and is never reset per row. Dark pixels in raster
            // order therefore go black, logo, black, logo, and the first one is always black.
            boolean useLogo = false;
            for (int y = 0; y < size; ++y) {
                for (int x = 0; x < size; ++x) {
                    if (matrix.get(x, y)) {
                        if (useLogo) {
                            pixels[y * size + x] = logo.getPixel(x, y);
                            useLogo = false;
                        } else {
                            pixels[y * size + x] = 0xFF000000;
                            useLogo = true;
                        }
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            LogUtils.error(e.getMessage());
            return null;
        }
    }

    /**
     * Draws a plain black-on-white code with the icon pasted, opaque, over a centred square of
     * side logoSideSize.
     */
    public static Bitmap createQrWithCenteredLogo(String content, int codeSize, Bitmap sourceIcon, int logoSideSize) {
        BitMatrix matrix;
        try {
            logoSize = codeSize / 10;
            // A non-positive side falls back to twice codeSize / 10: codeSize 400 gives logoSize
            // 40 and a side of 80.
            if (logoSideSize <= 0) {
                logoSideSize = logoSize * 2;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, MARGIN_VALUE);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, codeSize, codeSize, hints);
            // The icon is first stretched to codeSize square, then scaled again below down to the
            // logo side.
            sourceIcon = Bitmap.createScaledBitmap(sourceIcon, codeSize, codeSize, false);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            int halfWidth = matrixWidth / 2;
            int halfHeight = matrixHeight / 2;
            Matrix scaleMatrix = new Matrix();
            // Scale factor is side / codeSize: 80 / 400 = 0.2 turns the 400-pixel icon into 80 x
            // 80.
            float sx = (float) logoSideSize / sourceIcon.getWidth();
            float sy = (float) logoSideSize / sourceIcon.getHeight();
            scaleMatrix.setScale(sx, sy);
            Bitmap scaledIcon = Bitmap.createBitmap(sourceIcon, 0, 0,
                    sourceIcon.getWidth(), sourceIcon.getHeight(), scaleMatrix, false);
            int[] pixels = new int[codeSize * codeSize];
            // The bounds are exclusive in the test below. With half 200 and side 80, x runs
            // 161..239 and maps to icon columns 1..79; an odd side loses a pixel to integer
            // division.
            int logoLeft = halfWidth - logoSideSize / 2;
            int logoRight = halfWidth + logoSideSize / 2;
            int logoTop = halfHeight - logoSideSize / 2;
            int logoBottom = halfHeight + logoSideSize / 2;
            for (int y = 0; y < codeSize; ++y) {
                for (int x = 0; x < codeSize; ++x) {
                    // Inside the box the icon pixel replaces the code entirely; outside it the
                    // plain black and white rendering applies.
                    if ((x > logoLeft && x < logoRight) && (y > logoTop && y < logoBottom)) {
                        pixels[y * matrixWidth + x] = scaledIcon.getPixel(x - halfWidth + logoSideSize / 2, y - halfHeight + logoSideSize / 2);
                    } else if (matrix.get(x, y)) {
                        pixels[y * codeSize + x] = 0xff000000;
                    } else {
                        pixels[y * codeSize + x] = 0xffffffff;
                    }
                }
            }
            Bitmap matrixIcon = Bitmap.createBitmap(codeSize, codeSize, Bitmap.Config.ARGB_8888);

            matrixIcon.setPixels(pixels, 0, codeSize, 0, 0, codeSize, codeSize);
            return matrixIcon;
        } catch (WriterException e) {
            LogUtils.error(e.getMessage());
            return null;
        }


    }

    /**
     * Like the centred variant, but the logo side is fixed at 2 * logoSize, and dark modules are
     * near-black except in three corner squares.
     */
    public static Bitmap createQrWithRoundedLogo(String content, int codeSize, Bitmap sourceIcon) {
        BitMatrix matrix;
        try {
            /*
             * 设置二维码相关配置,生成BitMatrix(位矩阵)对象
             */
            logoSize = codeSize / 10;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 字符转码格式设置
            hints.put(EncodeHintType.MARGIN, MARGIN_VALUE);// 空白边距设置
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// 纠错等级设置
            QRCodeWriter writer = new QRCodeWriter();
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, codeSize, codeSize, hints);

            /*
             * 中间图片处理
             */
            sourceIcon = Bitmap.createScaledBitmap(sourceIcon, codeSize, codeSize, false);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            int halfWidth = matrixWidth / 2;
            int halfHeight = matrixHeight / 2;
            Matrix scaleMatrix = new Matrix();
            // Scales the codeSize-square icon to 2 * logoSize: codeSize 500 gives logoSize 50 and
            // a 100 x 100 icon.
            float sx = (float) 2 * logoSize / sourceIcon.getWidth();
            float sy = (float) 2 * logoSize / sourceIcon.getHeight();
            scaleMatrix.setScale(sx, sy);
            Bitmap scaledIcon = Bitmap.createBitmap(sourceIcon, 0, 0,
                    sourceIcon.getWidth(), sourceIcon.getHeight(), scaleMatrix, false);

            int[] pixels = new int[codeSize * codeSize];
            for (int y = 0; y < codeSize; ++y) {
                for (int x = 0; x < codeSize; ++x) {
                    // Centred box with exclusive bounds: for half 250 and logoSize 50, x and y run
                    // 201..299 and map to icon pixels 1..99.
                    if ((x > halfWidth - logoSize && x < halfWidth + logoSize) && (y > halfHeight - logoSize && y < halfHeight + logoSize)) {
                        pixels[y * matrixWidth + x] = scaledIcon.getPixel(x - halfWidth + logoSize, y - halfHeight + logoSize);
                    } else {
                        if (matrix.get(x, y)) {
                            // Near-black is the default for dark modules; the corner test below
                            // may replace it.
                            pixels[y * codeSize + x] = 0xff111111;
                            // 左上、左下、右上三个角区域使用强调色
                            if (((x < 115 && (y < 115 || y >= (codeSize - 115))) || (y < 115 && x >= (codeSize - 115)))) {
                                // The squares are 115 pixels on a side whatever the codeSize. For
                                // codeSize 500, bottom-left means x < 115 and y >= 385.
                                pixels[y * codeSize + x] = 0xFFF92736;
                            }
                        } else {
                            pixels[y * codeSize + x] = 0xffffffff;
                        }
                    }
                }
            }
            Bitmap matrixIcon = Bitmap.createBitmap(codeSize, codeSize, Bitmap.Config.ARGB_8888);

            matrixIcon.setPixels(pixels, 0, codeSize, 0, 0, codeSize, codeSize);
            return matrixIcon;
        } catch (WriterException e) {
            LogUtils.error(e.getMessage());
            return null;
        }
    }
}
