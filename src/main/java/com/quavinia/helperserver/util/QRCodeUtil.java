/*
 * Draws a text as a fixed 400×400 QR code bitmap, black modules on white, and passes it to a
 * listener. The listener is called on the caller's thread, once per call. It receives null when
 * the content is empty or encoding fails.
 */
package com.quavinia.helperserver.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QRCodeUtil {

    private static final int SIZE = 400;

    public interface CreateListener {
        /**
         * @param bitmap 生成的二维码，失败时为 null
         */
        void run(@Nullable Bitmap bitmap);
    }

    /**
     * 生成 content 的二维码（黑码白底），结果交给 listener
     */
    public static void createQRCodeBitmap(String content, CreateListener listener) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                Map<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // The margin is measured in modules, so 1 keeps a thin quiet zone and leaves more
                // of the 400 pixels for the code itself.
                hints.put(EncodeHintType.MARGIN, 1);
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
                int[] pixels = new int[SIZE * SIZE];
                for (int y = 0; y < SIZE; y++) {
                    for (int x = 0; x < SIZE; x++) {
                        // The pixels are stored row by row at index y * SIZE + x. A set matrix bit
                        // is a dark module; for example, bit (5, 2) goes to index 805.
                        pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.run(bitmap);
        }
    }
}
