/*
 * Installs a downloaded update once the system reports that a download finished. The completed id
 * must equal the id saved in preferences, and the download must have succeeded. The APK, found in
 * the public Downloads folder by way of the saved version, must carry this app's package name and
 * certificates before the installer opens. The code that queues the download must save both
 * preference values first.
 */
package cn.belnono.jupiter.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import cn.belnono.jupiter.JupiterApplication;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.PreferencesUtils;

import java.io.File;
import java.util.Arrays;

public class CompleteReceiver extends BroadcastReceiver {
	//操作preferences－－的key
    public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
    public static final String KEY_NAME_VERSION = "downloadVersion";
    
    //下载文件必须的内容：对应的文件夹名称和文件名称（下载管理器只接受标准公共目录）
    public static final String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;
    /**
     * The literal text version is replaced by the saved version, so version 2.1 gives
     * Juipter_update_2.1.apk.
     */
    public static final String DOWNLOAD_FILE_NAME = "Juipter_update_version.apk";

    @Override
    public void onReceive(Context context, Intent intent) {
        //检查download status
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long downloadId = PreferencesUtils.getLong(context, KEY_NAME_DOWNLOAD_ID);
        String version = PreferencesUtils.getString(context, KEY_NAME_VERSION);
        // Completions of other downloads end here, and a missing id extra reads as -1.
        if (completeDownloadId == downloadId){
        	// A finished download may still have failed, so its status is checked before anything
        	// is read from disk.
        	if(DownloadManager.STATUS_SUCCESSFUL==JupiterApplication.downloadManagerPro.getStatusById(downloadId)){
	        		//文件路径:/Download/Juipter_update_%version%.apk
	        		String filePath = new StringBuilder(Constant.SDPATH).append(File.separator).append(DOWNLOAD_FOLDER_NAME)
	        				.append(File.separator).append(DOWNLOAD_FILE_NAME.replace("version", version)).toString();
	        		if (matchesAppSignature(context, filePath)) {
	        			install(context, filePath);
	        		} else {
	        			Log.d("TAG", "signature mismatch:" + filePath);
	        		}
        	}
        }
    }

    /**
     * 检查apk文件的包名和签名是否与当前应用一致
     */
    private static boolean matchesAppSignature(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        // An unreadable or unsigned archive, or one built for another package, is rejected before
        // any certificate comparison.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same certificates in the same order, so a build signed with
            // an extra or different key fails.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装apk文件
     * @return 安装apk文件成功，返回true，否则返回false
     * @Params filePath:apk文件所在文件路径
     */
    public static boolean install(Context context, String filePath) {
        boolean result;
        Log.d("TAG","install:"+filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // A missing file reports length 0, so only a non-empty regular file reaches the installer
        // and the method returns true.
        if ((file == null) || (file.length() <= 0) || !file.exists() || !file.isFile()) {
            result = false;
        } else{
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            // The context given to a receiver is not an activity, and starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }

        return result;
    }
}
