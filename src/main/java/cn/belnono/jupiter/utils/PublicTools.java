/*
 * Draws a QR code for a text into an ARGB_8888 bitmap. ZXing's QRCodeWriter produces a bit matrix,
 * each set bit becomes a black pixel and each clear bit a white one, and the whole pixel array is
 * copied into the bitmap with one setPixels call.
 */
package cn.belnono.jupiter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class PublicTools {
	private static final String TAG = PublicTools.class.getSimpleName();

	/**
	 * 将文本编码为 width x height 的黑白二维码图片，编码失败返回null
	 */
	public static Bitmap qrEncode(String text, int width, int height) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major index: pixel (x, y) sits at y * w + x, which matches the stride w
					// passed to setPixels.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			Log.e(TAG, "二维码生成失败：" + e.getMessage());
			return null;
		}
	}
}
