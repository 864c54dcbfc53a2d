/*
 * Turns a string into a QR code bitmap. zxing encodes the string into a matrix of modules, and
 * each cell of that matrix becomes one black or white ARGB pixel. An optional logo is then scaled
 * and drawn over the centre through a Canvas. The single static method keeps no state, so calls
 * need no particular order.
 */
package app.qrcode.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes QR code bitmaps with zxing.
 */
public class QrCodeEncoder {
    /**
     * Encodes content as a QR code of at least width by height pixels and draws logo, scaled to a
     * fifth of that, in its centre. High error correction keeps the code readable under the logo.
     * Returns null when the content cannot be encoded.
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H still decodes with about 30% of the code lost, which covers the logo's
        // fifth-by-fifth area, 4% of the image.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix can be larger than the requested size when the content needs more modules, so
        // every size below comes from the matrix.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // A bitmap made this way is mutable, which the Canvas drawn on it needs.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, w / 5, h / 5, true);
            // Centring example: a 500×500 code takes a 100×100 logo drawn at (200, 200).
            new Canvas(bitmap).drawBitmap(scaledLogo, (w - w / 5) / 2f, (h - h / 5) / 2f, null);
        }
        return bitmap;
    }
}
