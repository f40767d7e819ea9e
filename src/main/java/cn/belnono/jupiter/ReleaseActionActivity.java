/*
 * Builds and submits a new activity from one form. At creation it fills the organisation choices
 * from a JSON intent extra, and fills the service type and service object choices from two POST
 * requests. Every picker and choice dialog writes straight into one shared request DTO, while the
 * text fields are copied into it only when the release image is tapped. After that,
 * checkReleaseActivityDto validates the DTO and releaseRequest posts it with no retries. Weekday
 * picks for a repeating activity live in a static map that onCreate empties. On success the screen
 * opens a message screen with the new id and finishes; a token error code sends the user to login.
 */
package cn.belnono.jupiter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnono.jupiter.adapter.MyDialogAdapter;
import cn.belnono.jupiter.adapter.MyDialogMultiSelectAdapter;
import cn.belnono.jupiter.adapter.vo.MyDialogContentVo;
import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.MyOrgResDto;
import cn.belnono.jupiter.dto.ReleaseActivityReqDto;
import cn.belnono.jupiter.dto.ReleaseActivityResDto;
import cn.belnono.jupiter.dto.ServiceObjectResDto;
import cn.belnono.jupiter.dto.ServiceTypeResDto;
import cn.belnono.jupiter.enums.ActivityFrequencyEnum;
import cn.belnono.jupiter.enums.BelongAreaEnum;
import cn.belnono.jupiter.enums.WeekEnum;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;
import cn.belnono.jupiter.utils.VerifyUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReleaseActionActivity extends FragmentActivity {

	private static final String TAG = ReleaseActionActivity.class.getSimpleName();

	/**
	 * Tag on each release request, so a new submit can cancel any earlier release request that is
	 * still pending before it queues the next one.
	 */
	private static final String RELEASE_ACTION_TAG = "RELEASE_ACTION_TAG";

	private CheckBox frequenceCb;
	private RelativeLayout beginDateRl;
	private RelativeLayout endDateRl;
	private RelativeLayout continueRl;
	private RelativeLayout beginTimeRl;
	private RelativeLayout endTimeRl;

	private RelativeLayout orgRl;
	private RelativeLayout belongAreaRl;
	private RelativeLayout serviceObjectRl;
	private RelativeLayout serviceTypeRl;

	private EditText needPeopleNumberEt;
	private EditText contactEt;
	private EditText telEt;
	private EditText actDescribeEt;

	private ImageButton backBtn;
	private ImageView releaseIv;

	private RequestQueue requestQueue;

	/**
	 * Used for both the stored dates and the string comparisons in the date listeners. Year comes
	 * first and every field is zero-padded, so text order matches calendar order: a day "09" sorts
	 * before "10" in the same month.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Volley tags set on the service type and service object list requests.
	 */
	private String MY_SERVICETYPE_TAG = "MY_SERVICETYPE_TAG";
	private String MY_SERVICEOBJECT_TAG = "MY_SERVICEOBJECT_TAG";

	private static final String BEGIN_DATE_TAG = "BEGIN_DATE_TAG";
	private static final String BEGIN_TIME_TAG = "BEGIN_TIME_TAG";
	private static final String END_DATE_TAG = "END_DATE_TAG";
	private static final String END_TIME_TAG = "END_TIME_TAG";

	/**
	 * The one DTO that the whole screen fills step by step. Pickers and dialogs write into it as
	 * the user chooses, setActivityDtoValue copies the text fields at submit time, and getParams
	 * reads it when Volley builds the POST body.
	 */
	private final ReleaseActivityReqDto releaseActivityDto = new ReleaseActivityReqDto();

	/**
	 * Assigned in initSetListener, which has to run before the picker dialogs are built, because
	 * newInstance is handed these listener objects.
	 */
	private TimePickerDialog.OnTimeSetListener beginTimeSetListener;
	private TimePickerDialog.OnTimeSetListener endTimeSetListener;
	private DatePickerDialog.OnDateSetListener beginDateSetListener;
	private DatePickerDialog.OnDateSetListener endDateSetListener;

	/**
	 * Selected weekdays, keyed by weekday number as a string from "0" to "6". The value is only
	 * ever true, because unchecking removes the key, so the key set is exactly the selection. It
	 * is static and reached through getContinueCheck and setContinueCheckable.
	 */
	private static Map<String, Boolean> continueChecked = new HashMap<String, Boolean>();

	private ImageButton pickAddressBtn;
	private EditText addressShow;
	private EditText actTitleEt;

	/**
	 * Begin date parts as the date picker gives them, with a zero-based month as in Calendar.
	 * While bYear is -1 no begin date has been accepted, and the end-date listener and the weekday
	 * dialog test for this.
	 */
	private int bYear = -1;
	private int bMonth = -1;
	private int bDay = -1;

	/**
	 * End date parts, with the same zero-based month; eYear of -1 means no end date has been
	 * accepted yet.
	 */
	private int eYear = -1;
	private int eMonth = -1;
	private int eDay = -1;

	/**
	 * Output modes for getContinueCheckableString. CHINESE_TYPE maps each weekday number through
	 * WeekEnum.getShortName for display, and NUMBER_TYPE keeps the raw numbers for the DTO.
	 */
	private static final int CHINESE_TYPE = 0;
	private static final int NUMBER_TYPE = 1;

	/**
	 * Backing lists for the choice dialogs. The organisation list is filled at once in onCreate,
	 * but the other two are filled only when their requests answer, so a dialog opened earlier
	 * shows an empty list.
	 */
	private List<MyDialogContentVo> myOrgList = new ArrayList<MyDialogContentVo>();
	private List<MyDialogContentVo> myServiceTypeList = new ArrayList<MyDialogContentVo>();
	private List<MyDialogContentVo> myServiceObjectList = new ArrayList<MyDialogContentVo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. The request queue must exist before the two list requests are added,
		// and initView must find the views before initListener attaches listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_action);
		requestQueue = Volley.newRequestQueue(this);
		// Replacing the static map drops any weekday picks left over from an earlier instance of
		// this screen.
		continueChecked = new HashMap<String, Boolean>();
		setOrgExtraData();
		setServiceTypeExtraData();
		setServiceObjectExtraData();
		initView();
		initListener();
		textFilters();
	}

	/**
	 * 所属组织信息获取并赋值
	 */
	private void setOrgExtraData() {
		// The organisation list arrives as the JSON text of a BaseResponseDto. The TypeReference
		// keeps the generic result type, the result code is not checked here, and each result item
		// becomes an id/name pair.
		String myOrgString = getIntent().getStringExtra("MY_ORG_EXTRA_TAG");
		BaseResponseDto<MyOrgResDto> res = JSON.parseObject(myOrgString,
				new TypeReference<BaseResponseDto<MyOrgResDto>>() {
				});
		myOrgList.clear();
		for (MyOrgResDto dto : res.getResult()) {
			MyDialogContentVo vo = new MyDialogContentVo();
			vo.setId(dto.getId());
			vo.setName(dto.getName());
			myOrgList.add(vo);
		}
	}

	private void setServiceTypeExtraData() {
		// A progress dialog the user cannot cancel, which only the request's response or error
		// listener dismisses. onCreate shows two of these at once, one for each list request.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();

		// The params map is empty, so the POST carries no form fields.
		Map<String, String> reqParams = new HashMap<String, String>();
		StringRequest serrequest = getServiceTypeRequest(Constant.SERVICE_TYPE, reqParams, dialog);
		requestQueue.add(serrequest);
		requestQueue.start();

	}

	private void setServiceObjectExtraData() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();

		Map<String, String> reqParams = new HashMap<String, String>();
		StringRequest serrequest = getServiceObjectRequest(Constant.SERVICE_OBJECT, reqParams, dialog);
		requestQueue.add(serrequest);
		requestQueue.start();
	}

	/**
	 * 获取服务类型列表的String请求
	 * 
	 * @param requestUrl
	 *            String
	 * @param reqParams
	 *            Map
	 */
	private StringRequest getServiceTypeRequest(String requestUrl, final Map<String, String> reqParams,
			final ProgressDialog dialog) {
		// The dialog is dismissed before parsing, so it closes even when the body is not JSON. A
		// parse failure leaves res null and is only logged. A success code replaces the list
		// contents, and any other code shows the server's reason.
		StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "服务类型请求响应:" + response);
				dialog.dismiss();
				BaseResponseDto<ServiceTypeResDto> res = null;
				try { // 防止Server端返回非JSON格式
					res = JSON.parseObject(response, new TypeReference<BaseResponseDto<ServiceTypeResDto>>() {
					});
				} catch (Exception e) {
					Log.e(TAG, "服务类型请求响应JSON解析出错！");
				}
				if (res != null) {
					// The code is unboxed with intValue before it is compared with the success
					// constant.
					if (res.getCode().intValue() == Constant.RESPONSE_CODE_SUCCESS) {
						myServiceTypeList.clear();
						for (ServiceTypeResDto dto : res.getResult()) {
							MyDialogContentVo vo = new MyDialogContentVo();
							vo.setId(dto.getId());
							vo.setName(dto.getName());
							myServiceTypeList.add(vo);
						}
					} else {
						Toast.makeText(ReleaseActionActivity.this, res.getReason(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast.makeText(ReleaseActionActivity.this, "网络出错,服务类型加载失败！", Toast.LENGTH_SHORT).show();
			}
		}) {

			// Volley form-encodes the map returned here into the POST body. It is also logged as
			// JSON.
			@Override

			protected Map<String, String> getParams() throws AuthFailureError {
				Log.d(TAG, "服务类型请求:" + JSON.toJSONString(reqParams));
				return reqParams;
			}

		};
		request.setTag(MY_SERVICETYPE_TAG);
		return request;
	}

	/**
	 * 获取服务对象列表的String请求
	 * 
	 * @param requestUrl
	 *            String
	 * @param reqParams
	 *            Map
	 */
	private StringRequest getServiceObjectRequest(String requestUrl, final Map<String, String> reqParams,
			final ProgressDialog dialog) {
		// Works the same way as getServiceTypeRequest, except that it fills myServiceObjectList
		// and uses its own messages and tag.
		StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "服务对象请求响应:" + response);
				dialog.dismiss();
				BaseResponseDto<ServiceObjectResDto> res = null;
				try { // 防止Server端返回非JSON格式
					res = JSON.parseObject(response, new TypeReference<BaseResponseDto<ServiceObjectResDto>>() {
					});
				} catch (Exception e) {
					Log.e(TAG, "服务对象请求响应JSON解析出错！");
				}
				if (res != null) {
					if (res.getCode().intValue() == Constant.RESPONSE_CODE_SUCCESS) {
						myServiceObjectList.clear();
						for (ServiceObjectResDto dto : res.getResult()) {
							MyDialogContentVo vo = new MyDialogContentVo();
							vo.setId(dto.getId());
							vo.setName(dto.getName());
							myServiceObjectList.add(vo);
						}
					} else {
						Toast.makeText(ReleaseActionActivity.this, res.getReason(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast.makeText(ReleaseActionActivity.this, "网络出错,服务对象加载失败！", Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override

			protected Map<String, String> getParams() throws AuthFailureError {
				Log.d(TAG, "服务对象请求:" + JSON.toJSONString(reqParams));
				return reqParams;
			}

		};
		request.setTag(MY_SERVICEOBJECT_TAG);
		return request;
	}

	/**
	 * 从日期输入转换为yyyy-MM-dd格式
	 * 
	 * @param year
	 *            int
	 * @param month
	 *            int
	 * @param day
	 *            int
	 * @return String
	 */
	private String getDateString(int year, int month, int day) {
		// Calendar.set takes a zero-based month and zeroes the time of day, and only the date part
		// is formatted. For example (y, 0, 5) gives y-01-05. The Calendar is lenient, so a month
		// of 12 rolls into the next year.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, 0, 0, 0);
		Date date = cal.getTime();
		return sdf.format(date);
	}

	private void initSetListener() {
		// Two checks run in turn. A date whose string sorts before today's is rejected. If an end
		// date exists, the begin date must sort strictly before it, so a begin date equal to the
		// end date is refused. Only a date that passes both is stored, shown, and written into the
		// DTO.
		beginDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
				String bDateStr = getDateString(year, month, day);
				String todayStr = sdf.format(new Date());
				if (bDateStr.compareTo(todayStr) < 0) {
					Toast.makeText(ReleaseActionActivity.this, "不能选择今天以前的日期！", Toast.LENGTH_LONG).show();
				} else {
					// The test looks only at eYear, because the three end fields are always set
					// together in endDateSetListener.
					if (eYear != -1) {
						String eDateStr = getDateString(eYear, eMonth, eDay);
						if (bDateStr.compareTo(eDateStr) >= 0) {
							Toast.makeText(ReleaseActionActivity.this, "开始日期必须早于截止日期！", Toast.LENGTH_LONG).show();
							return;
						}
					}
					bYear = year;
					bMonth = month;
					bDay = day;
					((TextView) findViewById(R.id.release_action_begindate_showselect_tv)).setText(bDateStr);
					((TextView) findViewById(R.id.release_action_begindate_select_tv)).setVisibility(View.INVISIBLE);
					releaseActivityDto.setBeginDate(bDateStr);

				}
			}
		};

		// Mirror of the begin-date listener. The end date must not be before today, and it must
		// sort strictly after any accepted begin date.
		endDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
				String eDateStr = getDateString(year, month, day);
				String todayStr = sdf.format(new Date());
				if (eDateStr.compareTo(todayStr) < 0) {
					Toast.makeText(ReleaseActionActivity.this, "不能选择今天以前的日期！", Toast.LENGTH_LONG).show();
				} else {
					// With no begin date picked this formats the -1 placeholders. The result is
					// never compared, because the && stops at the bYear test first.
					String bDateStr = getDateString(bYear, bMonth, bDay);
					if (bYear != -1 && bDateStr.compareTo(eDateStr) >= 0) {
						Toast.makeText(ReleaseActionActivity.this, "截止日期不能早于开始日期！", Toast.LENGTH_LONG).show();
					} else {
						eYear = year;
						eMonth = month;
						eDay = day;
						((TextView) findViewById(R.id.release_action_enddate_showselect_tv)).setText(eDateStr);
						((TextView) findViewById(R.id.release_action_enddate_select_tv)).setVisibility(View.INVISIBLE);
						releaseActivityDto.setEndDate(eDateStr);
					}
				}
			}
		};

		// Only hour and minute count, because the Calendar is pinned to a fixed day. The 24-hour
		// zero-padded HH:mm text compares in clock order, so "09:30" < "14:00". An equal or later
		// begin time than the stored end time is refused.
		beginTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

				Calendar cal = Calendar.getInstance();
				// This five-argument set leaves the seconds from the current time in place, which
				// does not matter because only HH:mm is formatted.
				cal.set(2000, Calendar.JANUARY, 1, hourOfDay, minute);
				Date beginTime = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String formatBeginTime = sdf.format(beginTime);
				String formatEndTime = releaseActivityDto.getEndTime();
				if (formatEndTime != null && !formatEndTime.equals("") && formatBeginTime.compareTo(formatEndTime) >= 0) {
					Toast.makeText(ReleaseActionActivity.this, "开始时间不能晚于结束时间！", Toast.LENGTH_LONG).show();
				} else {
					((TextView) findViewById(R.id.release_action_begintime_showselect_tv)).setText(formatBeginTime);
					((TextView) findViewById(R.id.release_action_begintime_select_tv)).setVisibility(View.INVISIBLE);
					releaseActivityDto.setBeginTime(formatBeginTime);
				}
			}
		};

		// Mirror of the begin-time check. An end time equal to or earlier than the stored begin
		// time is refused, and an empty or missing begin time lets any end time through.
		endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

				Calendar cal = Calendar.getInstance();
				cal.set(2000, Calendar.JANUARY, 1, hourOfDay, minute);
				Date endTime = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String formatEndTime = sdf.format(endTime);
				String formatBeginTime = releaseActivityDto.getBeginTime();
				if (formatBeginTime != null && !formatBeginTime.equals("")
						&& formatBeginTime.compareTo(formatEndTime) >= 0) {
					Toast.makeText(ReleaseActionActivity.this, "结束时间不能早于开始时间！", Toast.LENGTH_LONG).show();
				} else {
					((TextView) findViewById(R.id.release_action_endtime_showselect_tv)).setText(formatEndTime);
					((TextView) findViewById(R.id.release_action_endtime_select_tv)).setVisibility(View.INVISIBLE);
					releaseActivityDto.setEndTime(formatEndTime);
				}
			}
		};
	}

	/**
	 * Re-enables the view whose id travels in msg.what, so one handler class can serve any view.
	 * The view is looked up again by id when the message arrives.
	 */
	static class DelayClickHandler extends Handler {
		private Activity activity;

		public DelayClickHandler(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.findViewById(msg.what).setClickable(true);
		}
	}

	/**
	 * Blocks repeat taps on a view for 800 ms. The handler is created on the calling thread's
	 * looper, which is the UI thread for these click listeners, and the view needs an id for the
	 * lookup to find it again.
	 */
	private void delayClickMethod(View view) {
		view.setClickable(false);
		Handler mHandler = new DelayClickHandler(this);
		mHandler.sendEmptyMessageDelayed(view.getId(), 800);
	}

	private void initListener() {

		// Must come first. The newInstance calls below capture the listener fields, and those
		// would still be null if this call came later.
		initSetListener();

		// Each picker dialog is created once, starting at today's date and the current time, and
		// is reused on every tap.
		final Calendar calendar = Calendar.getInstance();
		final DatePickerDialog beginDatePickerDialog = DatePickerDialog.newInstance(beginDateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

		final TimePickerDialog beginTimePickerDialog = TimePickerDialog.newInstance(beginTimeSetListener,
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);

		final DatePickerDialog endDatePickerDialog = DatePickerDialog.newInstance(endDateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

		final TimePickerDialog endTimePickerDialog = TimePickerDialog.newInstance(endTimeSetListener,
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);

		// Unchecking hides the end date and weekday rows but does not clear values already chosen
		// for them.
		frequenceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int visibility = isChecked ? View.VISIBLE : View.GONE;
				endDateRl.setVisibility(visibility);
				continueRl.setVisibility(visibility);
			}
		});

		beginDateRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginDatePickerDialog.setVibrate(false);
				// The range is read on each tap: the current year and the two after it, so the
				// picker never offers years before the current one, nor an empty range.
				beginDatePickerDialog.setYearRange(Calendar.getInstance().get(Calendar.YEAR),
						Calendar.getInstance().get(Calendar.YEAR) + 2);
				beginDatePickerDialog.setCloseOnSingleTapDay(false);
				delayClickMethod(beginDateRl);
				// Together with the 800 ms block, this check stops a fast second tap from showing
				// a fragment that has already been added.
				if (!beginDatePickerDialog.isAdded()) {
					beginDatePickerDialog.show(getSupportFragmentManager(), BEGIN_DATE_TAG);
				}
			}
		});

		endDateRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endDatePickerDialog.setVibrate(false);
				endDatePickerDialog.setYearRange(Calendar.getInstance().get(Calendar.YEAR),
						Calendar.getInstance().get(Calendar.YEAR) + 2);
				endDatePickerDialog.setCloseOnSingleTapDay(false);
				delayClickMethod(endDateRl);
				if (!endDatePickerDialog.isAdded()) {
					endDatePickerDialog.show(getSupportFragmentManager(), END_DATE_TAG);
				}
			}
		});

		beginTimeRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginTimePickerDialog.setVibrate(false);
				beginTimePickerDialog.setCloseOnSingleTapMinute(false);
				beginTimeRl.setClickable(false);
				delayClickMethod(beginTimeRl);
				if (!beginTimePickerDialog.isAdded()) {
					beginTimePickerDialog.show(getSupportFragmentManager(), BEGIN_TIME_TAG);
				}
			}
		});

		endTimeRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endTimePickerDialog.setVibrate(false);
				endTimePickerDialog.setCloseOnSingleTapMinute(false);
				delayClickMethod(endTimeRl);
				if (!endTimePickerDialog.isAdded()) {
					endTimePickerDialog.show(getSupportFragmentManager(), END_TIME_TAG);
				}
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		releaseIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The soft keyboard is hidden before validation, so the result toast is not
				// covered.
				View view = getWindow().peekDecorView(); // 把输入法键盘隐藏
				if (view != null) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// The text fields are copied into the DTO before validation, because
				// checkReleaseActivityDto reads only the DTO. The log uses toLogJson, so the token
				// is left out.
				setActivityDtoValue();
				Log.e(TAG, toLogJson(releaseActivityDto));
				boolean canSubmit = checkReleaseActivityDto();
				if (canSubmit) {
					// 避免连续点击多次提交相同的请求到Server
					delayClickMethod(releaseIv);
					Log.e(TAG, new Date().getTime() + "");
					final ProgressDialog progressDialog = new ProgressDialog(ReleaseActionActivity.this);
					releaseIv.setClickable(false);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("发布中...");
					progressDialog.show();
					// Any earlier release request still queued is cancelled before this one is
					// added. The button comes back after 800 ms through delayClickMethod, and
					// again from the response listeners.
					requestQueue.cancelAll(RELEASE_ACTION_TAG);
					StringRequest request = releaseRequest(Constant.RELEASE_ACTVITY, progressDialog);
					requestQueue.add(request);
					requestQueue.start();
				} else {
					Toast.makeText(ReleaseActionActivity.this, "发布活动资料输入不完整，或者不符合要求！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		orgRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog layout is inflated fresh on each tap. With fewer than 7 items the
				// list is shrunk to fit its rows; with 7 or more it keeps its layout height and
				// scrolls.
				View dialogView = LayoutInflater.from(ReleaseActionActivity.this).inflate(R.layout.mydialog, null);
				final Dialog dialog = new Dialog(ReleaseActionActivity.this, R.style.MyDialogTheme);
				final ListView myListView = ((ListView) dialogView.findViewById(R.id.mydialog_content_lv));
				TextView titleView = ((TextView) dialogView.findViewById(R.id.mydialog_title_tv));
				titleView.setText("组织");
				MyDialogAdapter adapter = new MyDialogAdapter(ReleaseActionActivity.this, myOrgList);
				myListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (myOrgList.size() < 7) {
					resetListViewHeight(myListView);
				}
				if (myOrgList.size() == 0) {
					titleView.setText("没有可选择的组织");
				}
				dialog.setContentView(dialogView);
				dialog.show();
				myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						((TextView) findViewById(R.id.release_action_org_showselect_tv))
								.setText(myOrgList.get(position).getName());
						((TextView) findViewById(R.id.release_action_org_select_tv)).setVisibility(View.INVISIBLE);
						dialog.dismiss();
						// position indexes the same myOrgList object the adapter shows, so the
						// stored id matches the name that was shown.
						releaseActivityDto.setOrgId(myOrgList.get(position).getId());
					}
				});
			}
		});

		belongAreaRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View dialogView = LayoutInflater.from(ReleaseActionActivity.this).inflate(R.layout.mydialog, null);
				final Dialog dialog = new Dialog(ReleaseActionActivity.this, R.style.MyDialogTheme);
				final ListView myListView = ((ListView) dialogView.findViewById(R.id.mydialog_content_lv));
				((TextView) dialogView.findViewById(R.id.mydialog_title_tv)).setText("所属地区");

				// Rebuilt from BelongAreaEnum on each tap, in declaration order. Each enum id
				// becomes the DTO's area code.
				final List<MyDialogContentVo> areaList = new ArrayList<MyDialogContentVo>();
				BelongAreaEnum[] belongAreaEnum = BelongAreaEnum.values();
				for (BelongAreaEnum e : belongAreaEnum) {
					MyDialogContentVo vo = new MyDialogContentVo();
					vo.setId(e.getId());
					vo.setName(e.getName());
					areaList.add(vo);
				}

				MyDialogAdapter adapter = new MyDialogAdapter(ReleaseActionActivity.this, areaList);
				myListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (areaList.size() < 7) {
					resetListViewHeight(myListView);
				}
				dialog.setContentView(dialogView);
				dialog.show();
				myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						((TextView) findViewById(R.id.release_action_belong_area_showselect_tv))
								.setText(areaList.get(position).getName());
						((TextView) findViewById(R.id.release_action_belong_area_select_tv))
								.setVisibility(View.INVISIBLE);
						dialog.dismiss();
						releaseActivityDto.setAreaCode(areaList.get(position).getId());
					}
				});

			}
		});

		serviceObjectRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View dialogView = LayoutInflater.from(ReleaseActionActivity.this).inflate(R.layout.mydialog, null);
				final Dialog dialog = new Dialog(ReleaseActionActivity.this, R.style.MyDialogTheme);
				final ListView myListView = ((ListView) dialogView.findViewById(R.id.mydialog_content_lv));
				TextView titleView = (TextView) dialogView.findViewById(R.id.mydialog_title_tv);
				titleView.setText("服务对象");

				// Shares myServiceObjectList with the adapter. It stays empty until the service
				// object request succeeds, and then the title says nothing is available.
				MyDialogAdapter adapter = new MyDialogAdapter(ReleaseActionActivity.this, myServiceObjectList);
				myListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (myServiceObjectList.size() < 7) {
					resetListViewHeight(myListView);
				}
				if (myServiceObjectList.size() == 0) {
					titleView.setText("没有可选择的服务对象");
				}
				dialog.setContentView(dialogView);
				dialog.show();
				myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						((TextView) findViewById(R.id.release_action_service_object_showselect_tv))
								.setText(myServiceObjectList.get(position).getName());
						((TextView) findViewById(R.id.release_action_service_object_select_tv))
								.setVisibility(View.INVISIBLE);
						dialog.dismiss();
						releaseActivityDto.setSerObjId(myServiceObjectList.get(position).getId());
					}
				});

			}
		});

		serviceTypeRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View dialogView = LayoutInflater.from(ReleaseActionActivity.this).inflate(R.layout.mydialog, null);
				final Dialog dialog = new Dialog(ReleaseActionActivity.this, R.style.MyDialogTheme);
				final ListView myListView = ((ListView) dialogView.findViewById(R.id.mydialog_content_lv));
				TextView titleView = (TextView) dialogView.findViewById(R.id.mydialog_title_tv);
				titleView.setText("服务类型");

				// The same dialog flow as the organisation choice, here over myServiceTypeList and
				// writing the service type id.
				MyDialogAdapter adapter = new MyDialogAdapter(ReleaseActionActivity.this, myServiceTypeList);
				myListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (myServiceTypeList.size() < 7) {
					resetListViewHeight(myListView);
				}
				if (myServiceTypeList.size() == 0) {
					titleView.setText("没有可选择的服务类型");
				}
				dialog.setContentView(dialogView);
				dialog.show();
				myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						((TextView) findViewById(R.id.release_action_service_type_showselect_tv))
								.setText(myServiceTypeList.get(position).getName());
						((TextView) findViewById(R.id.release_action_service_type_select_tv))
								.setVisibility(View.INVISIBLE);
						dialog.dismiss();
						releaseActivityDto.setSerTypeId(myServiceTypeList.get(position).getId());

					}
				});

			}
		});

		continueRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the weekdays that fall between the two dates. DAY_OF_WEEK - 1 maps
				// Sunday to 0 through Saturday to 6.
				Set<Integer> weekBetweenTwoDate = new HashSet<Integer>();
				if (bYear != -1 && eYear != -1) {
					// 获取两个截至日期之间的星期的取值
					Calendar bCal = Calendar.getInstance();
					// The begin calendar sits at 01:00 and the end at 00:00. Because of this
					// offset a begin date equal to the end date counts as after it and is refused
					// below.
					bCal.set(bYear, bMonth, bDay, 1, 0, 0);
					Calendar eCal = Calendar.getInstance();
					eCal.set(eYear, eMonth, eDay, 0, 0, 0);
					if (eCal.before(bCal)) {
						Toast.makeText(ReleaseActionActivity.this, "截止日期必须大于开始日期!", Toast.LENGTH_LONG).show();
						return;
					}
					// Each pass adds the day before testing, so the end day is included. For
					// Monday to Wednesday it adds 1 at Mon 01:00, 2 at Tue 01:00, then 3 at Wed
					// 01:00, which is past Wed 00:00 and ends the loop with {1,2,3}. A week or
					// longer stops as soon as all 7 days are found.
					for (;;) {
						weekBetweenTwoDate.add(bCal.get(Calendar.DAY_OF_WEEK) - 1);
						if (bCal.compareTo(eCal) > 0) {
							break;
						}
						if (weekBetweenTwoDate.size() == 7) {
							break;
						}
						bCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					// A HashSet has no order, so the days are copied into a list and sorted to
					// show from 0 to 6.
					final List<Integer> sortWeekBetweenTwoDate = new ArrayList<Integer>();
					for (Integer i : weekBetweenTwoDate) {
						sortWeekBetweenTwoDate.add(i);
					}
					Collections.sort(sortWeekBetweenTwoDate, new Comparator<Integer>() {
						@Override
						public int compare(Integer lhs, Integer rhs) {
							return lhs.compareTo(rhs);
						}
					});
					View dialogView = LayoutInflater.from(ReleaseActionActivity.this).inflate(R.layout.mydialog2, null);
					final Dialog dialog = new Dialog(ReleaseActionActivity.this, R.style.MyDialogTheme);
					// The dialog cannot be cancelled, so only the submit row closes it.
					dialog.setCancelable(false);
					final ListView myListView = ((ListView) dialogView.findViewById(R.id.mydialog2_content_lv));
					TextView titleView = (TextView) dialogView.findViewById(R.id.mydialog2_title_tv);
					RelativeLayout submitRl = (RelativeLayout) dialogView.findViewById(R.id.mydialog2_submit_rl);
					titleView.setText("持续日期");

					final List<MyDialogContentVo> weekList = new ArrayList<MyDialogContentVo>();
					for (Integer i : sortWeekBetweenTwoDate) {
						// Each row's id is the weekday number as a string, the same key format
						// that continueChecked uses.
						weekList.add(new MyDialogContentVo(i.toString(), WeekEnum.getName(i.toString())));
					}

					MyDialogMultiSelectAdapter adapter = new MyDialogMultiSelectAdapter(ReleaseActionActivity.this,
							weekList);
					myListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Always resized, because the list never holds more than 7 rows.
					resetListViewHeight(myListView);
					dialog.setContentView(dialogView);
					dialog.show();
					myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Flips the row's checkbox and mirrors the new state into
							// continueChecked. The map is not cleared between openings, so earlier
							// picks stay.
							CheckBox cb = ((CheckBox) view.findViewById(R.id.mydialog2_multiselect_cb));
							cb.setChecked(!cb.isChecked());
							setContinueCheckable(weekList.get(position).getId(), cb.isChecked());
						}
					});

					submitRl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((TextView) findViewById(R.id.release_action_continue_showselect_tv))
									.setText(getContinueCheckableString(CHINESE_TYPE));
							((TextView) findViewById(R.id.release_action_continue_select_tv))
									.setVisibility(View.INVISIBLE);
							dialog.dismiss();
						}
					});

				} else {
					Toast.makeText(ReleaseActionActivity.this, "请先输入完成开始日期与截止日期!", Toast.LENGTH_LONG).show();
					return;
				}
			}
		});

		// 获取地址按钮监听
		pickAddressBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ReleaseActionActivity.this, MapSelectActivity.class);
				// Opens the map in select mode when no longitude is stored. Otherwise it opens in
				// change mode with the stored coordinates, which are parsed as doubles and so must
				// be numeric text.
				if (releaseActivityDto.getLongitude() == null || releaseActivityDto.getLongitude().equals("")) {
					intent.putExtra(Constant.MAP_MODE, Constant.MAPMODE_SELECT);
				} else { // 已经有了地址，需要修改
					intent.putExtra(Constant.MAP_MODE, Constant.MAPMODE_CHANGE);
					intent.putExtra(Constant.LATITUDE, Double.parseDouble(releaseActivityDto.getLatitude()));
					intent.putExtra(Constant.LONGITUDE, Double.parseDouble(releaseActivityDto.getLongitude()));
				}
				startActivityForResult(intent, Constant.RELEASE_ACTIVTY_MAP_REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on the map's result code with data present, and only when the back-or-submit
		// extra is "1". The coordinates are stored as strings, and the address text is copied into
		// the DTO at release.
		if (resultCode == Constant.RELEASE_ACTIVTY_MAP_RESULT_CODE && data != null) {
			String backOrSubmit = data.getStringExtra(Constant.BACK_OR_SUBMIT);
			if (backOrSubmit != null && backOrSubmit.equals("1")) { // 点击了完成
				releaseActivityDto.setLatitude(data.getStringExtra(Constant.LATITUDE));
				releaseActivityDto.setLongitude(data.getStringExtra(Constant.LONGITUDE));
				addressShow.setText(data.getStringExtra(Constant.ADDRESS));
			}
		}
	}

	// 文本过滤器
	private void textFilters() {
	}

	private void initView() {
		frequenceCb = (CheckBox) findViewById(R.id.release_action_frequence_cb);
		beginDateRl = (RelativeLayout) findViewById(R.id.release_action_begindate_rl);
		endDateRl = (RelativeLayout) findViewById(R.id.release_action_enddate_rl);
		continueRl = (RelativeLayout) findViewById(R.id.release_action_continue_rl);
		beginTimeRl = (RelativeLayout) findViewById(R.id.release_action_begintime_rl);
		endTimeRl = (RelativeLayout) findViewById(R.id.release_action_endtime_rl);
		backBtn = (ImageButton) findViewById(R.id.release_action_title_back);
		orgRl = (RelativeLayout) findViewById(R.id.release_action_org_rl);
		belongAreaRl = (RelativeLayout) findViewById(R.id.release_action_belong_area_rl);
		serviceObjectRl = (RelativeLayout) findViewById(R.id.release_action_service_object_rl);
		serviceTypeRl = (RelativeLayout) findViewById(R.id.release_action_service_type_rl);
		releaseIv = (ImageView) findViewById(R.id.release_action_release_iv);

		pickAddressBtn = (ImageButton) findViewById(R.id.release_action_pick_address_ib);
		addressShow = (EditText) findViewById(R.id.release_action_address_showselect_et);

		needPeopleNumberEt = (EditText) findViewById(R.id.release_action_need_people_et);
		contactEt = (EditText) findViewById(R.id.release_action_contactonsite_et);
		telEt = (EditText) findViewById(R.id.release_action_contact_number_et);
		actDescribeEt = (EditText) findViewById(R.id.release_action_action_desc_et);
		actTitleEt = (EditText) findViewById(R.id.release_action_actiontitle_et);

		// The contact field starts with the application's stored name, which the user can edit.
		contactEt.setText(JupiterApplication.getName());
	}

	/**
	 * Returns the live static map itself, not a copy.
	 */
	public static Map<String, Boolean> getContinueCheck() {
		return continueChecked;
	}

	/**
	 * Puts true or removes the key, so the key set stays exactly the current selection.
	 */
	public static void setContinueCheckable(String id, boolean check) {
		if (check) {
			continueChecked.put(id, true);
		} else {
			continueChecked.remove(id);
		}
	}

	/**
	 * 转换为持续日期要DB保存格式
	 */
	public String getContinueCheckableString(int type) {
		// Builds a comma-joined string of the selected days. The keys are trimmed and then sorted
		// as strings, which matches numeric order for single digits. For keys {"3","1","5"},
		// NUMBER_TYPE gives "1,3,5" and CHINESE_TYPE gives the three short names in that order. No
		// days gives "".
		String returnStr = "";
		Set<String> sets = continueChecked.keySet();
		List<String> tmp = new ArrayList<String>();
		for (String str : sets) {
			tmp.add(str.trim());
		}
		Collections.sort(tmp, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		int size = tmp.size();
		for (int i = 0; i < size; i++) {
			if (type == CHINESE_TYPE) {
				returnStr += WeekEnum.getShortName(tmp.get(i)) + (i != size - 1 ? "," : "");
			} else {
				returnStr += tmp.get(i) + (i != size - 1 ? "," : "");
			}
		}
		return returnStr;
	}

	/**
	 * Sets a ListView's height to its full content height. Each row is measured with no size
	 * limit, the heights are summed, and one divider is added per gap. For example, 3 rows of 60
	 * px with a 2 px divider gives 180 + 2 × 2 = 184.
	 */
	public static void resetListViewHeight(ListView listView) {

		ListAdapter mAdapter = listView.getAdapter();

		if (mAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, listView);
				mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// An empty adapter gives height 0 here, instead of a negative result from multiplying
			// the divider by count - 1 = -1.
			if (totalHeight == 0) {
				params.height = 0;
			} else {
				params.height = (listView.getDividerHeight() * (mAdapter.getCount() - 1)) + totalHeight;
			}
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			Log.w("HEIGHT", params.height + "");
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	/**
	 * Copies the text fields and the frequency into the DTO. The weekday string is written only
	 * when the frequency box is checked, and the token is read from the application.
	 */
	private void setActivityDtoValue() {
		String actTitle = actTitleEt.getText().toString();
		releaseActivityDto.setActTitle(actTitle);
		boolean actFrequency = frequenceCb.isChecked();
		String frequencyId = actFrequency ? ActivityFrequencyEnum.CONTINUE.getId() : ActivityFrequencyEnum.ONCE.getId();
		releaseActivityDto.setActFrequency(frequencyId);
		if (actFrequency) {
			releaseActivityDto.setActiContinueDate(getContinueCheckableString(NUMBER_TYPE));
		}
		String needPeopleNumber = needPeopleNumberEt.getText().toString();
		releaseActivityDto.setNeedPeopleNumber(needPeopleNumber);
		String contacts = contactEt.getText().toString();
		releaseActivityDto.setContacts(contacts);
		String tel = telEt.getText().toString();
		releaseActivityDto.setTel(tel);
		String actDescribe = actDescribeEt.getText().toString();
		releaseActivityDto.setActDescribe(actDescribe);
		String actAddress = addressShow.getText().toString(); // 与实际显示内容一致。
		releaseActivityDto.setActAddress(actAddress);
		releaseActivityDto.setToken(JupiterApplication.getToken());
	}

	/**
	 * Runs every check without returning early, so flag ends false if any rule fails. Begin and
	 * end times are not checked.
	 */
	private boolean checkReleaseActivityDto() {
		boolean flag = true;
		String orgId = releaseActivityDto.getOrgId();
		if (orgId == null || orgId.equals("")) {
			flag = false;
		}
		String actTitle = releaseActivityDto.getActTitle();
		if (actTitle == null) {
			flag = false;
		} else {
			double actTitleLen = VerifyUtil.getCharacterNum(actTitle);
			// The title must count between 2 and 100 characters as VerifyUtil.getCharacterNum
			// measures them, both limits included.
			if (actTitleLen < 2.0 || actTitleLen > 100.0) {
				flag = false;
			}
		}
		String actFrequency = releaseActivityDto.getActFrequency();
		if (actFrequency == null || actFrequency.equals("")) {
			flag = false;
		}
		String beginDate = releaseActivityDto.getBeginDate();
		if (beginDate == null || beginDate.equals("")) {
			flag = false;
		}
		String endDate = releaseActivityDto.getEndDate();
		// An end date is required only for the repeating frequency. A one-off activity passes
		// without one.
		if (actFrequency != null && actFrequency.equals(ActivityFrequencyEnum.CONTINUE.getId())) {
			if (endDate == null || endDate.equals("")) {
				flag = false;
			}
		}
		String actAddress = releaseActivityDto.getActAddress();
		if (actAddress == null || actAddress.equals("")
				|| VerifyUtil.getCharacterNum(actAddress) > 512.0) {
			flag = false;
		}
		String areaId = releaseActivityDto.getAreaCode();
		if (areaId == null || areaId.equals("")) {
			flag = false;
		}
		String serObjId = releaseActivityDto.getSerObjId();
		if (serObjId == null || serObjId.equals("")) {
			flag = false;
		}
		String serTypeId = releaseActivityDto.getSerTypeId();
		if (serTypeId == null || serTypeId.equals("")) {
			flag = false;
		}
		String needPeopleNumber = releaseActivityDto.getNeedPeopleNumber();
		// The people count is optional, and an empty value passes. Anything else must parse to an
		// int above zero, so "0" and "abc" both fail.
		if (needPeopleNumber != null && !needPeopleNumber.equals("")) {
			try {
				Integer tmp = Integer.parseInt(needPeopleNumber);
				if (tmp <= 0) {
					flag = false;
				}
			} catch (Exception e) {
				flag = false;
			}
		}
		String contacts = releaseActivityDto.getContacts();
		if (contacts == null || contacts.equals("")) {
			flag = false;
		}
		String tel = releaseActivityDto.getTel();
		// The phone number must pass VerifyUtil.isValidMobileNo. The description is optional but
		// limited to 1000 counted characters.
		if (tel == null || !VerifyUtil.isValidMobileNo(tel)) {
			flag = false;
		}
		String actDescribe = releaseActivityDto.getActDescribe();
		if (actDescribe != null
				&& VerifyUtil.getCharacterNum(actDescribe) > 1000.0) {
			flag = false;
		}
		return flag;
	}

	// 日志输出时不包含token
	private static String toLogJson(Object obj) {
		// Serialises with a property filter that drops anything named token. It is used for both
		// the DTO and the POST params when logging.
		SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
		filter.getExcludes().add("token");
		return JSON.toJSONString(obj, filter);
	}

	private StringRequest releaseRequest(String requestUrl, final ProgressDialog dialog) {
		// The success code is checked first; a code whose text starts with the token-error prefix
		// comes next. Every path that gets a response dismisses the dialog at the end.
		StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "发布活动响应结果：" + response);
				BaseResponseDto<ReleaseActivityResDto> res = null;
				try {
					res = JSON.parseObject(response, new TypeReference<BaseResponseDto<ReleaseActivityResDto>>() {
					});
				} catch (Exception e) {
					Log.e("TAG", "发布活动响应DTO JSON格式不符合！");
				}
				if (res != null) {
					if (res.getCode().intValue() == Constant.RESPONSE_CODE_SUCCESS) {
						Toast.makeText(ReleaseActionActivity.this, "发布活动成功！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						String id = "";
						List<ReleaseActivityResDto> result = res.getResult();
						// The first result's id is passed on. An empty or missing result passes ""
						// instead.
						if (result != null && result.size() > 0) {
							id = result.get(0).getId();
						}

						Log.d(TAG, "发布活动响应结果ID：" + id);
						intent.putExtra(Constant.ACTIONID, id);
						intent.setClass(ReleaseActionActivity.this, MessageActivity.class);
						startActivity(intent);
						// finish removes the form, so going back from the message screen does not
						// return to a form already submitted.
						finish();
					} else if (res.getCode().toString().startsWith(Constant.TOKEN_ERROR_START_WITH)) {
						// token失效，提示重新登录
						Toast.makeText(ReleaseActionActivity.this, R.string.token_error_tips, Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						intent.setClass(ReleaseActionActivity.this, LoginActivity.class);
						startActivity(intent);
						// The user stays on the form with its values, so after logging in they can
						// tap release again.
						releaseIv.setClickable(true);
					} else {
						Toast.makeText(ReleaseActionActivity.this, res.getReason(), Toast.LENGTH_SHORT).show();
						releaseIv.setClickable(true);
					}
				} else {
					// A body that cannot be parsed only logs. The button comes back through the
					// 800 ms handler.
					Log.e(TAG, "发布活动响应解析出来结果null！");
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				releaseIv.setClickable(true);
				dialog.dismiss();
				Toast.makeText(ReleaseActionActivity.this, "发布活动失败", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// The params are built from the DTO when Volley dispatches the request, not when
				// the request is created.
				Map<String, String> params = DtoUtil.getPostParams(releaseActivityDto);
				Log.d(TAG, "发布活动请求参数:" + toLogJson(params));
				return params;
			}
		};

		// A 10 second timeout with zero retries and a 1.0 backoff. Volley does not resend the POST
		// after a timeout, so one tap sends the activity at most once.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 0, 1.0F);
		request.setRetryPolicy(policy);
		request.setTag(RELEASE_ACTION_TAG);
		return request;
	}
}
