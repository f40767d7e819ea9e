/*
 * Shows one volunteer activity's details, fetched by its id, and lets the user sign up for it,
 * cancel a sign-up, or open the scan, record and map screens. initData builds the detail request
 * and sends it through a Volley queue whose requests all share REFRESH_TAG, so one cancelAll stops
 * every pending call. A parsed reply fills detailDto, which powerCheck, actionCheck and
 * loadMessage then read in that order to pick the visible buttons and fill the text views. Sign-up
 * and cancel replies are checked by json2SignoffDto, and each success reloads the details so the
 * buttons follow the server's view of the user.
 */
package cn.belnono.jupiter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.belnono.jupiter.dto.ActivityDetailResDto;
import cn.belnono.jupiter.dto.MessageReqDto;
import cn.belnono.jupiter.dto.SignupReqDto;
import cn.belnono.jupiter.enums.ActivityStatusEnum;
import cn.belnono.jupiter.enums.WeekEnum;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DateUtil;
import cn.belnono.jupiter.utils.DtoUtil;
import cn.belnono.jupiter.utils.ResultCodeHandler;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	private static final String TAG = MessageActivity.class.getName();
	private LinearLayout showLinearLayout1;
	private ScrollView showScrollView;
	private LinearLayout showLinearLayout2;
	private TextView actTitleTextView, actStateTextView, CharityTimeTextView,
			dataTextView, timeTextView, addressTextView, orgNameTextView,
			applicantsTextView, needPeopleTextView, tips1TextView,
			tips2TextView, serObjNameTextView, serObjTypeTextView,
			contactsTextView, telTextView, actDescribeTextView;
	private ImageButton addressImageButton, backButton;
	private LinearLayout registrationLL, signListLL;
	private Button signin_Button;
	private Button signout_Button;
	private Button signinScan_Button;
	private Button signoutScan_Button;
	/**
	 * The five MODE_ values are the only cases switchMode handles; powerCheck picks one from the
	 * user's role and actionCheck may then replace it with MODE_HAVEENDED.
	 */
	private final int MODE_WITHOUT = 0;// 默认
	private final int MODE_HAVEBEEN = 1;// 已报名
	private final int MODE_INTERIM = 2;// 临时管理
	private final int MODE_ADMIN = 3;// 管理员
	private final int MODE_HAVEENDED = 4;// 已结束
	private RequestQueue requestQueue;// 数据请求队列
	private ProgressDialog processDialog = null;// 转动的等待
	private TextView titleTextView;
	/**
	 * Set on every request this screen builds, so cancelAll with this tag drops detail, sign-up
	 * and cancel calls alike.
	 */
	private String REFRESH_TAG = "REFRESH_TAG";// 刷新的tag
	/**
	 * Replaced by a fresh object at the start of every parse, so after a failed parse it holds
	 * only the fields read before the error.
	 */
	private ActivityDetailResDto detailDto = null;// 活动详情返回结果对象
	private MessageReqDto reqParams = null;// 活动详情请求对象
	private SignupReqDto signParams = null;// 报名请求对象
	private String actionid = null;
	private SwipeRefreshLayout mSwipeLayout; // 下拉刷新
	private TextView RefreshTextView;// 加载失败时显示的刷新按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// switchMode touches the four action buttons, so they must already be found when
		// super.onCreate returns; the default mode shows only the sign-up button until the details
		// arrive.
		switchMode(MODE_WITHOUT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is stopped before pending tagged requests are cancelled, so no reply reaches
		// the views of a destroyed screen.
		requestQueue.stop();
		requestQueue.cancelAll(REFRESH_TAG);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_message);
		showLinearLayout1 = (LinearLayout) findViewById(R.id.message_linearLayout1);
		showScrollView = (ScrollView) findViewById(R.id.message_scrollView1);
		showLinearLayout2 = (LinearLayout) findViewById(R.id.message_linearLayout2);
		RefreshTextView = (TextView) findViewById(R.id.message_refresh_TextView);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.message_swipe_ly);
		processDialog = new ProgressDialog(this);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);// 标题
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);// 返回按钮
		actTitleTextView = (TextView) findViewById(R.id.message_acttitle_TextView);// 活动标题
		actStateTextView = (TextView) findViewById(R.id.message_actState_TextView);// 活动状态
		CharityTimeTextView = (TextView) findViewById(R.id.message_activityCharityTime_TextView);// 公益时
		dataTextView = (TextView) findViewById(R.id.message_data_TextView);// 活动开始日期
		timeTextView = (TextView) findViewById(R.id.message_time_TextView);// 活动开始时间
		addressTextView = (TextView) findViewById(R.id.message_address_TextView);// 活动地点
		addressImageButton = (ImageButton) findViewById(R.id.message_address_ImageButton);// 地图图标
		orgNameTextView = (TextView) findViewById(R.id.message_orgName_TextView);// 组织名称TextView
		applicantsTextView = (TextView) findViewById(R.id.message_applicantsPeople_TextView);// 已报名人数
		needPeopleTextView = (TextView) findViewById(R.id.message_needPeople_TextView);// 活动需要的招募人数
		tips1TextView = (TextView) findViewById(R.id.message_tips1_TextView);// 提示1
		tips2TextView = (TextView) findViewById(R.id.message_tips2_TextView);// 提示2
		registrationLL = (LinearLayout) findViewById(R.id.message_registration_ll);// 报名记录LinearLayout
		signListLL = (LinearLayout) findViewById(R.id.message_sign_ll);// 签到签退LinearLayout
		serObjNameTextView = (TextView) findViewById(R.id.message_serObjectName_TextView);// 服务对象名称
		serObjTypeTextView = (TextView) findViewById(R.id.message_serTypeName_TextView);// 服务类别名称
		contactsTextView = (TextView) findViewById(R.id.message_contacts_TextView);// 活动联系人名称
		telTextView = (TextView) findViewById(R.id.message_tel_TextView);// 活动联系方式
		actDescribeTextView = (TextView) findViewById(R.id.message_actDescribe_TextView);// 活动描述
		signin_Button = (Button) findViewById(R.id.message_signin_Button);// 普通志工报名
		signout_Button = (Button) findViewById(R.id.message_signout_Button);// 普通志工取消报名
		signinScan_Button = (Button) findViewById(R.id.message_signinScan_Button);// 临时管理签到扫码
		signoutScan_Button = (Button) findViewById(R.id.message_signoutScan_Button);// 临时管理签退扫码
		requestQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void initData() {
		titleTextView.setText("活动详情");
		// 设置颜色
		mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 开始隐藏显示内容
		showView(false);
		Intent intent = getIntent();// 获取Intent
		actionid = intent.getStringExtra(Constant.ACTIONID);
		reqParams = new MessageReqDto();
		reqParams.setId(actionid);
		// The token stored here is overwritten with the current one each time the request's
		// getParams runs.
		reqParams.setToken(JupiterApplication.getToken());
		// The detail request is only queued here; signParams below is ready long before any button
		// can be pressed, because replies arrive asynchronously.
		refreshMessage();
		signParams = new SignupReqDto();
		signParams.setActId(actionid);
	}

	@Override
	protected void initListeners() {
		// 刷新
		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 刷新事件,发送请求
						showProgress(processDialog, true);
						// 发送请求
						StringRequest cacheNullRequest = requestActivityDetail(
								Constant.MESSAGE,
								DtoUtil.getPostParams(reqParams));
						requestQueue.add(cacheNullRequest);
						// start is needed because the progress dialog's cancel handler stops the
						// queue, and a stopped queue would hold new requests without sending them.
						requestQueue.start();
					}
				});

		RefreshTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the link and the content while the new request is in flight; failure paths
				// show the link again.
				RefreshTextView.setVisibility(View.GONE);
				showView(false);
				showProgress(processDialog, true);
				// 发送请求
				StringRequest cacheNullRequest = requestActivityDetail(
						Constant.MESSAGE, DtoUtil.getPostParams(reqParams));
				requestQueue.add(cacheNullRequest);
				requestQueue.start();
			}
		});
		// 设置取消事件
		processDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the wait dialog abandons every tagged request; the refresh link is
				// offered only if no content has been loaded, so a loaded page stays as it was.
				requestQueue.stop();
				requestQueue.cancelAll(REFRESH_TAG);// 取消请求
				if (showLinearLayout1.getVisibility() == LinearLayout.GONE) {
					RefreshTextView.setVisibility(View.VISIBLE);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 结束该Acitvity
			}
		});
		registrationLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到报名记录列表页
				Intent intent = new Intent();
				intent.putExtra(Constant.ACTIONID, actionid);
				// isMine is read from the last parsed details and tells the record list whether
				// the viewer manages the activity.
				intent.putExtra(Constant.ISADMIN, detailDto.getIsMine());
				intent.setClass(MessageActivity.this,
						SignupRecordActivity.class);
				startActivity(intent);

			}
		});
		signListLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到签到签退列表页
				Intent intent = new Intent();
				intent.putExtra(Constant.ACTIONID, actionid);
				intent.putExtra(Constant.ISADMIN, detailDto.getIsMine());
				intent.setClass(MessageActivity.this,
						SignInSignOffRecordActivity.class);
				startActivity(intent);
			}
		});
		addressImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转地图页面
				if (detailDto.getLatitude() != 0.0) {
					Intent intent = new Intent();
					intent.putExtra("mode", Constant.MAPMODE_VIEW);
					intent.putExtra("latitude", detailDto.getLatitude());
					intent.putExtra("longitude", detailDto.getLongitude());
					intent.setClass(MessageActivity.this,
							MapSelectActivity.class);
					// Opened for a result with request code 1000; no result handling appears in
					// this class.
					startActivityForResult(intent, 1000);
				} else {
					ShowToastMsg("没有详细地图信息");
				}
			}
		});

		signin_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests are sent to the login screen with an empty bundle instead of posting a
				// sign-up.
				if (!JupiterApplication.isLogin()) {
					ShowToastMsg(getResources().getString(
							R.string.public_tips_notlogin));
					// 跳转到登陆界面
					Bundle bundle = new Bundle();
					startActivity(LoginActivity.class, bundle);
				} else {
					// 发送请求
					requestQueue.cancelAll(REFRESH_TAG);// 取消
					signParams.setType("1");
					signParams.setTag(JupiterApplication.getToken());
					// The same endpoint handles both directions: signUp "1" registers, "0"
					// cancels, and type "1" is sent in both cases.
					signParams.setSignUp("1");
					StringRequest cacheNullRequest = requestSignin(
							Constant.SIGNUP, DtoUtil.getPostParams(signParams));
					requestQueue.add(cacheNullRequest);
					requestQueue.start();
				}

			}
		});

		signout_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出确认
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						MessageActivity.this);
				alertBuilder.setTitle("提示").setMessage("确定取消报名吗?")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The cancel request goes out only after the user confirms;
								// choosing "否" just closes the dialog.
								dialog.cancel();
								// 发送请求
								requestQueue.cancelAll(REFRESH_TAG);// 取消
								signParams.setType("1");
								signParams.setTag(JupiterApplication.getToken());
								signParams.setSignUp("0");
								StringRequest cacheNullRequest = requestSignoff(
										Constant.SIGNUP,
										DtoUtil.getPostParams(signParams));
								requestQueue.add(cacheNullRequest);
								requestQueue.start();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create();
				alertBuilder.show();
			}
		});

		signinScan_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到签到扫码页
				Bundle mBundle = new Bundle();
				mBundle.putString(Constant.ACTIONID, actionid);
				mBundle.putInt(Constant.PUNCHTYPE,Constant.PUNCH_SIGNIN);
				// Uses the base class's startActivity with a bundle, while the sign-off scan below
				// builds an Intent directly; both pass the action id and a punch type.
				startActivity(QrCodeScanActivity.class,mBundle);
			}
		});

		signoutScan_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到签退扫码页
				Intent intent = new Intent();
				intent.putExtra(Constant.ACTIONID, actionid);
				intent.putExtra(Constant.PUNCHTYPE,Constant.PUNCH_SIGNOFF);
				intent.setClass(MessageActivity.this, QrCodeScanActivity.class);
				startActivity(intent);
			}
		});
	}

	// 设置视图显示隐藏
	private void showView(Boolean isShow) {
		// Showing the content also hides the refresh link, but hiding leaves the link as it is, so
		// each failure path sets it visible itself.
		if (isShow) {
			showLinearLayout1.setVisibility(View.VISIBLE);
			showScrollView.setVisibility(View.VISIBLE);
			showLinearLayout2.setVisibility(View.VISIBLE);
			RefreshTextView.setVisibility(View.GONE);
		} else {
			showLinearLayout1.setVisibility(View.GONE);
			showScrollView.setVisibility(View.GONE);
			showLinearLayout2.setVisibility(View.GONE);
		}
	}

	// 身份检验
	private void powerCheck() {
		// 如果没登录，则是默认身份
		if (JupiterApplication.loginResDto == null) {
			// Order matters: a guest always gets the default mode, an owner gets admin even
			// without joining, and only joined users are split into interim managers (with sign
			// power) and plain volunteers.
			switchMode(MODE_WITHOUT);
		} else if (detailDto.getIsMine()) {
			// 管理员
			switchMode(MODE_ADMIN);
		} else if (!detailDto.getIsJoin()) {
			// 未报名
			switchMode(MODE_WITHOUT);
		} else if (detailDto.getIsSignPower()) {
			// 已参与-》临时管理员
			switchMode(MODE_INTERIM);
		} else {
			// 普通志工
			switchMode(MODE_HAVEBEEN);
		}
	}

	// 活动状态检验
	private void actionCheck() {
		// getActFrequency false means a single activity, which counts as ended for any status
		// other than not-started or in progress.
		if (!detailDto.getActFrequency()) {
			// 如果是单次活动
			if (detailDto.getActStatus() != ActivityStatusEnum.NO_START
					.getValue()
					&& detailDto.getActStatus() != ActivityStatusEnum.IN
							.getValue()) {
				switchMode(MODE_HAVEENDED);
			}
		} else {
			// For a recurring activity, ended or stopped status ends sign-up; an in-progress one
			// is checked against the clock below.
			if (detailDto.getActStatus() == ActivityStatusEnum.END.getValue()
					|| detailDto.getActStatus() == ActivityStatusEnum.STOP
							.getValue()) {
				// 活动已结束或者停止 无法报名
				switchMode(MODE_HAVEENDED);
			} else if (detailDto.getActStatus() == ActivityStatusEnum.IN
					.getValue()) {
				// 当前日期和结束日期比较
				try {
					Date nowdate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
					// The end date and the begin time are joined with a space and read as
					// "yyyy/MM/dd HH:mm"; once that moment is earlier than now the mode switches
					// to ended.
					Date actionDate= sdf.parse(detailDto.getEndDate()+" "+detailDto.getBeginTime());
					if (actionDate.before(nowdate)) {
						// 活动已结束或者停止 无法报名
						switchMode(MODE_HAVEENDED);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	// 根据不同的模式做不同的显示
	private void switchMode(int mode) {
		Log.d("TAG", "mode:" + mode);
		switch (mode) {
		case MODE_WITHOUT:
			signin_Button.setVisibility(View.VISIBLE);
			signout_Button.setVisibility(View.GONE);
			signinScan_Button.setVisibility(View.GONE);
			signoutScan_Button.setVisibility(View.GONE);
			break;
		case MODE_HAVEBEEN:
			signin_Button.setVisibility(View.GONE);
			signout_Button.setVisibility(View.VISIBLE);
			signinScan_Button.setVisibility(View.GONE);
			signoutScan_Button.setVisibility(View.GONE);
			break;
		case MODE_INTERIM:
			signin_Button.setVisibility(View.GONE);
			signout_Button.setVisibility(View.VISIBLE);
			signinScan_Button.setVisibility(View.VISIBLE);
			signoutScan_Button.setVisibility(View.VISIBLE);
			break;
		case MODE_ADMIN:
			signin_Button.setVisibility(View.GONE);
			signout_Button.setVisibility(View.GONE);
			signinScan_Button.setVisibility(View.VISIBLE);
			signoutScan_Button.setVisibility(View.VISIBLE);
			break;
		// Only the sign-up and cancel buttons are hidden here, so scan buttons that the previous
		// mode showed stay visible for managers of an ended activity.
		case MODE_HAVEENDED:
			signin_Button.setVisibility(View.GONE);
			signout_Button.setVisibility(View.GONE);
			break;
		}
	}

	/** 刷新信息 */
	private void refreshMessage() {
		// Shared by initData and the sign-up and cancel success paths, so each of those ends with
		// the page reloaded from the server.
		showProgress(processDialog, true);
		// 发送请求
		StringRequest cacheNullRequest = requestActivityDetail(
				Constant.MESSAGE, DtoUtil.getPostParams(reqParams));
		requestQueue.add(cacheNullRequest);
		requestQueue.start();
	}

	/**
	 * 获取活动详情的请求
	 */
	private StringRequest requestActivityDetail(String url,
			final Map<String, String> reqParams) {
		// 只记录参数名，避免令牌写入日志
		Log.d(TAG, "详细信息请求参数 :" + (JSON.toJSONString(reqParams.keySet())));
		showProgress(processDialog, true);
		// 访问网路设置
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						if (json2ActivityDetailDto(response)) {
							// 刷新视图
							powerCheck();
							actionCheck();
							loadMessage();
							showView(true);
							showProgress(processDialog, false);
							mSwipeLayout.setRefreshing(false);
							// Forces the scan buttons on for owners and sign-power holders
							// whatever mode was chosen; this matters, for example, when sign power
							// is set but isJoin is false, since powerCheck then picks the default
							// mode, which hides them.
							if (detailDto.getIsMine()
									|| detailDto.getIsSignPower()) {
								signinScan_Button.setVisibility(View.VISIBLE);
								signoutScan_Button.setVisibility(View.VISIBLE);
							}
						} else {
							// detailDto no longer holds the shown activity, so the content is hidden
							// until the refresh link loads it again.
							showView(false);
							showProgress(processDialog, false);
							mSwipeLayout.setRefreshing(false);
							RefreshTextView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error keeps any content already shown and only adds the
						// refresh link, unlike a bad reply, which hides the content.
						showProgress(processDialog, false);
						mSwipeLayout.setRefreshing(false);
						// 弹出提示
						ShowToastMsg("加载失败");
						RefreshTextView.setVisibility(View.VISIBLE);
						VolleyLog.e("Error: ", error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// 发送时取当前的令牌
				reqParams.put("token", JupiterApplication.getToken());
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}

	/**
	 * @param jsonString 请求返回
	 * */
	private Boolean json2ActivityDetailDto(String jsonString) {
		try {
			Log.d(TAG, "返回:" + jsonString);
			detailDto = new ActivityDetailResDto();
			// Json数据解析
			JSONObject jsonObj = new JSONObject(jsonString);

			int code = jsonObj.getInt("code");
			// reason is read before the code is checked, so a reply without it fails as a parse
			// error even when the code means success.
			String reason = jsonObj.getString("reason");

			// 验证异常
			if (code != Constant.RESPONSE_CODE_SUCCESS) {
				ShowToastMsg(code + " " + reason);
				return false;
			}
			JSONObject resultobj = jsonObj.getJSONObject("result");
			// org.json getters throw when a key is missing or has the wrong type, so any one
			// absent field turns the whole reply into the "数据解析错误" failure.
			detailDto.setId(resultobj.getInt("id"));
			detailDto.setActTitle(resultobj.getString("actTitle"));
			detailDto.setActStatus(resultobj.getInt("actStatus"));
			detailDto.setActivityCharityTime(resultobj
					.getString("activityCharityTime"));
			detailDto.setBeginDate(resultobj.getString("beginDate"));
			detailDto.setEndDate(resultobj.getString("endDate"));
			detailDto.setBeginTime(resultobj.getString("beginTime"));
			detailDto.setEndTime(resultobj.getString("endTime"));
			// Stored as an int here but read back as a boolean by getActFrequency, where true
			// marks a recurring activity.
			detailDto.setActFrequency(resultobj.getInt("actFrequency"));
			detailDto.setActiContinueDate(resultobj
					.getString("actiContinueDate"));
			detailDto.setActAddress(resultobj.getString("actAddress"));
			// A missing position presumably arrives as 0.0, which the map button treats as no map
			// data.
			detailDto.setLatitude(resultobj.getDouble("latitude"));
			detailDto.setLongitude(resultobj.getDouble("longitude"));
			detailDto.setOrgName(resultobj.getString("orgName"));
			detailDto.setSignUpedNum(resultobj.getInt("signUpedNum"));
			detailDto.setNeedPeopleNumber(resultobj.getInt("needPeopleNumber"));
			detailDto.setAreaName(resultobj.getString("areaName"));
			detailDto.setSerObName(resultobj.getString("serObName"));
			detailDto.setSerTypeName(resultobj.getString("serTypeName"));
			detailDto.setContacts(resultobj.getString("contacts"));
			detailDto.setTel(resultobj.getString("tel"));
			detailDto.setActDescribe(resultobj.getString("actDescribe"));
			detailDto.setIsJoin(resultobj.getInt("isJoin"));
			detailDto.setIsSignPower(resultobj.getInt("isSignPower"));
			detailDto.setCreaterId(resultobj.getString("createrId"));
			detailDto.setIsMine(resultobj.getInt("isMine"));
		} catch (Exception e) {
			ShowToastMsg("数据解析错误");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 将活动信息加载
	private void loadMessage() {
		actTitleTextView.setText(detailDto.getActTitle());
		actStateTextView.setText(detailDto.getActStatusName());
		CharityTimeTextView.setText(""
				+ DateUtil.formatTime(Integer.valueOf(detailDto.getActivityCharityTime())));
		timeTextView.setText(detailDto.getBeginTime() + " ~ "
				+ detailDto.getEndTime());
		// Recurring activities show a date range and append the weekdays they repeat on; single
		// ones show only the start date.
		if (detailDto.getActFrequency()) {
			dataTextView.setText(detailDto.getBeginDate() + " ~ "
					+ detailDto.getEndDate());
			String continueDate = detailDto.getActiContinueDate();
			timeTextView.setText(timeTextView.getText().toString() + "(每逢周"
					+ number2DayString(continueDate) + ")");
		} else {
			dataTextView.setText(detailDto.getBeginDate());
		}
		addressTextView.setText(detailDto.getActAddress());
		orgNameTextView.setText(detailDto.getOrgName());
		applicantsTextView.setText(detailDto.getSignUpedNum() + "");
		// A needed count of 0 means no limit: the two tip labels are hidden and "无限制" is shown
		// instead of a number.
		if (detailDto.getNeedPeopleNumber() != 0) {
			tips1TextView.setVisibility(View.VISIBLE);
			tips2TextView.setVisibility(View.VISIBLE);
			needPeopleTextView.setText(detailDto.getNeedPeopleNumber() + "");
		} else {
			tips1TextView.setVisibility(View.GONE);
			tips2TextView.setVisibility(View.GONE);
			needPeopleTextView.setText("无限制");
		}
		serObjNameTextView.setText(detailDto.getSerObName());
		serObjTypeTextView.setText(detailDto.getSerTypeName());
		contactsTextView.setText("" + detailDto.getContacts());
		telTextView.setText(detailDto.getTel());
		actDescribeTextView.setText(detailDto.getActDescribe());
	}

	// 星期转换
	private String number2DayString(String dayString) {
		String dayNames = "";
		// The input is a comma-separated list of day values, each turned into its short name by
		// WeekEnum.
		String[] valueStrings = dayString.split(",");
		if (valueStrings != null && valueStrings.length > 0) {
			for (String num : valueStrings) {
				// Every name gets a leading "、", so two values such as "1,3" build "、A、B" with A
				// and B their short names.
				dayNames += "、" + WeekEnum.getShortName(num);
			}
		}
		// Cutting off the first character drops the separator before the first name, turning
		// "、A、B" into "A、B".
		return dayNames.substring(1, dayNames.length());
	}

	// ============================================================================================
	/**
	 * 报名的请求
	 */
	private StringRequest requestSignin(String url,
			final Map<String, String> reqParams) {
		// 只记录参数名，避免令牌写入日志
		Log.d(TAG, "报名请求参数 :" + (JSON.toJSONString(reqParams.keySet())));
		// Shows a wait dialog with its own message; the error path and the reply path both close
		// it.
		showProgress(processDialog, "正在报名...");
		// 访问网路设置
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showProgress(processDialog, false);
						if (json2SignoffDto(response)) {
							// The mode is set to signed-up at once, then refreshMessage reloads
							// the details so powerCheck and actionCheck settle the final buttons.
							switchMode(MODE_HAVEBEEN);
							refreshMessage();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showProgress(processDialog, false);
						// 弹出提示
						ShowToastMsg("请求失败");
						VolleyLog.e("Error: ", error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Unlike the detail request, the token here is the one stored in signParams when
				// the button was pressed.
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}

	/**
	 * 取消报名的请求
	 */
	private StringRequest requestSignoff(String url,
			final Map<String, String> reqParams) {
		// 只记录参数名，避免令牌写入日志
		Log.d(TAG, "取消报名请求参数 :" + (JSON.toJSONString(reqParams.keySet())));
		showProgress(processDialog, "正在取消报名...");
		// 访问网路设置
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showProgress(processDialog, false);
						if (json2SignoffDto(response)) {
							// After a successful cancel the sign-up button returns at once, and
							// the reload below confirms it against the server.
							switchMode(MODE_WITHOUT);
							refreshMessage();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showProgress(processDialog, false);
						// 弹出提示
						ShowToastMsg("请求失败");
						VolleyLog.e("Error: ", error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}

	/**
	 * 报名或者取消报名的相应解析
	 * */
	private Boolean json2SignoffDto(String jsonString) {
		try {
			// Json数据解析
			JSONObject jsonObj = new JSONObject(jsonString);

			int code = jsonObj.getInt("code");
			String reason = jsonObj.getString("reason");
			// 异常处理
			if (code != Constant.RESPONSE_CODE_SUCCESS) {
				// A token-related code logs the user out and shows the re-login tip; any other
				// failure code shows the server's reason text.
				if (ResultCodeHandler.isToken(code)) {
					ShowToastMsg(R.string.token_error_tips);// 提示 重新登录
					// 注销
					JupiterApplication.logout(MessageActivity.this);
				} else {
					ShowToastMsg(reason);
				}
				return false;
			}
		} catch (Exception e) {
			ShowToastMsg("数据解析错误");
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
