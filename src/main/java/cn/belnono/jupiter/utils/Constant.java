/*
 * Central table of the app's string keys, request codes, response codes, storage paths and server
 * endpoints. Each key is a plain string that the code storing a value and the code reading it must
 * share, so changing one changes both sides. Endpoint URLs are built by concatenating WEBURL when
 * the class initializes. replaceAllUrl later moves all of them to another server, so a copy of an
 * endpoint taken before that call keeps the old base.
 */
package cn.belnono.jupiter.utils;

import android.os.Environment;

/**
 * Endpoint fields are non-final so that replaceAllUrl can reassign them; the other non-final keys
 * and codes are never changed here.
 */
public class Constant {
	
	/**
	 * 定位信息
	 */
	public static final String APP_LOCATION = "zyz";
	//计算机房写死的经纬度
	public  static final double DEFAULTLAT = 22.522278;    
	public  static final double DEFAULTLOG = 113.399027;
	
	//信息缓存
	public  static final String LOGIN_SHAREDPREFERENCES = "login";
	public  static final String USER_SHAREDPREFERENCES  = "user";
	/**
	 * Preference file names and keys; the writer and the reader must use the same constant.
	 */
	public  static final String LOGIN_RESULT     	    = "LOGIN_RESULT";


	public static final String PERMISSION 				= "PERMISSION";

	public static final String TAG="TAG";

	/** 全局标识 */
	public static final String MY_ORG_EXTRA_TAG = "MY_ORG_EXTRA_TAG";

	/** 展现活动类型：我发布的/我参与的 ；标识符*/
	public static final String MY_SERVICETYPE_EXTRA_TAG = "MY_SERVICETYPE_EXTRA_TAG";
	
	/** 发布活动时选择列表的item类型：最后一个是提交按钮、非最后的item */
	public static final int MAIN_TAB_01_NORMAL_ITEM = 0;
	public static final int MAIN_TAB_01_LAST_ITEM = 1;
	
	/**服务器地址*/
	public static String WEBURL = "https://www.volunteer-portal.example/jupiter";

	/**登录、注册、注销接口*/
	public static String REGISTER = WEBURL+"/api/v1/register.app";//注册
	public static String REGISTERVERIFY = WEBURL+"/api/v1/register/verify.app";//校验
	public static String VERIFYRESEND = WEBURL+"/api/v1/register/verifyResend.app";//重发校验邮件
	public static String LOGOUT = WEBURL+"/api/v1/logout.app";//注销

	/**首页活动列表接口*/
	public static String ACTIVITYLIST = WEBURL + "/api/v1/browse_acts/getList.jhtml";//活动列表
	
	/**
	 *   登录
	 */
	public static String LOGIN = WEBURL+"/api/v1/login.app";
	
	
	/**发布活动模块*/
	public static String MY_ORG = WEBURL + "/app_publishActivity/getOrganization.app";//我负责的、我组织的组织列表
	public static String SERVICE_TYPE = WEBURL + "/api/v1/servicetype/list.jhtml";//所有服务类型
	public static String SERVICE_OBJECT = WEBURL + "/api/v1/serviceobject/list.jhtml";// 所有服务对象
	public static String MAPPROJECT = WEBURL+"/app/v1/appactmap/getList.jhtml";//发布活动地图展示
	public static String RELEASE_ACTVITY = WEBURL+"/app_publishActivity/saveActivity.app";//发布活动

	/**报名模块*/
	public static String SIGNUP = WEBURL + "/activity/signup.jhtml";   //报名（志愿者）
	public static String SIGNUPLIST = WEBURL + "/activity/signup/list.jhtml";   // 报名记录列表(管理员)

	/**打卡模块*/
	public static String PUNCH = WEBURL + "/activity/authorize/punch.jhtml";//（志愿者打卡 和  负责人授权晋升）

	/**补签到时长*/
	public static String REVISE_EXTRA_TIME = WEBURL + "/activity/volCharityTime/revise.jhtml";// 补签到时长

	/**志愿者签到*/
	public static String SIGNIN = WEBURL+"/api/v1/activity/sign/in.jhtml";//签到的接口
	/**志愿者签退*/
	public static String SIGNOFF = WEBURL+"/api/v1/activity/sign/off.jhtml";//签退
	/**查询志愿者签到签退状态*/
	public static String SIGNIN_SIGNOFF_LIST= WEBURL+"/api/v1/activity/sign/list.jhtml";


	/**志愿者服务时长*/
	public static String CHARITYTIME = WEBURL + "/api/v1/user/charityTime.app";//志愿者个人的服务时长分类情况

	/**我的页面*/
	public static String EDIT = WEBURL +"/api/v1/user/info/edit.app";//个人信息编辑返回数据
	public static String PASS = WEBURL +"/api/v1/user/changePassword.app";//修改密码
	public static String APP_UPDATE = WEBURL+ "/api/v1/checkVersion.app";//安装包更新
	//文件上传
	public static String FILE_UPLOAD = WEBURL + "/upload/uploadfile/saveFile.jhtml";
	//文件查看
	public static String FILE_VIEW = WEBURL + "/upload/uploadfile/getFile.jhtml?filePath=";
	//活动详情
	public static String MESSAGE = WEBURL + "/api/v1/browse_acts/detail.jhtml";

	/**学时公示*/
	public static String EXCELLVOLLIST = WEBURL + "/ExcellentDisplay/getVolList.jhtml";// 团体进入
	public static String EXCELLORGLIST = WEBURL + "/ExcellentDisplay/getOrgList.jhtml";//成员点击
	public static String EXCELLACTLIST = WEBURL + "/ExcellentDisplay/getActList.jhtml";//活动点击

	/**返回状态码*/
	public static int RESPONSE_CODE_SUCCESS = 800200;
	/**
	 * A prefix rather than a full code: 800400 through 800409 all begin with it, while
	 * ResultCodeHandler matches the shorter 8004.
	 */
	public static String TOKEN_ERROR_START_WITH = "80040";
	public static int RESPONSE_CODE_VERIFYFAIL = 403;//验证过期或未注册


	/**sdcard根目录*/
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "";
	//数据缓存路径
	public final static String DEBUGPATH = "/Jupiter/debug/";
	/**
	 * Both paths start and end with a slash, so they join directly onto the storage root and a
	 * file name, as BitmapL2Cache does with CACHEPATH.
	 */
	public final static String CACHEPATH = "/Jupiter/cache/";


	/**全局变量*/
	/**活动ID*/
	public static String ACTIONID = "ACTIONID";


	/**
	 * 是否是管理员
	 */
	public static String ISADMIN = "ISADMIN";

	/**
	 * 签到签退
	 */
	public static String PUNCHTYPE = "PUNCHTYPE";
	/**
	 * Values passed under the PUNCHTYPE key, 0 for sign-in and 1 for sign-off.
	 */
	public static int PUNCH_SIGNIN = 0;
	public static int PUNCH_SIGNOFF = 1;

	/**
	 * 详细页面传值
	 */
	public static String EXMODE = "EXMODE";
	public static String EXNAME = "EXNAME";
	public static String EXTITLE = "EXTITLE";
	public static String EXURL = "EXURL";
	public static String EXCONTENT = "EXCONTENT";
	
	/**
	 * 地图模式
	 */
	public static int MAPMODE_SELECT = 0;     //地图选点
	/**
	 * The three map modes travel under the MAP_MODE key and must stay distinct.
	 */
	public static int MAPMODE_CHANGE = 1;     //地图修改
	public static int MAPMODE_VIEW = 2;       //地图查看
	
	public static String BACK_OR_SUBMIT = "BACK_OR_SUBMIT";
	
	/**
	 * 地图选点、查看活动
	 */
	public static String LATITUDE = "latitude"; //纬度
	public static String LONGITUDE = "longitude";//经度
	public static String ADDRESS = "address";//地址
	public static String MAP_MODE = "mode";//地图模式
	/**
	 * 1000 and 1001 stay clear of request code 11, which BaseActivity.SwitchActivity uses, so
	 * onActivityResult can tell them apart.
	 */
	public static int RELEASE_ACTIVTY_MAP_REQUEST_CODE = 1000;//发布活动地图选点请求码
	public static int RELEASE_ACTIVTY_MAP_RESULT_CODE = 1001;//发布活动地图选点返回码

	/**
	 *设置服务器url
	 */
	public static void replaceAllUrl(String urlinput)
	{
		REGISTER=REGISTER.replace(WEBURL, urlinput);
		REGISTERVERIFY = REGISTERVERIFY.replace(WEBURL, urlinput);
		VERIFYRESEND = VERIFYRESEND.replace(WEBURL, urlinput);
		ACTIVITYLIST = ACTIVITYLIST.replace(WEBURL, urlinput);
		MESSAGE = MESSAGE.replace(WEBURL,urlinput);
		MAPPROJECT = MAPPROJECT.replace(WEBURL,urlinput);
		RELEASE_ACTVITY = RELEASE_ACTVITY.replace(WEBURL,urlinput);
		LOGOUT = LOGOUT.replace(WEBURL,urlinput);
		LOGIN = LOGIN.replace(WEBURL,urlinput);
		MY_ORG = MY_ORG.replace(WEBURL,urlinput);
		SERVICE_TYPE = SERVICE_TYPE.replace(WEBURL,urlinput);
		SERVICE_OBJECT = SERVICE_OBJECT.replace(WEBURL,urlinput);
		SIGNUP = SIGNUP.replace(WEBURL,urlinput);
		SIGNUPLIST = SIGNUPLIST.replace(WEBURL,urlinput);
		PUNCH = PUNCH.replace(WEBURL,urlinput);
		EDIT = EDIT.replace(WEBURL,urlinput);
		PASS = PASS.replace(WEBURL,urlinput);
		APP_UPDATE = APP_UPDATE.replace(WEBURL,urlinput);
		FILE_UPLOAD = FILE_UPLOAD.replace(WEBURL,urlinput);
		FILE_VIEW = FILE_VIEW.replace(WEBURL,urlinput);
		REVISE_EXTRA_TIME = REVISE_EXTRA_TIME.replace(WEBURL,urlinput);
		SIGNIN_SIGNOFF_LIST= SIGNIN_SIGNOFF_LIST.replace(WEBURL,urlinput);
		CHARITYTIME = CHARITYTIME.replace(WEBURL,urlinput);
		SIGNIN = SIGNIN.replace(WEBURL,urlinput);
		SIGNOFF = SIGNOFF.replace(WEBURL,urlinput);
		EXCELLVOLLIST = EXCELLVOLLIST.replace(WEBURL,urlinput);
		EXCELLORGLIST = EXCELLORGLIST.replace(WEBURL,urlinput);
		EXCELLACTLIST = EXCELLACTLIST.replace(WEBURL,urlinput);

		// WEBURL changes last because every replace above must search for the old base; updating
		// it first would leave all endpoints unchanged. A later call with another base works the
		// same way.
		WEBURL=urlinput;
	}
}
