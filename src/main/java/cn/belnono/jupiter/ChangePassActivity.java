/*
 * Lets a logged-in user change their password. The submit handler first checks the three fields
 * locally. It then copies the old and new passwords into a request DTO that already carries the
 * session token, and posts the DTO as form parameters through a Volley queue owned by the
 * activity. The response listener parses the JSON envelope: a success code logs the user out and
 * closes the screen, any other code shows the server's reason, and parse or network failures show
 * a generic failure message. All requests share one tag, so a new submit or destroying the
 * activity cancels any request still pending.
 */
package cn.belnono.jupiter;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.ChangePassReqDto;
import cn.belnono.jupiter.dto.ResultNullResDto;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class ChangePassActivity extends BaseActivity {

	/**
	 * Offset from Activity.RESULT_FIRST_USER, which is 1, so the value is 1051.
	 */
	public final static int REQUEST_CODE = RESULT_FIRST_USER+1050;


	private static final String TAG = ChangePassActivity.class.getSimpleName();

	private TextView titleTextView;
	private ImageButton backButton;
	private EditText oldEditText;
	private EditText newEditText;
	private EditText againEditText;
	private Button submitButton;
	
	//请求处理所需变量
	private ProgressDialog processDialog = null;//提示进度条，在请求返回之前显示
	private RequestQueue requestQueue;//网络请求队列
	private String REFRESH_TAG = "REFRESH_TAG";//取消网络请求的标识，这里在Activity销毁时取消对应请求网络


	//请求所需对象
	private ChangePassReqDto reqParams;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue and cancelling by tag keeps a late answer from calling toast or
		// dialog methods on a destroyed activity.
		requestQueue.stop();
		requestQueue.cancelAll(REFRESH_TAG);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void findViews() {
		// 添加布局文件
		setContentView(R.layout.activity_changepass);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		oldEditText = (EditText) findViewById(R.id.changepass_oldpass_EditText);
		newEditText = (EditText) findViewById(R.id.changepass_newpass_EditText);
		againEditText = (EditText) findViewById(R.id.changepass_againpass_EditText);
		submitButton = (Button) findViewById(R.id.changepass_submit_Button);


		processDialog = new ProgressDialog(this);
		requestQueue = Volley.newRequestQueue(this);//新建网络请求队列

		reqParams = new ChangePassReqDto();//新建修改密码请求对象
		// The token is read once here, and every submit from this screen reuses it without reading
		// it again.
		reqParams.setToken(JupiterApplication.getToken());//设置token
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		//设置标题
		titleTextView.setText("修改密码");

	}

	/**
	 * 初始化监听器
	 */
	@Override
	protected void initListeners() {
		//点击事件
		//标题栏的返回按钮监听
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		//提交按钮，点击时获取编辑框中数据，检查有效性
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation field is only compared locally and never sent. The progress
				// dialog is shown only after validation passes, so a failed check leaves no dialog
				// to hide.
				if(checkRegister()){//检测合法性
					showProgress(processDialog,"正在提交");
					reqParams.setOldpw(oldEditText.getText().toString());
					reqParams.setNewpw(newEditText.getText().toString());
					// Cancelling before adding means that if the user taps twice, only the latest
					// submit's answer is handled.
					requestQueue.cancelAll(REFRESH_TAG);//取消之前的请求
					//请求修改密码
					StringRequest cacheNullRequest = changePassRequest(Constant.PASS, DtoUtil.getPostParams(reqParams));
					requestQueue.add(cacheNullRequest);
					requestQueue.start();
				}
			}
		});

	}
	
	/**
	 * @Description: 判断用户输入的密码是否合法，仅当所有数据都合法时才返回true
	 * 新旧密码长度至少6位，两次输入新密码需一致
	 */
	private Boolean checkRegister(){
		// The else-if chain stops at the first failure, so only one toast appears. For example, an
		// old password of five characters reports the length message even if the new fields also
		// differ.
		Boolean isLegal = true;
		if(oldEditText.getText().toString().length() < 6){
			ShowToastMsg("请输入6位以上的密码");
			isLegal = false;
		}
		else if(newEditText.getText().toString().length() < 6){
			ShowToastMsg("请输入6位以上的密码");
			isLegal = false;
		}
		else if(!newEditText.getText().toString().equals(againEditText.getText().toString())){
			ShowToastMsg("两次输入的密码不同,请检查");
			isLegal = false;
		}
		return isLegal;
	}

	/**
	 * @Description 设置发送请求时的请求处理方法
	 * @param url
	 * @param reqParams
	 * @return StringRequest
	 */
	private StringRequest changePassRequest(String url, final Map<String,String> reqParams){

		// Only the key set is logged, so the password values never reach the log.
		Log.d(TAG, "修改密码请求参数 :"+JSON.toJSONString(reqParams == null ? null : reqParams.keySet()));

		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);//打出返回值
						showProgress(processDialog,false);//隐藏进度条
						try{
							BaseResponseDto<ResultNullResDto> res = JSON.parseObject(response,
									new TypeReference <BaseResponseDto<ResultNullResDto>>(){}
							);
							if (res != null){
								// A null code makes compareTo throw inside the try, and the catch
								// turns that into the generic failure toast.
								if(res.getCode().compareTo(Constant.RESPONSE_CODE_SUCCESS)== 0){
									//改密码成功
									ShowToastMsg("修改成功,请重新登录!");
									//登出
									JupiterApplication.logout(ChangePassActivity.this);
									finish();
								}else{
									ShowToastMsg(res.getReason());
								}
							}else{
								ShowToastMsg(R.string.index_center_tips_fail);//返回数据json解析有问题
								Log.e(TAG, "返回结果解析出来为null！");
							}
						}catch (Exception e) {
							e.printStackTrace();
							ShowToastMsg(R.string.index_center_tips_fail);//返回数据json解析有问题
							Log.e(TAG, "刷新数据返回JSON格式有问题！");
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(processDialog,false);//隐藏进度条
				ShowToastMsg(R.string.index_center_tips_fail);//网络请求有问题
			}
		}){
			@Override
			protected Map<String, String> getParams(){
				// Volley form-encodes this map, built from the DTO when submit was tapped, as the
				// POST body.
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}
}
