/*
 * Disk-backed image cache for Volley's ImageLoader, shared as one lazily created instance. Each
 * URL maps to a file named by its MD5 digest under the external cache folder. putBitmap writes
 * JPEG at quality 30, and getBitmap decodes that file back or returns null as a miss.
 */
package cn.belnono.jupiter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapL2Cache implements ImageLoader.ImageCache{
	
	//sdcard目录
	private final static String cachePath = Environment.getExternalStorageDirectory() + Constant.CACHEPATH;

	private static BitmapL2Cache cache = null;
	
	/**
	 * Synchronized so two threads cannot both see null and create separate instances.
	 */
	public static synchronized BitmapL2Cache getInstance() { 
		if (cache == null) {
			cache = new BitmapL2Cache();
		}
		
		return cache;
	}
	
	private BitmapL2Cache() {
		
	}

	/**
	 * 根据传入的url从磁盘中获取图片
	 */
	@Override
	public Bitmap getBitmap(String url) {

		// Must build exactly the same path as putBitmap, or stored images are never found.
		final String filePath = cachePath + MD5.encrypt(url) + ".JPEG";
		File file = new File(filePath);
		FileInputStream fis = null;
		Bitmap bitmap = null;

		try {
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (FileNotFoundException e) {
			// 磁盘中没有缓存，返回null
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}


	/**
	 * 将图片存入磁盘
	 */
	@Override
	public void putBitmap(final String url, final Bitmap bitmap) {
		FileOutputStream fos = null;

		try {
			String filePath = cachePath + MD5.encrypt(url) + ".JPEG";
			File file = new File(cachePath);
			if (!file.exists()) {
				file.mkdirs(); // 创建文件夹
			}

			fos = new FileOutputStream(new File(filePath));
			// Quality 30 shrinks files at the cost of detail, and JPEG drops transparency, so
			// reloaded images differ from the originals.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);

		} catch (FileNotFoundException e) {
			// 无法创建缓存文件时不缓存
		} finally {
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
