/*
 * Login screen. onCreate builds a private Volley queue, binds views and listeners, then fills the
 * form from the "login" preferences. Submitting checks for a mobile number and a password of 6 to
 * 18 characters, then posts account, password and device id. On any HTTP response it saves the
 * remember settings before parsing the reply. A success code puts the parsed result into
 * JupiterApplication.loginResDto, and when auto login is on, the raw reply also goes into the
 * "user" preferences that the application restores on the next start. The two checkboxes are
 * coupled: ticking auto login also ticks remember password, and unticking remember password
 * unticks auto login.
 */
package cn.belnono.jupiter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.LoginReqDto;
import cn.belnono.jupiter.dto.LoginResDto;
import cn.belnono.jupiter.fragment.MineFragment;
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
 * 登陆页面
 */
public class LoginActivity extends Activity {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private TextView titleTv; // 标题
	private ImageButton titleBackBtn; // 回退按钮
	private EditText account; // 账号
	private EditText password; // 密码
	private Button submitBtn; // 提交
	private CheckBox remAutoLoginCb ; // 自动登录按钮 
	private CheckBox remPasswordCb; // 记住密码复选框
	private Button registerBtn; // 注册
	private RequestQueue requestQueue;

	

	/**
	 * These four names are keys in the "login" preferences file, which is separate from the "user"
	 * file that holds the login result.
	 */
	public final String IS_REMEMBER_AUTO_LOGIN = "IS_REMEMBER_AUTO_LOGIN"; // 是否记住自动登录
	public final String  IS_REMEMBER_PASSWORD = "IS_REMEMBER_PASSWORD";  // 是否记住密码
	public final String  REMEMBER_ACCOUNT = "REMEMBER_ACCOUNT"; // 记住的账号
	public final String REMEMBER_PASSWORD = "REMEMBER_PASSWORD"; // 记住的密码
	private static final String LOGIN_REQ_TAG = "LOGIN_REQ_TAG"; // 登陆请求标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestQueue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_login);
		initView();
		initListener();
		// This runs after initView because it writes into the views that initView binds.
		setRememberValues();
	}

	/**
	 * 记住的值设置到UI上
	 */
	private void setRememberValues() {
		SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
		String accountText =  sp.getString(REMEMBER_ACCOUNT, "");
		account.setText(accountText);
		password.setText(sp.getString(REMEMBER_PASSWORD, ""));
		remPasswordCb.setChecked(sp.getBoolean(IS_REMEMBER_PASSWORD, false));
		remAutoLoginCb.setChecked(sp.getBoolean(IS_REMEMBER_AUTO_LOGIN, false));
		// Places the cursor at the end of the restored account text.
		account.setSelection(accountText.length());
	}

	/**
	 * 保存记住的值
	 */
	private void saveRememberValues() {
		SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(IS_REMEMBER_AUTO_LOGIN, remAutoLoginCb.isChecked());
		editor.putBoolean(IS_REMEMBER_PASSWORD, remPasswordCb.isChecked());
		editor.putString(REMEMBER_ACCOUNT, account.getText().toString());
		// The password is stored only when remember password is ticked; otherwise an empty string
		// replaces any earlier one.
		editor.putString(REMEMBER_PASSWORD, remPasswordCb.isChecked() ? password
				.getText().toString() : "");
		editor.commit();
	}

	/**
	 * 保存登录成功后的返回结果到 JupiterApplication.loginResDto
	 * @param result 响应的JSON 字符串
	 */
	private boolean saveLoginSuccessResult(String result) {
		boolean flag = true;
		SharedPreferences loginSp = getSharedPreferences("login", Activity.MODE_PRIVATE);
		BaseResponseDto<LoginResDto> tmpLoginResDto = null;
		try {
			tmpLoginResDto = JSON.parseObject(result,
					new TypeReference<BaseResponseDto<LoginResDto>>() {
					});

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			flag = false;
			Toast.makeText(LoginActivity.this, "响应的JSON格式不符合要求！",
					Toast.LENGTH_SHORT).show();
		}
		// The value is null when parsing threw an exception, or when the reply parsed to nothing.
		if (tmpLoginResDto != null) {
			if (tmpLoginResDto.getCode() == Constant.RESPONSE_CODE_SUCCESS) {
				JupiterApplication.loginResDto = tmpLoginResDto;
				flag = true;
				Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT)
						.show();
				// The default 0 applies when the launcher passed no REQUEST_CODE extra, and then
				// no result is set.
				int requestCode = getIntent().getIntExtra("REQUEST_CODE", 0);
				if (requestCode == MineFragment.REQUEST_CODE) {
					Intent intent = new Intent();
					// The result code is one less than MineFragment.REQUEST_CODE. This lets the
					// caller tell a successful login from the default result it gets when the user
					// backs out.
					setResult(requestCode - 1, intent);
				}
				LoginActivity.this.finish();
			} else {
				flag = false;
				Toast.makeText(LoginActivity.this, tmpLoginResDto.getReason(),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			flag = false;
			Log.e(TAG, "登录返回结果解析出来的结果为null");
		}
		// The auto-login flag is read from preferences, not from the checkbox. This works because
		// onResponse calls saveRememberValues just before this method, so the stored flag already
		// matches the screen.
		if (loginSp.getBoolean(IS_REMEMBER_AUTO_LOGIN, false)
				&& flag) { // 保存登陆成功的信息
			SharedPreferences userSp = getSharedPreferences("user", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = userSp.edit();
			// The raw reply is stored unchanged, and JupiterApplication.processLoginInfo parses it
			// again on the next start.
			editor.putString("LOGIN_RESULT", result);
			editor.commit();
		}
		return flag;
	}

	/**
	 * 事件监听
	 */
	protected void initListener() {
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		titleBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});

		remAutoLoginCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click listener sees the state after the toggle, so true means the user has
				// just ticked the box.
				boolean checked = remAutoLoginCb.isChecked();
				if (checked) {
					remPasswordCb.setChecked(true);
				} else {
					SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// After removal, getBoolean falls back to false until the next
					// saveRememberValues writes the key again.
					editor.remove(IS_REMEMBER_AUTO_LOGIN);
					editor.commit();
				}
			}
		});

		remPasswordCb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = remPasswordCb.isChecked();
				if (!checked) {
					// setChecked does not fire the other box's click listener, so the stored
					// auto-login flag changes only at the next save.
					remAutoLoginCb.setChecked(false);
					SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.remove(REMEMBER_PASSWORD);
					editor.commit();
				}
			}
		});

		/**
		 * 登录
		 */
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				// The && stops at the first failed check, so only one warning toast shows at a
				// time.
				boolean validForm = checkAccount() && checkPassword(); // 校验有效标识
				if (validForm) {
					// 构造请求
					LoginReqDto loginReqDto = new LoginReqDto();
					loginReqDto.setAccount(account.getText().toString());
					loginReqDto.setPassword(password.getText().toString());

					// 获取设备唯一号
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// getDeviceId can return null, and in that case an empty string is sent
					// instead.
					String deviceId = tm.getDeviceId();
					if (deviceId == null) {
						deviceId = "";
					}
					loginReqDto.setDeviceId(deviceId);
					
					final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this); // 加载进度条
					progressDialog.setMessage("正在登录...");
					// 初始化获取post请求的map
					final Map<String, String> reqParams = DtoUtil.getPostParams(loginReqDto);
					StringRequest request = loginRequest(reqParams, progressDialog);
					requestQueue.add(request);
					requestQueue.start();
					// The dialog cannot be dismissed by the user; both the success and the error
					// listeners dismiss it once the request ends.
					progressDialog.setCancelable(false);
					progressDialog.show(); // 显示加载框
				}
			}
		});
	}
	/**
	 * 登录请求
	 * @param reqParams
	 * @param progressDialog
	 * @return
	 */
	private StringRequest loginRequest(final Map<String, String> reqParams,
			final ProgressDialog progressDialog) {
		// 只记录参数名, 不记录密码
		Log.d(TAG, "登录请求参数 :" + JSON.toJSONString(reqParams.keySet()));
		// Volley calls the success listener for any reply that is not an error, so the server's
		// own code is checked later in saveLoginSuccessResult.
		StringRequest request = new StringRequest(Request.Method.POST, Constant.LOGIN,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						 Log.d(TAG, response);
						// The order matters: the remember settings must be saved first, because
						// saveLoginSuccessResult reads the stored auto-login flag.
						saveRememberValues();
						saveLoginSuccessResult(response);
						progressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 Toast.makeText(LoginActivity.this, "登录失败！",Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				}) {
			@Override
	        protected Map<String, String> getParams() {
				Log.d(TAG, "登录请求参数：" +  JSON.toJSONString(reqParams.keySet()));
	            return reqParams;
	        }
		};
		// The tag lets onDestroy cancel an in-flight login, so no callback reaches a finished
		// activity.
		request.setTag(LOGIN_REQ_TAG);
		return request;
	}

	/**
	 * 校验账号是否是手机号码
	 * 
	 * @return
	 */
	private boolean checkAccount() {
		boolean flag = true; // 校验标识
		String text = account.getText().toString();
		// The account is trimmed before it is checked, but it is sent untrimmed.
		if (text != null) {
			flag = VerifyUtil.isValidMobileNo(text.trim());
		}
		if (!flag) {
			Toast.makeText(LoginActivity.this, "账号输入有误,请输入正确的手机号码！", Toast.LENGTH_SHORT).show(); // 提示
		}
		return flag;
	}

	/**
	 * 校验密码是否有效 这里6-18位
	 * 
	 * @return boolean [ture:密码有效 false:密码无效]
	 */
	private boolean checkPassword() {
		boolean flag = true; // 校验标识
		String text = password.getText().toString();
		// Lengths are counted after trimming. For example, "abc" fails with the length message,
		// while " abcdef " passes with 6 characters and is sent with its spaces.
		if (text == null || text.trim().equals("")) {
			Toast.makeText(LoginActivity.this, "亲，你还没输入密码呢！", Toast.LENGTH_SHORT).show(); // 提示
			flag = false;
		} else if (text != null
				&& (text.trim().length() < 6 || text.trim().length() > 18)) { // 规则
																				// 6-18位
			Toast.makeText(LoginActivity.this, "亲，密码长度不符！", Toast.LENGTH_SHORT)
					.show(); // 提示
			flag = false;
		}
		return flag;
	}

	/**
	 * 初始化页面UI 控件
	 */
	private void initView() {
		titleTv = (TextView) findViewById(R.id.tv_public_title_center); // 标题控件
		titleTv.setText(R.string.login_title);
		titleBackBtn = (ImageButton) findViewById(R.id.ib_public_title_back); // 返回按钮
																				// 控件
		account = (EditText) findViewById(R.id.et_account_input); // 帐号输入框
		password = (EditText) findViewById(R.id.et_password_input); // 密码输入框
		submitBtn = (Button) findViewById(R.id.login_submit_btn);
		remAutoLoginCb = (CheckBox) findViewById(R.id.cb_login_auto); // 自动登录
		remPasswordCb = (CheckBox) findViewById(R.id.cb_login_rem_password); // 记住密码
		registerBtn = (Button) findViewById(R.id.iv_login_register); //注册按钮
		
	}

	@Override
	protected void onDestroy() {
		// Requests are cancelled before the queue stops, so pending login callbacks are dropped
		// rather than delivered.
		requestQueue.cancelAll(LOGIN_REQ_TAG);
		requestQueue.stop();
		super.onDestroy();
	}

}
