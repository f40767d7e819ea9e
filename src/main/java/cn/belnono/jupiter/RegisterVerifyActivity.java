/*
 * Checks the 4-digit code sent after registration and lets the user request it again. The token
 * from the "token" extra is used as verifyKey in GET requests on JupiterApplication.requestQueue.
 * A background ThreadShow posts a message every second to a main-thread Handler, which counts
 * countDownNumber down on the resend button. The two share the threadRunningState flag, and the
 * countdown starts in onCreate and again after each successful resend.
 */
package cn.belnono.jupiter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.ResultNullResDto;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.Constant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册手机验证码验证
 */
public class RegisterVerifyActivity extends BaseActivity {
	private final static String TAG = RegisterVerifyActivity.class.getName();
	private ProgressDialog processDialog = null;
	/**
	 * The verify URL is Constant.REGISTERVERIFY + "?verifyKey=" + token + "&verifyCode=" + code,
	 * and the resend URL is Constant.VERIFYRESEND + VERIFY_REGISTER + token.
	 */
	private static String VERIFY_VERIFYKEY = "?verifyKey=";
	private static String VERIFY_VERIFYCODE = "&verifyCode=";
	private static String VERIFY_REGISTER = "?verifyKey=";

	private TextView titleTextView;
	private ImageButton backButton;
	private EditText verifyCodeEditText;
	private Button againButton;
	private Button submitButton;
	private int errorNumber;
	private String tokenString = "";

	private int countDownNumber;
	private Thread countDownThread;
	private Boolean threadRunningState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countDownNumber = 60;
		threadRunningState = true;
		// countDownThread is created in findViews, which must therefore have run inside
		// super.onCreate, or this line throws. The first countdown begins as soon as the screen
		// opens.
		countDownThread.start();
	}

	@Override
	protected void onDestroy() {
		threadRunningState = false;
		// Clearing the flag alone would let the thread sleep out its current second; the interrupt
		// wakes it so the loop exits at once.
		countDownThread.interrupt();
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_register_verify);
		processDialog = new ProgressDialog(this);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		verifyCodeEditText = (EditText) findViewById(R.id.register_Verify_verifyCode_EditText);
		againButton = (Button) findViewById(R.id.register_Verify_again_Button);
		submitButton = (Button) findViewById(R.id.register_Verify_submit_Button);
		countDownThread = new Thread(new ThreadShow());
	}

	@Override
	protected void initData() {
		errorNumber = 0;
		titleTextView.setText("注册验证");
		tokenString = "";
		Intent mIntent = getIntent();
		// Requires the Intent to carry extras; getExtras returns null otherwise and this line
		// throws.
		tokenString = mIntent.getExtras().getString("token");
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					requestVerifyResend(tokenString);
					// This is set as soon as the request is queued, before any reply arrives. A
					// new counting thread is started only in the success branch of
					// requestVerifyResend.
					threadRunningState = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				if (verifyCodeEditText.getText().toString().length() != 4) {
					ShowToastMsg("请输入4位的验证码");
				} else {
					requestVerify(tokenString, verifyCodeEditText.getText()
							.toString());
				}
			}
		});
	}

	// Updates the resend button once per second while the countdown runs
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the Handler was created there, so it may change the
			// button. With countDownNumber at 60 the button shows 60 down to 1 over sixty ticks.
			// The next tick sees 0, stops the thread and re-enables the button, and the decrement
			// leaves the value at -1 until a resend resets it.
			switch (msg.what) {
			case 1:
				if(countDownNumber >0){
					againButton.setEnabled(false);
					againButton.setText(countDownNumber+"秒后可重发");
				}else{
					try{
						threadRunningState = false;
						countDownThread.interrupt();
					}catch(Exception e){
						e.printStackTrace();
					}
					
					againButton.setEnabled(true);
					againButton.setText("重新获取");
				}
				countDownNumber--;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Volley sends a JsonObjectRequest with a null body as GET, so both values travel in the URL.
	 */
	private void requestVerify(String verifyKey, String verifyCode) {
		showProgress(processDialog, true);
		String strUrl = Constant.REGISTERVERIFY + VERIFY_VERIFYKEY + verifyKey
				+ VERIFY_VERIFYCODE + verifyCode;
		Log.d(TAG, "验证请求:" + strUrl);
		RequestQueue mQueue = JupiterApplication.requestQueue;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Pretty-prints the reply for the log and reparses that text with
							// fastjson. A JSONException skips the code checks, but the dialog is
							// still hidden.
							String str = response.toString(4);
							Log.d(TAG, "返回:" + str);
							BaseResponseDto<ResultNullResDto> resResultNullDto = new BaseResponseDto<ResultNullResDto>();
							resResultNullDto = JSON
									.parseObject(
											str,
											new TypeReference<BaseResponseDto<ResultNullResDto>>() {
											});
							// There are three outcomes. RESPONSE_CODE_VERIFYFAIL shows the reason
							// and closes the screen, success shows a message and closes it, and
							// any other code shows the reason and keeps the screen open for
							// another try.
							if (resResultNullDto.getCode().equals(
									Constant.RESPONSE_CODE_VERIFYFAIL)) {
								ShowToastMsg(resResultNullDto.getReason());
								finish();
							} else if (resResultNullDto.getCode().equals(
									Constant.RESPONSE_CODE_SUCCESS)) {
								ShowToastMsg("注册成功!");
								finish();
							} else {
								ShowToastMsg(resResultNullDto.getReason());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showProgress(processDialog, false);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showProgress(processDialog, false);
						ShowToastMsg("请求失败，请检查网络。");
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	private void requestVerifyResend(String token) {
		showProgress(processDialog, true);
		// The dialog stays non-cancelable for later requests that use it as well.
		processDialog.setCancelable(false);
		String strUrl = Constant.VERIFYRESEND + VERIFY_REGISTER + token;
		Log.d(TAG, "重发验证码请求：" + strUrl);
		RequestQueue mQueue = JupiterApplication.requestQueue;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String str = response.toString(4);
							Log.d(TAG, "返回:" + str);
							BaseResponseDto<ResultNullResDto> resResultNullDto = new BaseResponseDto<ResultNullResDto>();
							resResultNullDto = JSON
									.parseObject(
											str,
											new TypeReference<BaseResponseDto<ResultNullResDto>>() {
											});
							// A failed resend closes the screen. On success the count goes back to
							// 60 and a new Thread is made, because a finished Thread cannot be
							// started again.
							if (resResultNullDto.getCode().compareTo(
									Constant.RESPONSE_CODE_SUCCESS) != 0) {
								ShowToastMsg(resResultNullDto.getReason());
								finish();
							} else {
								ShowToastMsg("已重新发送,请注意接收.");
								countDownNumber = 60;
								countDownThread = new Thread(new ThreadShow());
								countDownThread.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showProgress(processDialog, false);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showProgress(processDialog, false);
						ShowToastMsg("请求失败，请检查网络。");
						againButton.setEnabled(true);
						againButton.setText("重新获取");
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// Each pass posts what=1 and sleeps one second. An interrupt during the sleep lands in
			// the catch, and the loop then rechecks threadRunningState.
			while (threadRunningState) {
				try {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}
	}

}
