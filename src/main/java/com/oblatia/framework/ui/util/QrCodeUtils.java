/*
 * Encodes a string as a QR code with the ZXing writer, then copies the resulting bit matrix into
 * an ARGB bitmap, one pixel per matrix cell: set cells black, others white. Empty content skips
 * encoding and returns null.
 */
package com.oblatia.framework.ui.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.oblatia.sdk.core.StringUtils;

import java.util.Hashtable;

/**
 * google zxing 二维码生成工具类
 *
 */
public class QrCodeUtils {

    private static final int BLACK_COLOR = 0xff000000;

    /**
     * 生成二维码的Bitmap
     *
     * @param content 内容
     * @param widthPix 宽
     * @param heightPix 高
     * @return 二维码Bitmap
     * @throws WriterException 自动抛出, 并需要调用者自行处理
     */
    public static Bitmap createQrCode(String content, int widthPix, int heightPix) throws WriterException {
        Bitmap result = null;
        if (!StringUtils.isEmpty(content)) {
            // 配置参数
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();
            // The UTF-8 hint makes non-ASCII content, such as Chinese text, encode as UTF-8 bytes.
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 生成二维矩阵
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hashtable);

            // 生成二维码图片的格式, 将二维码转成图片
            int width = matrix.getWidth();
            // The matrix size is read back instead of reusing widthPix and heightPix, because the
            // writer can return a larger matrix when the requested size is too small for the code.
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    if (matrix.get(col, row)) {
                        // Row-major layout with index row * width + col. For example, with width
                        // 200, column 5 of row 2 lands at 405. matrix.get takes the column first.
                        pixels[row * width + col] = BLACK_COLOR;
                    } else {
                        pixels[row * width + col] = Color.WHITE;
                    }
                }
            }

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width copies the whole array into the bitmap in one call.
            result.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return result;
    }
}
