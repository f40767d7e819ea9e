/*
 * Memory cache plugged into Volley's ImageLoader. getBitmap and putBitmap key bitmaps by URL in an
 * LruCache whose budget is counted in bytes, so the least recently used images are evicted once
 * the total passes 10 MB.
 */
package cn.belnono.jupiter.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 内存图片缓存（磁盘缓存见 BitmapL2Cache）
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// 最多占用10M内存
		int maxSize = 10 * 1024 * 1024;
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts the bytes of pixel data rather than entries. For example, a 100x100
				// ARGB_8888 image has 400-byte rows and counts 400 x 100 = 40000 bytes.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
