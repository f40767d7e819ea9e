/*
 * Uploads one file plus two text fields to the fixed Constant.FILE_UPLOAD address by writing a
 * multipart/form-data body by hand over HttpURLConnection. The order is: tag and type parts via
 * writeField, then the file part, then the closing boundary, and only then the response is read.
 * The response bytes come through FileUtil.getByteArray and are decoded as UTF-8. Any IOException
 * is logged and turned into a null result, and the connection is disconnected in every case.
 */
package cn.belnono.jupiter.utils;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传（multipart/form-data）
 */
public class FileUploadHelper {
	private static final String TAG = FileUploadHelper.class.getSimpleName();

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 以表单字段 tag、type 和文件字段 file 上传到 Constant.FILE_UPLOAD，返回服务器响应文本；失败返回null
	 */
	public static String uploadFile(String tag, String filePath, String type) {
		// Every part and the closing line use this same boundary, which the Content-Type header
		// announces to the server.
		String boundary = "JupiterBoundary" + System.currentTimeMillis();
		File file = new File(filePath);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Constant.FILE_UPLOAD).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			writeField(dos, boundary, "tag", tag);
			writeField(dos, boundary, "type", type);
			// Header of the file part. The file name is inserted as is, and the empty line made by
			// two line ends separates the headers from the raw bytes.
			dos.write((PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, len);
			}
			fis.close();
			// Closing delimiter: one line end ends the file bytes, then the boundary followed by
			// -- marks the final part.
			dos.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			// Reading the response is what completes the exchange. A 4xx or 5xx status makes
			// getInputStream throw an IOException, which ends in a null return.
			InputStream is = conn.getInputStream();
			byte[] data = FileUtil.getByteArray(is);
			is.close();
			String result = (data == null) ? null : new String(data, "UTF-8");
			Log.d(TAG, "上传结果：" + result);
			return result;
		} catch (IOException e) {
			Log.e(TAG, "文件上传失败：" + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes one text part: boundary line, Content-Disposition with the field name, empty line,
	 * value, line end. A null value is concatenated as the text null.
	 */
	private static void writeField(DataOutputStream dos, String boundary, String name, String value) throws IOException {
		dos.write((PREFIX + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END
				+ value + LINE_END).getBytes("UTF-8"));
	}
}
