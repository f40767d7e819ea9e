/*
 * Prepares an image for upload by decoding it smaller and re-encoding it as JPEG at quality 80
 * into the cache directory. It returns the new path, or the original path when decoding or writing
 * fails. Decoding happens twice: a bounds-only pass reads the size, then a real decode uses the
 * chosen sample size.
 */
package cn.belnono.jupiter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class CompressImg {
	private static final String TAG = CompressImg.class.getSimpleName();

	// 压缩后长边不超过的像素
	private static final int MAX_SIDE = 800;
	private static final int QUALITY = 80;

	/**
	 * 按比例缩小并以JPEG写入缓存目录，返回新文件路径；无法解码或写入时返回原路径
	 */
	public static String compressImg(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int inSampleSize = 1;
		// Doubles the sample size while halving once more would still leave the long side at 800
		// or above. For a 3000-pixel side: 3000/2 = 1500 gives size 2, then 3000/4 = 750 stops the
		// loop. Any side under 1600 keeps size 1.
		while (Math.max(opts.outWidth, opts.outHeight) / (inSampleSize * 2) >= MAX_SIDE) {
			inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// Covers files that are unreadable or not images. The bounds pass then reports no usable
		// size, so the loop never ran.
		if (bitmap == null) {
			return path;
		}

		File dir = new File(Constant.SDPATH + Constant.CACHEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp keeps repeated calls from overwriting each other's output,
		// unless two calls land in the same millisecond.
		File out = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
			return out.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "压缩图片写入失败：" + e.getMessage());
			return path;
		} finally {
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
