/*
 * Shows the signed-in user's profile (name, skill, sex and three images: the user's own photo and,
 * as the upload messages name them, the front and back of an ID card) and lets the user edit and
 * resubmit it. findViews binds the views and creates two Volley queues; initData, which needs
 * those views, fills a PersonalDataVo from the first entry of JupiterApplication.loginResDto,
 * loads the remote images and locks the form. Tapping an image records chosePosition and opens a
 * camera/gallery menu; onActivityResult turns the result into a file path, and loadImage stores it
 * in personal. On submit, SubmitDataThread uploads each chosen image, keeps the returned annexKey
 * in personal, then posts the profile; the reply updates the shared login record and
 * SharedPreferences, while the worker reports progress through handler.
 */
package cn.belnono.jupiter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnono.jupiter.adapter.vo.PersonalDataVo;
import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.LoginResDto;
import cn.belnono.jupiter.dto.PersonalDataReqDto;
import cn.belnono.jupiter.dto.PersonalDataResDto;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.BitmapCache;
import cn.belnono.jupiter.utils.CompressImg;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;
import cn.belnono.jupiter.utils.FileUploadHelper;
import cn.belnono.jupiter.utils.ResultCodeHandler;
import cn.belnono.jupiter.utils.VerifyUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 个人
 */
public class PersonActivity extends BaseActivity {

	/**
	 * Tag used by most Log calls in this class.
	 */
	private static final String TAG = PersonActivity.class.getSimpleName();

	//进度框
		private ProgressDialog processDialog = null;// 进度框
	    
	//标题布局
	private TextView titleTextView;
	/**
	 * changeButton and sureButton are swapped by setIsEditMode, so only one of them is visible at
	 * a time.
	 */
	private ImageButton backButton,changeButton,sureButton;
	
	private EditText nameEditText;
	private EditText skillEditText;
	
	private RadioGroup radioGroup;
	private RadioButton manRadio,womanRadio;
	
	/**
	 * The three image buttons map to chosePosition 0, 1 and 2, and to upload index 0, 1 and 2 in
	 * SubmitDataThread.
	 */
	private ImageButton myPhotoIB;
	private ImageButton positiveIB;
	private ImageButton otherSideIB;
	
	//缓存
	private RequestQueue mQueue;
	//往服务器提交资料请求参数
	private PersonalDataReqDto reqParams;

	
	private Boolean isEditMode = true;//决定isEditMode是否能编辑
	/**
	 * Must keep its value from the menu click until onActivityResult returns, because loadImage
	 * reads it only then to decide which image the picked file belongs to.
	 */
	private int chosePosition = 0;//当前点击的哪个MyImageButton
	
	//往服务器提交资料
	private RequestQueue requestQueue;
	/**
	 * Set on the edit request so that the progress-dialog cancel listener and SubmitDataThread.run
	 * can drop pending edit requests with cancelAll.
	 */
	private String REFRESH_TAG = "REFRESH_TAG";
    /**
     * Holds the displayed values, the local paths of newly chosen images and the annex keys
     * returned by uploads; it is written on the UI thread and read and written by
     * SubmitDataThread.
     */
    private PersonalDataVo personal;
	
	@Override
	protected void findViews() {

		// 绑定布局
		setContentView(R.layout.activity_personal);
		// Created here because initListeners attaches its cancel listener and handler shows and
		// dismisses it.
		processDialog = new ProgressDialog(this);
		//标题布局
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		changeButton = (ImageButton) findViewById(R.id.ib_public_change_btn);
		sureButton = (ImageButton) findViewById(R.id.ib_public_sure_btn);
		// Hidden until edit mode starts; setIsEditMode(false) in initData keeps it that way.
		sureButton.setVisibility(View.GONE);
		//姓名，技能
		nameEditText = (EditText) findViewById(R.id.personal_name_EditText);
		skillEditText = (EditText) findViewById(R.id.personal_skill_EditText);
		//性别
		radioGroup = (RadioGroup)findViewById(R.id.personal_radioGroup);
		manRadio = (RadioButton)findViewById(R.id.personal_man_radio);
		womanRadio = (RadioButton)findViewById(R.id.personal_woman_radio);

		//照片
		myPhotoIB = (ImageButton) findViewById(R.id.personal_myphoto_ImageButton);
		positiveIB = (ImageButton)findViewById(R.id.personal_positive_ImageButton);
		otherSideIB = (ImageButton)findViewById(R.id.personal_otherside_ImageButton);

		//ImageButton,缓存加入队列
        mQueue = Volley.newRequestQueue(getApplicationContext());
	    // A separate queue from mQueue, so stopping or cancelling the edit submission on dialog
	    // cancel does not touch image loading.
	    requestQueue = Volley.newRequestQueue(getApplicationContext());

		//请求参数
		reqParams = new PersonalDataReqDto();
	}

	@Override
	protected void initData() {
		titleTextView.setText("个人资料");

		// Each field falls back to an empty string when no login is stored; when loginResDto is
		// set, getResult() must have at least one entry or get(0) throws.
		personal = new PersonalDataVo();
		personal.setName((JupiterApplication.loginResDto != null) ? JupiterApplication.loginResDto.getResult().get(0).getName() : "");
		personal.setIsMan((JupiterApplication.loginResDto != null) ? JupiterApplication.loginResDto.getResult().get(0).getSex() : "");
		personal.setSkill((JupiterApplication.loginResDto != null) ? JupiterApplication.loginResDto.getResult().get(0).getSkill() : "");
		personal.setMyphotoUrl((JupiterApplication.loginResDto != null) ? JupiterApplication.loginResDto.getResult().get(0).getMyPhotoUrl() : "");
		personal.setPositiveUrl((JupiterApplication.loginResDto != null) ? JupiterApplication.loginResDto.getResult().get(0).getIdcardPositiveUrl() : "");
		personal.setOtherSideUrl((JupiterApplication.loginResDto != null) ? JupiterApplication.loginResDto.getResult().get(0).getIdcardOppositeUrl(): "");
		
		
		//修改contentView  
		nameEditText.setText(personal.getName());
		skillEditText.setText(personal.getSkill());
		// The radio listeners store "0" for the man button and "1" for the woman button.
		if (personal.getIsMan()) {
			manRadio.setChecked(true);
		} else {
			womanRadio.setChecked(true);
		}
		//myphoto
		if (personal.getMyphotoUrl() != null && personal.getMyphotoUrl().length() > 0) {
			// Each image gets its own ImageLoader and BitmapCache, but all of them share mQueue.
			ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(myPhotoIB, R.drawable.person_uploading, R.drawable.person_upload_fail);
			imageLoader.get(Constant.FILE_VIEW + personal.getMyphotoUrl(), listener);
		}else{
			myPhotoIB.setImageResource(R.drawable.person_upload);
		}
		//positive
		if (personal.getPositiveUrl() != null && personal.getPositiveUrl().length() > 0) {
			ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(positiveIB, R.drawable.person_uploading, R.drawable.person_upload_fail);
			imageLoader.get(Constant.FILE_VIEW + personal.getPositiveUrl(), listener);
		}else{
			positiveIB.setImageResource(R.drawable.person_upload);
		}
		//otherside
		if (personal.getOtherSideUrl() != null && personal.getOtherSideUrl().length() > 0) {
			ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(otherSideIB, R.drawable.person_uploading, R.drawable.person_upload_fail);
			imageLoader.get(Constant.FILE_VIEW + personal.getOtherSideUrl(), listener);
		}else{
			otherSideIB.setImageResource(R.drawable.person_upload);
		}
		//初始状态不能编辑修改
		setIsEditMode(false);
	}

	//用于在线程中显示进度等处理
	private final Handler handler = new Handler() {
		// Runs on the main thread, so SubmitDataThread can drive the dialog through it: what 0
		// shows it with the bundle's "msg" text, and what 1 dismisses it.
		@Override
		public void handleMessage(Message msg) {

			Log.i("TAG", msg.getData().getString("msg"));
			switch (msg.what) {
			case 0:
				showProgress(processDialog,msg.getData().getString("msg"));
				break;
			case 1:
				processDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Wraps one key/value pair in a Bundle; every caller passes the key "msg" because that is the
	 * only key handleMessage reads.
	 */
	private void sendHandlerMessage(int what, String key, String value) {
		
		Message msg = handler.obtainMessage(what);  
		Bundle bundle = new Bundle();  
		bundle.putString(key, value);  
		msg.setData(bundle);  
		handler.sendMessage(msg); 
	}
	

	@Override
	protected void initListeners() {
		//返回
		backButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				//返回
				finish();
			}
		});
		//取消请求
		processDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
	    		// Stopping the queue halts further dispatch; SubmitDataThread.run starts it again
	    		// on the next submit.
	    		requestQueue.stop();
	    		requestQueue.cancelAll(REFRESH_TAG);
			}
		});
		//进入编辑，按钮隐藏
		changeButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				setIsEditMode(true);	
			}
		});
		//提交修改
		sureButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				
				// Uploads and posting run only when the name passes checkRegister, which also
				// copies name and skill into personal.
				if(checkRegister()){
					
					//执行在线程中，否则堵塞主线程
					SubmitDataThread submitThread = new SubmitDataThread(personal.getMyPhotoPath(),
							personal.getPositivePath(), personal.getOtherSidePath());
					// FileUploadHelper.uploadFile returns the server reply directly, so the
					// uploads block and have to run off the main thread.
					Thread thread = new Thread(submitThread);
					thread.start();
				}
			}
		});
		//性别单选
		manRadio.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View arg0) {
				personal.setIsMan("0");
				
			}
		});
		womanRadio.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				personal.setIsMan("1");
				
			}
		});
		//各个ib注册弹出框
		myPhotoIB.setOnCreateContextMenuListener(new MenuClickListener());
		positiveIB.setOnCreateContextMenuListener(new MenuClickListener());
		otherSideIB.setOnCreateContextMenuListener(new MenuClickListener());
		//各个ib注册点击监听事件
		myPhotoIB.setOnClickListener(new ButtonClickListener());
		positiveIB.setOnClickListener(new ButtonClickListener());
		otherSideIB.setOnClickListener(new ButtonClickListener());
		
	}
	
	//是否要编辑，true，则编辑，false，不可编辑
	public void setIsEditMode(Boolean isEditMode){
		this.isEditMode = isEditMode;
		
		if (isEditMode) {
			changeButton.setVisibility(View.GONE);
			sureButton.setVisibility(View.VISIBLE);
			nameEditText.setEnabled(true);
			skillEditText.setEnabled(true);
			myPhotoIB.setEnabled(true);
			positiveIB.setEnabled(true);
			otherSideIB.setEnabled(true);
			// Enabling a RadioGroup does not change its children, so both radio buttons are also
			// toggled one by one.
			radioGroup.setEnabled(true);
			manRadio.setEnabled(true);
			womanRadio.setEnabled(true);
		} else {
			changeButton.setVisibility(View.VISIBLE);
			sureButton.setVisibility(View.GONE);
			nameEditText.setEnabled(false);
			skillEditText.setEnabled(false);
			myPhotoIB.setEnabled(false);
			positiveIB.setEnabled(false);
			otherSideIB.setEnabled(false);
			radioGroup.setEnabled(false);
			manRadio.setEnabled(false);
			womanRadio.setEnabled(false);
		}
	}
	
	//注册表单提交校验
	private Boolean checkRegister() {
		Boolean b =false;

		// Every space is removed and the cleaned text is written back to the field, e.g. "Li Ming"
		// becomes "LiMing", before it is counted.
		nameEditText.setText(nameEditText.getText().toString().replace(" ", ""));// 去空格
		// 姓名校验
		if (VerifyUtil.getCharacterNum(nameEditText.getText().toString()) < 2) {
			 ShowToastMsg("请输入您的真实名字"); 
			b = false;
		} else {
			// Name and skill reach personal only when validation passes; skill itself is not
			// checked.
			personal.setName(nameEditText.getText().toString());
			personal.setSkill(skillEditText.getText().toString());
			b = true;
		}

		return b;
	}
	
	//------------------------------------------------------------
	//解析上传结果，按序号保存返回的annexKey
	public void Json2PersonalDataVo(int num,String result){
		
		//判断返回值是否为null
		if(result != null && result.length() > 0){
			JSONObject jsonObj;
			int code = 0;
			String reason = "",annexKey = "";
			try {
				// Expects an object with int code, string reason and a result array whose first
				// element has annexKey; any parse failure leaves code 0 and empty reason and key,
				// which then go through the same checks below.
				jsonObj = new JSONObject(result);
				code = jsonObj.getInt("code");
				reason = jsonObj.getString("reason");
				JSONArray resultobj = jsonObj.getJSONArray("result");
				if(resultobj.length()>0){
					annexKey = resultobj.getJSONObject(0).getString("annexKey");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An expired-token code shows a tip and logs the user out; the code is still checked
			// against success below.
			if(ResultCodeHandler.isToken(code)){ 
				ShowToastMsg(R.string.token_error_tips);
				JupiterApplication.logout(PersonActivity.this);
			}

			
			// On failure the reason is sent with what 0, so the progress dialog shows the server
			// text; run() still goes on to the next upload and the profile post.
			if(code != Constant.RESPONSE_CODE_SUCCESS){
				sendHandlerMessage(0, "msg", reason);
			}else{
				
				// num is the image index passed by SubmitDataThread: 0 own photo, 1 positive side,
				// 2 other side. A missing or empty reply leaves that key unchanged.
				switch (num) {
				case 0:
					personal.setMyphotoId(annexKey);
					break;
				case 1:
					personal.setPositiveId(annexKey);
					break;
				case 2:
					personal.setOtherSideId(annexKey);
					break;
				}
			}


		}//end result != null

	}
	
	//构造请求
	@SuppressWarnings("unchecked")
	private StringRequest defaultRequest(String url,Map<String, String> reqParams) {
		Log.d(TAG, "修改资料请求参数 :" + JSON.toJSONString(reqParams));
		// A POST form request: the overridden getParams returns the map passed in, which shadows
		// the reqParams field.
		StringRequest request = new StringRequest(
				Request.Method.POST,
				url, 
				new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d(TAG,"修改返回:"+response);
					showProgress(processDialog, false);
					// The TypeReference keeps the generic type, so result elements parse as
					// PersonalDataResDto.
					BaseResponseDto<PersonalDataResDto> res = JSON.parseObject(
							response,
							new TypeReference<BaseResponseDto<PersonalDataResDto>>() {});

					if (res != null) {
						// 判断token是否到期
						if (ResultCodeHandler.isToken(res.getCode())) {
							ShowToastMsg(R.string.token_error_tips);
							JupiterApplication.logout(PersonActivity.this);
							return;
						} else if (res.getCode().intValue() != Constant.RESPONSE_CODE_SUCCESS) {
							ShowToastMsg(res.getReason());
							return;
						}	
						
						Log.d(TAG, res.getResult().get(0).getMyPhotoUrl()
									+ " "+ res.getResult().get(0).getIdcardPositiveUrl() 
								    + " "+ res.getResult().get(0).getIdcardOppositeUrl());
						
						// 保存登录信息
						LoginResDto loginInfo = JupiterApplication.loginResDto.getResult().get(0);
						// Name, sex and skill are always copied; each image URL is copied only
						// when non-empty, so an empty URL in the reply keeps the previous one.
						loginInfo.setName(res.getResult().get(0).getName());
						loginInfo.setSex(res.getResult().get(0).getSex());
						loginInfo.setSkill(res.getResult().get(0).getSkill());
						if(res.getResult().get(0).getMyPhotoUrl().length()>0){
							loginInfo.setMyPhotoUrl(res.getResult().get(0).getMyPhotoUrl());
						}
						if(res.getResult().get(0).getIdcardPositiveUrl().length()>0){
							loginInfo.setIdcardPositiveUrl(res.getResult().get(0).getIdcardPositiveUrl());
						}
						if(res.getResult().get(0).getIdcardOppositeUrl().length()>0){
							loginInfo.setIdcardOppositeUrl(res.getResult().get(0).getIdcardOppositeUrl());
						}
						
						
					} else {
						ShowToastMsg(R.string.index_upload_tips_fail);
						Log.e(TAG, "返回结果解析出来为null！");
						return;
					}
			       //保存登录信息
			        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The whole updated loginResDto is stored as JSON under "LOGIN_RESULT" in the
					// "user" prefs; commit writes synchronously.
					editor.putString("LOGIN_RESULT", JSON.toJSONString(JupiterApplication.loginResDto));
					editor.commit();// 提交刷新数据
					Log.d(TAG, "loginRes:"+ JSON.toJSONString(JupiterApplication.loginResDto));
					ShowToastMsg("修改成功"); 

				}
			}, new Response.ErrorListener() {
			  @Override
			  public void onErrorResponse(VolleyError error) {
				// Network or HTTP errors give a generic failure toast and leave the stored login
				// record unchanged.
				ShowToastMsg(R.string.index_upload_tips_fail);
				showProgress(processDialog, false);

			}
			}) {
			  @Override
			  protected Map<String, String> getParams() {
				  return reqParams;
				}
			};
		// Lets cancelAll(REFRESH_TAG) find this request.
		request.setTag(REFRESH_TAG);
		return request;
		}
	
	//长按各个imageButton弹出一个menu菜单
	class MenuClickListener implements View.OnCreateContextMenuListener{

		/**
		 * Item id 0 takes a photo and id 1 picks from the gallery; onContextItemSelected branches
		 * on these ids.
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			
			menu.setHeaderTitle("操作");    
            menu.add(0, 0, 0, "拍照");    
            menu.add(0, 1, 0, "选择图片");    
		}
		 	
	}
	
	@Override    
    public boolean onContextItemSelected(MenuItem item){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);    
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item     
                .getMenuInfo();   

        if (item.getItemId() == 0) {    
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
            // The timestamp pattern gives a title such as year_month_day_hour_minute_second for
            // the new image row.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");  
            String filename = timeStampFormat.format(new Date());  
            ContentValues values = new ContentValues();  
            values.put(MediaStore.Images.Media.TITLE, filename);  
            // An empty MediaStore row is inserted and its Uri passed as EXTRA_OUTPUT so the camera
            // writes there; it is kept in photoUri because the camera result may carry no data
            // Uri.
            photoUri = getContentResolver().insert(  
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
            
            intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);  
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO2);    
        }  
        
        if (item.getItemId() == 1) {    
        	Intent intent = new Intent();  
            intent.setType("image/*");  
            intent.setAction(Intent.ACTION_GET_CONTENT);  
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY2);    
        }  
		return super.onContextItemSelected(item);    
	}

		/**
		 * Request codes that let onActivityResult tell camera results (11) from gallery results
		 * (10).
		 */
		private static final int PHOTO_REQUEST_TAKEPHOTO2 = 11;//拍照
		private static final int PHOTO_REQUEST_GALLERY2 = 10;// 从相册中选择
		private Uri photoUri;
		
		/**
		 * Both branches turn a content Uri into a file path through the MediaStore DATA ("_data")
		 * column, then hand it to loadImage.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			//从相册中选择
			if (PHOTO_REQUEST_GALLERY2 == requestCode) {
				try {
					// Nothing happens when the gallery returns no data Uri.
					if (data != null && data.getData() != null) {
						Uri uri = data.getData();
						Log.i(TAG, "uri = "+uri);
						String path = null;
						Cursor cursor = null;

						try{
							String[] projection = { MediaStore.Images.Media.DATA };  
			                cursor = getContentResolver().query(uri, projection, null, null, null);  
			                 if(cursor !=null){  
			                     getContentResolver();
								int columnIndex = cursor.getColumnIndexOrThrow("_data");  
			                     cursor.moveToFirst();  
			                     path = cursor.getString(columnIndex); 	                     		
			                     cursor.close();
		                    	 // Only paths ending in "jpg" or "png" are accepted, so
		                    	 // "/sdcard/a.jpeg" or "b.gif" gets the format toast.
		                    	 if(!path.endsWith("jpg") && !path.endsWith("png")){
		                    		 Toast.makeText(PersonActivity.this, "格式不正确", Toast.LENGTH_SHORT).show();
		                    	 }else{
									Log.d(TAG,"path:"+path);
									loadImage(path);
		                    	 }

			                 }  
			                 else {
								Toast.makeText(PersonActivity.this, "错误", Toast.LENGTH_SHORT).show();
							}
							
						}catch(Exception e){
							e.printStackTrace();
						}//end catch

						super.onActivityResult(requestCode, resultCode, data);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}//end 选择照片

			//拍照
			if (PHOTO_REQUEST_TAKEPHOTO2 == requestCode) {//如果是相机中返回的数据
				String path = null;
				try {
					Uri uri = null;
					// The Uri the camera returns wins; otherwise the row inserted before launching
					// the camera is used.
					if (data != null && data.getData() != null) {  
						uri = data.getData();  
	                 }else if(photoUri !=null){  
	                     uri = photoUri;  
	                 } 
					Log.i(TAG, "uri = " + uri);			
					
					
					String[] projection = {MediaStore.Images.Media.DATA};
				    
					Cursor cursor = getContentResolver().query(uri, projection, null, null, null);  
	                if(cursor !=null){  
	                	int columnIndex = cursor.getColumnIndexOrThrow("_data");  
		                cursor.moveToFirst();  
		                path = cursor.getString(columnIndex); 
		                cursor.close();
		                // A null path from the query is ignored.
		                if(path!=null){
			                Log.d(TAG,"path:"+path);
		                	loadImage(path);
		                }
	                 }  

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the camera branch is shown to the user as a toast with the
					// exception text.
					Toast.makeText(PersonActivity.this, "1 " + e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			
		}//end onActivityResult
	    
		//显示选中的图片并记录路径
		private void loadImage(String path)
		{
			// A null path is ignored.
			if(path == null||path == ""){
				return;
			}
			
			// chosePosition decides which path field is set and which button shows the preview;
			// the path is uploaded only at submit.
			if(chosePosition == 0){
				personal.setMyPhotoPath(path);
				showBitmapFromPath(myPhotoIB,path);
			}else if(chosePosition == 1){
				personal.setPositivePath(path);
				showBitmapFromPath(positiveIB,path);
			}else if(chosePosition == 2){
				personal.setOtherSidePath(path);
				showBitmapFromPath(otherSideIB,path);
			}

		}
	/**
	 * A zero-length file is deleted and nothing is shown, and a missing file is also skipped.
	 * Otherwise the image is decoded subsampled: Android rounds inSampleSize 10 down to 8, so a
	 * 4000x3000 photo decodes at 500x375.
	 */
	private void showBitmapFromPath(ImageButton imagebutton,String path)
	{
		try
		{
			File file = new File(path);
			if (file.exists()) {
				if (file.length() == 0) {
					file.delete();
				} else {
					FileInputStream f = new FileInputStream(path);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 10;//缩小倍数
					Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(f), null, opts);
					f.close();
					imagebutton.setImageBitmap(bm);

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
		//各个ImageButton注册监听器
		class ButtonClickListener implements View.OnClickListener{

			/**
			 * The view is compared by identity with the three buttons; any other view leaves
			 * chosePosition as it was.
			 */
			@Override
			public void onClick(View v) {

				//确定当前是哪个IButton在执行
				if(v == myPhotoIB)
					chosePosition = 0;
				else if(v == positiveIB)
					chosePosition = 1;
				else if(v == otherSideIB)
					chosePosition = 2;
				
				//显示长按菜单
				v.showContextMenu();

			}
			
		}
		
		/**
		 * Runs on a worker thread; it takes the three paths at construction and reads and writes
		 * personal and reqParams, which the activity shares.
		 */
		public class SubmitDataThread implements Runnable{
			
			/**
			 * Each field is replaced by the constructor argument, and run() calls length() on it.
			 */
			String myPhotoPath = "",positivePath = "",otherSidePath = "";
			public SubmitDataThread(String path1,String path2,String path3){
				
				this.myPhotoPath = path1;
				this.positivePath = path2;
				this.otherSidePath = path3;
				
			}
			/**
			 * Uploads happen one after another in fixed order (own photo, positive side, other
			 * side), and the profile post only after all three, so it carries any keys the uploads
			 * stored.
			 */
			@Override
			public void run() {
				
				/****************上传文件，并获取注册的id*****************/
				//myphoto
				if (myPhotoPath.length() > 0) {
					sendHandlerMessage(0, "msg", "正在上传个人照片");
					myPhotoPath = CompressImg.compressImg(myPhotoPath);
					Log.d(TAG,"myPhotoPath:"+myPhotoPath);
					// The raw reply goes to Json2PersonalDataVo with index 0 so its annexKey lands
					// in the own-photo key.
					String result = FileUploadHelper.uploadFile("", myPhotoPath, "");
					Json2PersonalDataVo(0,result);
				}
				//positive
				if (positivePath.length() > 0) {
					sendHandlerMessage(0, "msg", "正在上传身份证正面");
					positivePath = CompressImg.compressImg(positivePath);
					String result = FileUploadHelper.uploadFile("", positivePath, "");
					Json2PersonalDataVo(1,result);

				}
				//otherside
				if (otherSidePath.length() > 0) {
					sendHandlerMessage(0, "msg", "正在上传身份证反面");
					otherSidePath = CompressImg.compressImg(otherSidePath);
					String result = FileUploadHelper.uploadFile("", otherSidePath, "");
					Json2PersonalDataVo(2,result);

				}
				/****************end--上传文件，并获取注册的id*****************/

				//上传个人资料
				reqParams.setToken(JupiterApplication.getToken());
				// Image keys come from personal, so an image not uploaded in this run sends
				// whatever key personal already holds.
				reqParams.setName(personal.getName());
				reqParams.setSex(personal.getIsManString());
				reqParams.setSkill(personal.getSkill());
				reqParams.setMyKey(personal.getMyphotoId());
				reqParams.setIdcardPositiveKey(personal.getPositiveId());
				reqParams.setIdcardOppositeKey(personal.getOtherSideId());
				
				//提交资料
				sendHandlerMessage(0, "msg", "正在提交资料");
				// Drops any earlier edit request still pending, so only this submission's reply
				// updates the stored login.
				requestQueue.cancelAll(REFRESH_TAG);
				StringRequest cacheNullRequest = defaultRequest(
						Constant.EDIT,
						DtoUtil.getPostParams(reqParams));
				// start() follows the add because the dialog cancel listener may have stopped this
				// queue.
				requestQueue.add(cacheNullRequest);
				// 启动请求队列
				requestQueue.start();
								
			}
			
		}
}
