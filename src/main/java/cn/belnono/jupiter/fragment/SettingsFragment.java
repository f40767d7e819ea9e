/*
 * Builds the settings tab: a four-row menu (profile, change password, version check, help) and a
 * logout button shown only while logged in. onCreateView wires the views, one Volley queue, the
 * list data and the listeners. That queue is shared by the logout and update-check requests and is
 * stopped in onDestroyView. checkUpdateRequest and showUpdateDialog are static, so other callers
 * can run the same version check with background set to true, which leaves out the dialog
 * dismissal and the "already latest" toast.
 */
package cn.belnono.jupiter.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.belnono.jupiter.ChangePassActivity;
import cn.belnono.jupiter.FaqActivity;
import cn.belnono.jupiter.JupiterApplication;
import cn.belnono.jupiter.LoginActivity;
import cn.belnono.jupiter.PersonActivity;
import cn.belnono.jupiter.R;
import cn.belnono.jupiter.adapter.PublicImageItemAdapter;
import cn.belnono.jupiter.adapter.vo.PublicImageItemVo;
import cn.belnono.jupiter.dto.AppUpdateResDto;
import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.utils.Constant;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends Fragment {
	static final String TAG = SettingsFragment.class.getSimpleName();
	private static final String LOGOUT_TAG = "LOGOUT_TAG";
	private static final String UPDATE_TAG = "UPDATE_TAG";
	private PublicImageItemAdapter adapter;
	/**
	 * Rows are added in id order 0 to 3, so a row's list position equals its id, and the click
	 * handler branches on position.
	 */
	private List<PublicImageItemVo> data;
	private ListView listView;
	private Button exitButton;
	/**
	 * Created in onCreateView and stopped in onDestroyView, so it exists only while the view does.
	 */
	private RequestQueue requestQueue;

	/**
	 * Recomputed on every resume so that login-state changes made while the fragment was hidden
	 * show up in the logout button.
	 */
	@Override
	public void onResume() {
		// 设置注销按钮可见性
		setLogoutVisibility();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.main_tab_04, container, false);
		// Must run first, because initData, initListener and setLogoutVisibility all use listView
		// and exitButton.
		initView(rootView);

		requestQueue = Volley.newRequestQueue(getActivity());
		initData();
		initListener();
		setLogoutVisibility();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		requestQueue.stop();
		super.onDestroyView();
	}

	/**
	 * 初始化所有控件
	 */
	private void initView(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.maintab04_ListView);
		exitButton = (Button) rootView.findViewById(R.id.maintab04_exit_Button);
	}

	/**
	 * 设置注销按钮的可见性
	 */
	private void setLogoutVisibility() {
		if (JupiterApplication.isLogin()) {
			exitButton.setVisibility(View.VISIBLE);
		} else {
			exitButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Stays empty if the package lookup fails, so the version row then reads just ": V".
		String version = "";
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			version = packInfo.versionName;// 取得程序的版本名称
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter holds this same list object, so rows added below appear after the second
		// notifyDataSetChanged call.
		data = new ArrayList<PublicImageItemVo>();
		adapter = new PublicImageItemAdapter(getActivity(), data);

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		data.add(new PublicImageItemVo(0, R.drawable.setting_info,
				getResources().getString(R.string.setting_info)));
		data.add(new PublicImageItemVo(1, R.drawable.setting_password,
				getResources().getString(R.string.setting_pass)));
		data.add(new PublicImageItemVo(2, R.drawable.setting_version,
				getResources().getString(R.string.setting_version) + ": V"
						+ version));
		data.add(new PublicImageItemVo(3, R.drawable.setting_help,
				getResources().getString(R.string.setting_help)));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// 注销事件
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 请求后台提示已注销
				StringRequest request = logoutRequest();
				// The request is queued before doExit clears the login state; the token was
				// already captured when the request was built.
				requestQueue.add(request);
				requestQueue.start();
				// 执行注销
				doExit();
			}
		});
		// 项目点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Rows 0 and 1 need a logged-in user; otherwise they open LoginActivity and show a
				// not-logged-in toast.
				if (position == 0) {
					Intent intent = new Intent();
					if (JupiterApplication.isLogin()) {
						intent.setClass(getActivity(), PersonActivity.class);
					} else {
						intent.setClass(getActivity(), LoginActivity.class);
						Toast.makeText(getActivity(),
								getResources()
										.getString(R.string.public_tips_notlogin),
								Toast.LENGTH_SHORT).show();
					}
					startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent();
					if (JupiterApplication.isLogin()) {
						intent.setClass(getActivity(), ChangePassActivity.class);
					} else {
						intent.setClass(getActivity(), LoginActivity.class);
						Toast.makeText(getActivity(),
								getResources()
										.getString(R.string.public_tips_notlogin),
								Toast.LENGTH_SHORT).show();
					}
					startActivity(intent);
				} else if (position == 2) {
					// 开启进度框等待请求结果
					checkUpdate();
				} else if (position == 3) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), FaqActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void checkUpdate() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("检查更新中...");
		// Cancelling the dialog (for example with Back) runs the listener below, which drops every
		// queued request tagged UPDATE_TAG.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new OnCancelListener() {
			/**
			 * 取消请求
			 */
			@Override
			public void onCancel(DialogInterface dialog) {
				requestQueue.cancelAll(UPDATE_TAG);
			}
		});
		dialog.show();
		// background is false here, so this request will dismiss the dialog and report the
		// "already latest" case.
		StringRequest request = checkUpdateRequest(dialog, getActivity(), false);
		requestQueue.add(request);
		requestQueue.start();
	}

	/**
	 * 构建升级请求
	 * 
	 * @param background
	 *            如果是后台已验证版本更新，则取消提示异常和正常的Toast消息
	 */
	public static StringRequest checkUpdateRequest(final ProgressDialog dialog,
			final Context context, final boolean background) {
		StringRequest request = new StringRequest(Method.POST,
				Constant.APP_UPDATE, new Listener<String>() {
					/**
					 * 请求返回
					 */
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						// In background mode the dialog is never touched, so callers may pass
						// null.
						if (!background) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
						// JSON反解析
						BaseResponseDto<AppUpdateResDto> res = null;
						try {
							// A parse failure leaves res null, which is only logged below; no
							// message reaches the user.
							res = JSONObject
									.parseObject(response,
											new TypeReference<BaseResponseDto<AppUpdateResDto>>() {
											});
						} catch (Exception e) {
							Log.d(TAG, "更新请求响应JSON解析出错！");
						}
						if (res != null) {
							// 升级请求成功
							if (res.getCode() == Constant.RESPONSE_CODE_SUCCESS) {
								// 升级信息
								PackageManager pm = context
										.getPackageManager();
								PackageInfo pi = null;
								try {
									pi = pm.getPackageInfo(
											context.getPackageName(), 0);
								} catch (NameNotFoundException e) {
									e.printStackTrace();
								}
								// Only the first element of the result list is compared with the
								// installed build.
								List<AppUpdateResDto> result = res.getResult();
								if (pi != null) {
									// Uses versionCode, not versionName. Example: server code 12
									// with installed code 11 shows the update dialog, while 11
									// against 11 falls to the toast branch.
									if (result.size() > 0
											&& result.get(0)
													.getAppVersionCode() > pi.versionCode) {
										showUpdateDialog(result.get(0), context);
									} else {
										if (!background) {
											Toast.makeText(context, "已经是最新版本",
													Toast.LENGTH_LONG).show();
										}
									}
								} else {
									Log.d(TAG, "获取手机APP版本信息失败！");
								}
							} else {
								Log.d(TAG, "更新请求响应错误！");
							}
						} else {
							Log.d(TAG, "更新请求响应JSON为空！");
						}
					}
				}, new ErrorListener() {
					/**
					 * 请求错误
					 */
					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure the dialog is only dismissed; no toast is shown in
						// either mode.
						if (!background) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sends a fixed os parameter of "1" as the only POST field.
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("os", "1");
				return reqParams;
			};
		};
		// The tag lets the progress dialog's cancel listener remove this request through
		// cancelAll.
		request.setTag(UPDATE_TAG);
		return request;
	}

	/**
	 * 显示更新对话框
	 */
	static void showUpdateDialog(final AppUpdateResDto dto,
			final Context context) {
		// 定义一个弹出框对象
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 为弹出框对象设置标题
		String title = "检测到新版本(" + dto.getAppVersionName() + ")";
		// The title shows the server's version name, and the message shows its update description.
		builder.setTitle(title);
		// 为弹出框对象设置内容
		builder.setMessage(dto.getUpdateDesc());
		// 为弹出框对象设置是否可以取消的
		builder.setCancelable(false);
		// 设置对话框按钮(注意顺序)
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the server's download URL and version name to JupiterApplication.upgrade.
				// Because the dialog is not cancelable, one of the two buttons must be chosen to
				// close it.
				JupiterApplication.upgrade(context, dto.getDownloadUrl(),
						dto.getAppVersionName());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d(TAG, "点击取消更新！");
			}
		});
		// 弹出对话框显示设置完的提示框
		builder.show();
	}

	/**
	 * 构造注销请求
	 */
	private StringRequest logoutRequest() {
		// doExit() 紧接着清除登录信息, Volley 取参数时可能已清除, 所以先取 token
		final String token = JupiterApplication.getToken();
		// Both listeners are empty, so the logout result or error is ignored, and doExit runs no
		// matter how the server replies.
		StringRequest request = new StringRequest(Method.POST,
				Constant.LOGOUT, new Listener<String>() {
					/**
					 * 请求返回
					 */
					@Override
					public void onResponse(String response) {

					}
				}, new ErrorListener() {
					/**
					 * 请求错误
					 */
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// An empty token sends no token field at all, rather than an empty one.
				if (!token.equals("")) {
					params.put("token", token);
				}
				return params;
			};
		};
		request.setTag(LOGOUT_TAG);
		return request;
	}

	/**
	 * 注销
	 */
	private void doExit() {
		// The reLogin flag is set before logout runs.
		JupiterApplication.reLogin = true;
		JupiterApplication.logout(getActivity());
	}
}
