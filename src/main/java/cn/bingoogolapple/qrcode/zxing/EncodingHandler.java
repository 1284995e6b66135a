/*
 * Renders text as a square QR code bitmap, drawing dark modules in the given colour and leaving
 * the rest as zero pixels.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * zxing 创建二维码的工具类
 */
public class EncodingHandler {

    /**
     * 创建二维码
     * @param content 二维码扫描内容
     * @param size 生成二维码的大小
     * @param qrCodeColor 生成二维码颜色
     * @return
     * @throws WriterException
     */
    public static Bitmap encodeQRCode(String content, int size, int qrCodeColor) throws WriterException {
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size);

        // New int arrays are zero-filled, so unset modules stay 0, fully transparent in ARGB_8888;
        // size 200 gives 40000 entries indexed row by row as y * size + x.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * size + x] = qrCodeColor;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals size because each row holds exactly size pixels.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
