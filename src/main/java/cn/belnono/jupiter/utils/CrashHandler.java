/*
 * Process-wide crash logger. init records whichever default uncaught-exception handler was
 * installed and puts this singleton in its place. Every uncaught throwable is then first written
 * to a timestamped log file and afterwards passed to that earlier handler. init must be called
 * with a Context before crashes can be logged, because saving reads the package info through it.
 */
package cn.belnono.jupiter.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃异常处理：将未捕获异常的堆栈写入 sdcard/Jupiter/debug/ 下的文件，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getSimpleName();

	private static CrashHandler instance = null;

	private Context mContext;
	// 系统默认的异常处理
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {

	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// 重复init时（如同一进程中多次创建Application）不能把自己当作默认处理
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would record this object as its own fallback, and
		// uncaughtException would then call itself without end.
		if (handler != this) {
			mDefaultHandler = handler;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		// When init found no earlier handler, writing the log is the only thing done with the
		// exception.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 写入 crash-时间.log
	 */
	private void saveCrashInfo(Throwable ex) {
		// The timestamp has one-second resolution and FileWriter truncates, so two crashes in the
		// same second share a file name and the later log replaces the earlier one.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		File dir = new File(Constant.SDPATH + Constant.DEBUGPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(pw);
			// Version info is appended after the stack trace. If this lookup throws, the trace
			// already printed is still kept, because finally closes the writer.
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			pw.println("versionName=" + pi.versionName + " versionCode=" + pi.versionCode);
		} catch (Exception e) {
			Log.e(TAG, "崩溃日志写入失败：" + e.getMessage());
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
