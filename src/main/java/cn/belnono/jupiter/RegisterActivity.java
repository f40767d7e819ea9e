/*
 * Validates a real name, a mobile number and a password entered twice, then posts them to
 * Constant.REGISTER through a Volley queue owned by this activity. A successful reply carries a
 * token, which is passed to RegisterVerifyActivity under the key "token" before this screen
 * closes. The request is tagged with REFRESH_TAG so that cancelling the progress dialog or
 * destroying the activity can stop the queue and drop it.
 */
package cn.belnono.jupiter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.RegisterReqDto;
import cn.belnono.jupiter.dto.RegisterResDto;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;
import cn.belnono.jupiter.utils.VerifyUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 注册发送手机验证码
 */
public class RegisterActivity extends BaseActivity {
	private final static String TAG = MyActionActivity.class.getName();
	private String REFRESH_TAG = "REFRESH_TAG";
	private ProgressDialog processDialog = null;
	private RequestQueue requestQueue;

	private TextView titleTextView;
	private ImageButton backButton;
	private EditText realNameEditText;
	private EditText accountEditText;
	private EditText passEditText;
	private EditText againEditText;
	private Button submitButton;
	private TextView privacyTextView;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_register);
		processDialog = new ProgressDialog(this);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		realNameEditText = (EditText) findViewById(R.id.register_realName_EditText);
		accountEditText = (EditText) findViewById(R.id.register_account_EditText);
		passEditText = (EditText) findViewById(R.id.register_password_EditText);
		againEditText = (EditText) findViewById(R.id.register_againPassword_EditText);
		submitButton = (Button) findViewById(R.id.register_submit_Button);
		privacyTextView = (TextView) findViewById(R.id.register_privacy_TextView);
		// This queue belongs to this activity and is separate from
		// JupiterApplication.requestQueue, so stopping it here affects no other screen.
		requestQueue = Volley.newRequestQueue(RegisterActivity.this);
	}

	@Override
	protected void initData() {
		titleTextView.setText("注册");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers and then cancels the tagged request, so Volley does not deliver a
		// late reply to listeners of a destroyed activity.
		requestQueue.stop();
		requestQueue.cancelAll(REFRESH_TAG);
	}

	@Override
	protected void initListeners() {
		processDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog abandons the in-flight request and leaves the queue
				// stopped; requestRegister starts it again on the next submit.
				requestQueue.stop();
				requestQueue.cancelAll(REFRESH_TAG);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				if (checkRegister()) {

					requestRegister();
				}
			}
		});

		privacyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchActivity(PrivacyActivity.class);
			}
		});
	}

	/**
	 * Checks the fields in a fixed order and reports only the first failure, so a short name hides
	 * a bad phone number. Returns true only when all four checks pass: a name of at least 2 as
	 * counted by VerifyUtil.getCharacterNum, a number accepted by VerifyUtil.isValidMobileNo, a
	 * password of 6 or more characters, and an identical second entry.
	 */
	private Boolean checkRegister() {
		Boolean state = true;

		// Spaces are stripped and written back to the field, so the value that is checked and
		// later sent is the one the user sees; "张 三" becomes "张三".
		realNameEditText.setText(realNameEditText.getText().toString()
				.replace(" ", ""));
		if (VerifyUtil.getCharacterNum(realNameEditText.getText().toString()) < 2) {
			ShowToastMsg("请输入您的真实名字");
			state = false;
		} else if (!VerifyUtil.isValidMobileNo(accountEditText.getText().toString())) {
			ShowToastMsg("请输入正确的手机号码");
			state = false;
		} else if (passEditText.getText().toString().length() < 6) {
			ShowToastMsg("请输入6位以上的密码");
			state = false;
		} else if (!passEditText.getText().toString()
				.equals(againEditText.getText().toString())) {
			ShowToastMsg("两次输入的密码不同,请检查");
			state = false;
		}
		return state;
	}

	private void requestRegister() {
		showProgress(processDialog, true);
		String url = Constant.REGISTER;
		Log.d(TAG, "requestRegister:" + url);
		final RegisterReqDto reqParams = new RegisterReqDto();
		reqParams.setAccount(accountEditText.getText().toString());
		// Reads the confirmation field, which checkRegister has already required to equal the
		// password field.
		reqParams.setPassword(againEditText.getText().toString());
		reqParams.setRealName(realNameEditText.getText().toString());
		Log.d(TAG, "注册请求参数 :" + accountEditText.getText().toString());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "返回:" + response);
						json2RegisterDto(response);
						showProgress(processDialog, false);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(RegisterActivity.this, "请求失败！",
								Toast.LENGTH_SHORT).show();
						showProgress(processDialog, false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return DtoUtil.getPostParams(reqParams);
			}
		};
		stringRequest.setTag(REFRESH_TAG);
		requestQueue.add(stringRequest);
		// Restarts a queue that a dialog cancel stopped. Volley's start first stops any running
		// dispatchers, so calling it on a live queue only replaces them.
		requestQueue.start();
	}

	/**
	 * Parses the raw reply with fastjson; the anonymous TypeReference keeps the RegisterResDto
	 * type so getResult yields typed items. Bad JSON, a null code or an empty result list all end
	 * in the same format toast.
	 */
	private void json2RegisterDto(String string) {
		try {
			BaseResponseDto<RegisterResDto> baseResponseDto = new BaseResponseDto<RegisterResDto>();
			baseResponseDto = JSON
					.parseObject(
							string,
							new TypeReference<BaseResponseDto<RegisterResDto>>() {
							});
			Log.d(TAG, baseResponseDto.getCode() + " "
					+ baseResponseDto.getReason());
			// Any code other than Constant.RESPONSE_CODE_SUCCESS counts as a failure; the server's
			// reason is shown and the user stays on the form.
			if (baseResponseDto.getCode().compareTo(
					Constant.RESPONSE_CODE_SUCCESS) != 0) {
				ShowToastMsg(baseResponseDto.getReason());
			} else {
				// Only the first result is read, and its token is what RegisterVerifyActivity
				// reads back from its extras.
				String token = baseResponseDto.getResult().get(0).getToken();
				Bundle mBundle = new Bundle();
				mBundle.putString("token", token);
				startActivity(RegisterVerifyActivity.class, mBundle);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowToastMsg("响应的JSON格式不符合要求！");
		}

	}
}
