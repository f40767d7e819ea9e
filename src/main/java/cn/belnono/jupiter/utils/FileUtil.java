/*
 * Saves and loads a string in the app's private internal files and reads a whole stream into
 * bytes. Text is encoded and decoded with the platform default charset. Failures are logged rather
 * than thrown, so writing reports false and reading gives null.
 */
package cn.belnono.jupiter.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();
	
	public static boolean writeDataIntoFile(Context ctx, String data, String fileName) {
		boolean flag = true;
		FileOutputStream fos = null;
		
		try {
			// MODE_PRIVATE replaces any earlier contents of the file instead of appending to them.
			fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.flush();
			Log.d(TAG, "文件写入成功：" + data);
		} catch (Exception e) {
			flag = false;
			Log.e(TAG, "文件写入失败：" + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					Log.e(TAG, "文件输出流关闭失败：" + e.getMessage());
				}
			}
		}
		
		return flag;
	}
	
	public static String getStringFrom(String fileName, Context ctx) {
		String data = null;
		
		try {
			FileInputStream fis = ctx.openFileInput(fileName);
			byte[] dataByte = getByteArray(fis);
			fis.close();
			// An empty file or a failed read yields null, the same as a missing file.
			if (dataByte != null && dataByte.length > 0) {
				data = new String(dataByte);
			}
			Log.d(TAG, "获取数据成功：" + data);
		} catch (Exception e) {
			Log.e(TAG, "获取数据出错：" + e.getMessage());
		}
		return data;
	}
	
	public static byte[] getByteArray(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		byte[] data = null;
		int rc = 0;
		try {
			// read returns -1 at the end of the stream, which ends the loop; the stream is left
			// open for the caller to close.
			while ((rc = inputStream.read(buff, 0, buff.length)) > 0) {
				byteArrayOutputStream.write(buff, 0, rc);
			}
			data = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		return data;
	}
}
