/*
 * Holds process-wide state: a shared Volley queue, the system download manager with its wrapper,
 * and the parsed login result read by the static getters. onCreate initialises the components
 * first, then restores a login saved as "LOGIN_RESULT" in the "user" preferences. LoginActivity
 * writes that key and deleteLoginInfo removes it. The getters read the first entry of the result
 * list, and they return "" or false when no one is logged in. upgrade installs an APK that is
 * already on disk; otherwise it queues a download and stores its id and version in preferences.
 */
package cn.belnono.jupiter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.LoginResDto;
import cn.belnono.jupiter.receiver.CompleteReceiver;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.CrashHandler;
import cn.belnono.jupiter.utils.DownloadManagerPro;
import cn.belnono.jupiter.utils.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;

import java.io.File;

public class JupiterApplication extends Application {

	public static RequestQueue requestQueue; // 请求队列
	private static final String TAG = JupiterApplication.class.getSimpleName();
	/**
	 * A null value means logged out. It is set by processLoginInfo and LoginActivity, and cleared
	 * by deleteLoginInfo.
	 */
	public static BaseResponseDto<LoginResDto> loginResDto = null; // 登录信息
	public static boolean updateIndexActivityCache = false; // IndexAcitivity 更新缓存标识
 	public static boolean reLogin = false; // 是否重新登录
 	public static boolean hasCheckUpgrade = false; // 检查升级
	// 下载管理器
	@SuppressWarnings("deprecation")
	public static DownloadManager downloadManager; 
	public static DownloadManagerPro downloadManagerPro;
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
		processLoginInfo();
	}
	
	 
	/**
	 * 初始化全局组件
	 */
	private void init() {
		// The application context is used so the queue is not tied to any one activity's lifetime.
		requestQueue = Volley.newRequestQueue(this.getApplicationContext());
		CrashHandler catchHandler = CrashHandler.getInstance(); // 崩溃异常
		catchHandler.init(getApplicationContext());
		SDKInitializer.initialize(this); // 地图控件
		// 实例化下载管理器
		@SuppressWarnings("deprecation")
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	    downloadManager = manager;
		// 实例化下载管理器工具类
	    downloadManagerPro = new DownloadManagerPro(downloadManager);
	}

	/**
	 * 处理用户自动登录信息
	 */
	private void processLoginInfo() {
		SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
		// An absent key yields "", which is treated below as nothing saved.
		String tmpLoginResDtoStr = sp.getString("LOGIN_RESULT", "");
		try {
			// A string that fails to parse is only logged, so loginResDto stays null and the app
			// starts logged out.
			if (!tmpLoginResDtoStr.equals("")) {
				loginResDto = JSON.parseObject(tmpLoginResDtoStr, new TypeReference<BaseResponseDto<LoginResDto>>() {
				});
			} else {
				Log.d(TAG, "登录信息为空！");
			}
		} catch (Exception e) {
			Log.e(TAG, "保存在SharedPreferences的用户登录信息有问题！");
		}
	}

	/**
	 * 判断是否已登录
	 * 
	 * @return boolean [ture:已登录 false:未登录]
	 */
	public static boolean isLogin() {
		return loginResDto == null ? false : true;
	}
	
	/**
	 * 获取登录信息的 token
	 * @return
	 */
	public static String getToken(){
		// This getter and the ones below assume the result list holds at least one entry, and read
		// only index 0.
		return loginResDto == null ? "" : loginResDto.getResult().get(0).getToken();
	}

	/**
	 * 获取登录信息的 志愿编号
	 * @return
	 */
	public static String getVolNum(){
		return loginResDto == null ? "" : loginResDto.getResult().get(0).getVolNumber();
	}
	
	/**
	 * 获取登录信息的 姓名
	 * @return
	 */
	public static String getName(){
		return loginResDto == null ? "" : loginResDto.getResult().get(0).getName();
	}
	
	/**
	 * 获取登录信息的 志愿id
	 * @return
	 */
	public static String getVolId(){
		return loginResDto == null ? "" : loginResDto.getResult().get(0).getId();
	}

	/**
	 * 判断是否是管理用户
	 * @return boolean [true:是 false:否]
	 */
	@SuppressWarnings("unused")
	public static boolean isManager() {
		// Returns true only when the flag equals the string "1"; any other value counts as an
		// ordinary user.
		return loginResDto == null ? false : loginResDto.getResult().get(0).getIsManager().equals("1");
	}

	/**
	 * 退出登录
	 * @param mContext activity 上下文
	 */
	public static void logout(Activity mContext) {
		// Login data is cleared before the login screen opens, so isLogin already reports false
		// there.
		deleteLoginInfo(mContext);
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 退出登录
	 * @param fragment 当前 fragment
	 * @param requestCode 请求码
	 */
	public static void logout(Fragment fragment, int requestCode) {
		deleteLoginInfo(fragment.getActivity());
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), LoginActivity.class);
		// The request is started from the host activity, so the result arrives at that activity's
		// onActivityResult with requestCode.
		fragment.getActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * 删除本地登录信息：内容， sharedPreferences 中数据等
	 * @param mContext activity 上下文
	 */
	public static void deleteLoginInfo(Activity mContext) {
		// Memory is cleared before the preference entry, and commit writes synchronously, so both
		// stores agree once this returns.
		JupiterApplication.loginResDto = null;
		SharedPreferences sp = mContext.getSharedPreferences("user", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("LOGIN_RESULT");
		editor.commit();
	}
	
	/**
	 * 下载升级安装包, 已存在则直接安装
	 * @param mContext
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void upgrade(Context mContext, String apkUrl, String version) { 	
		
		// 如果安装包目录不存在,则创建
		File folder = Environment.getExternalStoragePublicDirectory(CompleteReceiver.DOWNLOAD_FOLDER_NAME);
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();
		}
		// 文件名由version决定
		String fileName = "Juipter_update_version.apk".replace("version", version);
		// 文件路径
		String filePath = Constant.SDPATH + File.separator + CompleteReceiver.DOWNLOAD_FOLDER_NAME
				+ File.separator + fileName;
		File file = new File(filePath);
		// 如果安装包已存在, 则直接安装, 不再下载
		if (file.exists()) {
			CompleteReceiver.install(mContext, filePath);
		} else {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
			request.setDestinationInExternalPublicDir(CompleteReceiver.DOWNLOAD_FOLDER_NAME, fileName);
			request.setTitle("志愿中山");
			request.setDescription("志愿中山");
			// Notification visibility needs API 11, so older systems keep the default notification
			// behaviour.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}
			request.setVisibleInDownloadsUi(false);
			request.setMimeType("application/cn.trinea.download.file");
			// enqueue returns the id of the new download; it is stored together with the version
			// under fixed keys so this download can be identified later.
			long downloadId = downloadManager.enqueue(request);
			// 将下载请求ID放入SharedPreferences中
			PreferencesUtils.putLong(mContext, "downloadId", downloadId);
			// 将版本号放入 SharedPreferences 中
			PreferencesUtils.putString(mContext, "downloadVersion",version);
		}
	}
	
	
}
