/*
 * Shows the signed-in user's name, a QR image of their volunteer number, their charity time and a
 * list of their activities, each loaded by a Volley POST from a queue built in onCreateView and
 * stopped in onDestroyView. getMyActivityList is the single refresh entry: it also fires
 * getMycharityTime, clears the list, shows the progress dialog and sends the list request.
 * Responses fill the adapter or switch to the reload tip through showListOrError; a token-error
 * code calls deleteLoginInfo and opens LoginActivity, and a 1050 result reloads. Each request kind
 * has its own tag, so a newer request cancels only the older one of the same kind.
 */
package cn.belnono.jupiter.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnono.jupiter.JupiterApplication;
import cn.belnono.jupiter.LoginActivity;
import cn.belnono.jupiter.MessageActivity;
import cn.belnono.jupiter.MyActionActivity;
import cn.belnono.jupiter.QrCodeShowActivity;
import cn.belnono.jupiter.R;
import cn.belnono.jupiter.adapter.MainTab01Adapter;
import cn.belnono.jupiter.adapter.vo.MainTab01ListVo;
import cn.belnono.jupiter.dto.ActivityListResDto;
import cn.belnono.jupiter.dto.ActivityMyListReqDto;
import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.CharityTimeReqDto;
import cn.belnono.jupiter.dto.CharityTimeResDto;
import cn.belnono.jupiter.dto.ListResponseDto;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;
import cn.belnono.jupiter.utils.PublicTools;
import cn.belnono.jupiter.utils.ResultCodeHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的活动Fragment
 */
public class MineFragment extends Fragment {

	private static final String TAG = MineFragment.class.getSimpleName();

	/**
	 * Tag of list requests; the dialog's cancel listener and each new list load cancel only
	 * requests carrying it.
	 */
	private static final String MY_ACTIVITY_TAG = "MY_ACTIVITY_TAG";

	/**
	 * One dialog reused for every list load; each load dismisses it if it is still showing, then
	 * reconfigures it and shows it.
	 */
	private ProgressDialog dialog;

	/**
	 * Request code passed to LoginActivity on a token error; onActivityResult does not check it.
	 */
	public static final int REQUEST_CODE = 1051;

	/** 更多按钮 **/
	private ImageButton moreButton;
	/** ListView **/
	private ListView listView;
	/** 我的活动列表查询RequestQueue **/
	private RequestQueue requestQueue;
	/** ListViewApdapter **/
	private MainTab01Adapter adapter;
	/**
	 * Tag of charity-time requests, kept apart from MY_ACTIVITY_TAG so cancelling one kind leaves
	 * the other running.
	 */
	private static final String REFRESH_TAG = "REFRESH_TAG";
	/**
	 * Sent as pageMax with pageIndex 1, so each load asks only for the first page, and the
	 * adapter's more-click row is turned off.
	 */
	private static final String PAGE_MAX = "4";
	/** 二维码图片 **/
	private ImageButton qrCodeButton;
	// 姓名
	private TextView nameTv;
	// 公益时间
	private TextView mycharitytime;
	
	/**
	 * Shown in place of the list when a load fails or is cancelled; tapping it reloads.
	 */
	private TextView errorTips;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_tab_03,
				container, false);
		// A fresh queue for each view; onDestroyView stops it so queued requests are not
		// dispatched after the views their callbacks touch are gone.
		requestQueue = Volley.newRequestQueue(getActivity());
		dialog = new ProgressDialog(getActivity());
		// initView must run before setData, initListener and getMyActivityList, which all use the
		// views it looks up.
		initView(rootView);
		setData();
		initListener();
		getMyActivityList();
		Log.d(TAG, "onCreateView");
		return rootView;
	}

	@Override
	public void onDestroyView() {
		requestQueue.stop();
		super.onDestroyView();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any requestCode with resultCode 1050 reloads both the list and the charity time; other
		// results leave the screen as it is.
		if (resultCode == 1050) {
			getMyActivityList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 获取我的活动列表
	 */
	private void getMyActivityList() {
		// Charity time is refreshed with the list, so every reload path (first view, login return,
		// reload tip) refreshes both.
		getMycharityTime();
		List<MainTab01ListVo> data = new ArrayList<MainTab01ListVo>();
		// A new adapter over an empty list clears the rows from the previous load before the
		// request is sent.
		adapter = new MainTab01Adapter(getActivity(), data);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Dismissed first so it is shown afresh with the message and cancel listener set below.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.setMessage("加载中...");
		dialog.setCancelable(true);
		// Backing out of the dialog drops the list request and shows the reload tip; the
		// charity-time request carries another tag and keeps going.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d(TAG, "CANCEL REQUEST!!!!");
				requestQueue.cancelAll(MY_ACTIVITY_TAG);
				showListOrError(false);
			}
		});
		dialog.show();
		ActivityMyListReqDto reqDto = new ActivityMyListReqDto();
		reqDto.setType("my");
		// "0,1" are the values ActivityStatusEnum gives NO_START and IN.
		reqDto.setStatusArray("0,1");
		reqDto.setPageIndex("1");
		reqDto.setPageMax(PAGE_MAX);
		reqDto.setToken(JupiterApplication.getToken());
		Map<String, String> reqParams = DtoUtil.getPostParams(reqDto);
		StringRequest request = myActivityRequest(Constant.ACTIVITYLIST,
				dialog, reqParams);
		// Cancelling first means an older list request still in flight never delivers its response
		// over this one.
		requestQueue.cancelAll(MY_ACTIVITY_TAG);
		requestQueue.add(request);
		requestQueue.start();
	}

	/**
	 * Builds the tagged list POST; the dialog is passed in so that both callbacks dismiss it
	 * whatever the outcome.
	 */
	private StringRequest myActivityRequest(String url,
			final ProgressDialog dialog, final Map<String, String> reqParams) {
		StringRequest request = new StringRequest(Method.POST, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "dialog dismiss");
						// Dismissed before parsing so it closes on every reply, including
						// malformed ones.
						dialog.dismiss();
						ListResponseDto<ActivityListResDto> res = null;
						// A parse failure is logged and leaves res null, which the outer else
						// turns into the reload tip.
						try {
							res = JSON
									.parseObject(
											response,
											new TypeReference<ListResponseDto<ActivityListResDto>>() {
											});
						} catch (Exception e) {
							Log.e(TAG, "我的活动列表请求返回JSON格式有问题！");
						}
						if (res != null) {
							// On success the adapter's data is replaced with the converted rows
							// and the more-click entry is hidden.
							if (res.getCode() == Constant.RESPONSE_CODE_SUCCESS) {
								showListOrError(true);
								List<ActivityListResDto> resDtoList = res.getResult();
								List<MainTab01ListVo> data = MainTab01ListVo
										.activityResDto2Vo(resDtoList);
								adapter.setShowClickMore(false);
								adapter.setData(data);
								adapter.notifyDataSetChanged();
							} else if (res
									.getCode()
									.toString()
									.startsWith(
											Constant.TOKEN_ERROR_START_WITH)) {
								// Token error: the code's string form is matched by prefix, list
								// and tip visibility stay as they are, and login is opened for a
								// result.
								Toast.makeText(getActivity(),
										R.string.token_error_tips,
										Toast.LENGTH_SHORT).show();
								JupiterApplication.deleteLoginInfo(getActivity());
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										LoginActivity.class);
								intent.putExtra("REQUEST_CODE", REQUEST_CODE);
								startActivityForResult(intent, REQUEST_CODE);
							} else {
								// Any other code shows the server's reason as a toast and switches
								// to the reload tip.
								showListOrError(false);
								Toast.makeText(getActivity(), res.getReason(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							showListOrError(false);
							Log.e(TAG, "我的活动列表请求返回结果解析出来为null！");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure shows the reload tip and dismisses the dialog,
						// with no toast.
						showListOrError(false);
						dialog.dismiss();
						Log.e(TAG, "我的活动列表请求失败！");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// 只记录参数名，不记录token等参数值
				Log.d(TAG, "我的活动请求参数：" + JSON.toJSONString(reqParams == null ? null : reqParams.keySet()));
				// The same map built in getMyActivityList is sent as the form body.
				return reqParams;
			}
		};
		// The tag that cancelAll in getMyActivityList and in the dialog's cancel listener matches.
		request.setTag(MY_ACTIVITY_TAG);
		return request;
	}
	/**
	 * 获取已获取公益时间
	 */
	private void getMycharityTime() {
		// This placeholder also stays when the reply is a non-success code, which only shows a
		// toast with its reason.
		mycharitytime.setText("加载中");
		CharityTimeReqDto reqParams = new CharityTimeReqDto();
		reqParams.setToken(JupiterApplication.getToken());
		StringRequest cacheNullRequest = charityTimeRequest(
				Constant.CHARITYTIME, DtoUtil.getPostParams(reqParams));
		// Drops any earlier charity-time request so only the latest one updates the text.
		requestQueue.cancelAll(REFRESH_TAG);
		requestQueue.add(cacheNullRequest);
		requestQueue.start();

	}

	/**
	 * Builds the tagged charity-time POST; its callbacks touch only mycharitytime and toasts,
	 * never the dialog or the list.
	 */
	private StringRequest charityTimeRequest(String url,
			final Map<String, String> reqParams) {
		// 只记录参数名，不记录token等参数值
		Log.d(TAG, "我的公益时间请求参数 :" + JSON.toJSONString(reqParams == null ? null : reqParams.keySet()));
		StringRequest request = new StringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						BaseResponseDto<CharityTimeResDto> res = null;
						try {
							res = JSON.parseObject(response,
									new TypeReference<BaseResponseDto<CharityTimeResDto>>() {});
						} catch (Exception e) {
							Log.e(TAG, "公益时间请求返回JSON格式有问题！");
						}
						// Bad JSON, an empty body or an empty result clears the 加载中 placeholder.
						// Codes that ResultCodeHandler.isToken accepts are passed over silently,
						// leaving the text at 加载中.
						if (res == null) {
							mycharitytime.setText("");
						} else if (!ResultCodeHandler.isToken(res.getCode())) {
							// A non-success code that is not a token code shows the reason as a
							// toast and leaves 加载中 showing.
							if (res.getCode() != Constant.RESPONSE_CODE_SUCCESS) {
									Toast.makeText(getActivity(), res.getReason(), Toast.LENGTH_SHORT).show();
							} else if (res.getResult() == null || res.getResult().isEmpty()) {
								mycharitytime.setText("");
							} else {
								// Only the first element of the result list is shown.
								mycharitytime.setText(res.getResult().get(0).getCharityTime());
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any request failure blanks the text, with no toast.
						mycharitytime.setText("");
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
	 * 初始化组件
	 */
	private void initView(View rootView) {
		moreButton = (ImageButton) rootView
				.findViewById(R.id.main_tab_03_center_morebtn_ib);
		listView = (ListView) rootView.findViewById(R.id.main_tab_03_myaction_lv);
		qrCodeButton = (ImageButton) rootView
				.findViewById(R.id.main_tab_03_top_right_qrcode_ib);
		nameTv = (TextView) rootView.findViewById(R.id.main_tab_03_top_left_name_tv);
		mycharitytime = (TextView) rootView
				.findViewById(R.id.main_tab_03_top_left_mycharitytime_show_tv);
		errorTips = (TextView) rootView.findViewById(R.id.main_tab_03_myaction_reload_tips_tv);
	}

	/**
	 * 显示志愿者编号二维码和姓名
	 */
	private void setData() {
		// Bitmap from PublicTools.qrEncode of the volunteer number, with both size arguments 300.
		// This and the name are read once for each onCreateView, so a change shows only in a new
		// view.
		qrCodeButton.setImageBitmap(PublicTools.qrEncode(
				JupiterApplication.getVolNum(), 300, 300));
		nameTv.setText(JupiterApplication.getName());
	}

	/**
	 * 设置组件监听
	 */
	private void initListener() {
		// Opens MyActionActivity with no extras.
		moreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyActionActivity.class);
				startActivity(intent);
			}
		});

		// Opens QrCodeShowActivity with no extras.
		qrCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), QrCodeShowActivity.class);
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The item's long id is passed on as a string under
				// Constant.ACTIONID.
				MainTab01ListVo vo = (MainTab01ListVo) listView.getAdapter().getItem(position);
				String actionid = Long.toString(vo.getId());
				Intent intent = new Intent();
				intent.putExtra(Constant.ACTIONID, actionid);
				intent.setClass(getActivity(), MessageActivity.class);
				startActivity(intent);
			}
		});
		
		// Tapping the tip reloads both the list and the charity time.
		errorTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMyActivityList();
			}
		});
	}

	/**
	 * true shows the list and hides the tip, false does the reverse, so exactly one of the two is
	 * visible after any call.
	 */
	private void showListOrError(boolean flag) {
		if (flag) {
			errorTips.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			errorTips.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
}
