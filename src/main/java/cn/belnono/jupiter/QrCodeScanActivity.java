/*
 * Decodes QR codes from live camera frames and posts each new decoded text as a volunteer number
 * to the sign-in or sign-out URL chosen in initData. The camera is opened in onResume and released
 * in onPause. The preview starts once both the camera and the surface exist. Each frame goes
 * through onPreviewFrame to zxing. A new code calls punch, which clears scanning so that frames
 * are skipped until the Volley listener calls resumeScan. lastVolNumber keeps the same code from
 * being posted twice in a row.
 */
package cn.belnono.jupiter;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.ResultNullResDto;
import cn.belnono.jupiter.dto.SigninoffReqDto;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;
import cn.belnono.jupiter.utils.ResultCodeHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Map;

/**
 * 扫描志愿者二维码进行签到或签退（PUNCHTYPE决定），识别出志愿者编号后提交，返回后继续扫描
 */
public class QrCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = QrCodeScanActivity.class.getSimpleName();

	private TextView titleTextView;
	private ImageButton backButton;
	private SurfaceView previewView;
	private View viewfinderView;
	private TextView resultTextView;

	private Camera camera;
	/**
	 * Set by the SurfaceHolder callbacks. onResume uses it to start the preview at once when the
	 * surface already exists; otherwise surfaceChanged starts it.
	 */
	private boolean hasSurface = false;
	private boolean scanning = true;// 请求返回前不再识别
	private String lastVolNumber;// 已提交的编号，识别出其他编号前不再提交
	private QRCodeReader reader = new QRCodeReader();

	private RequestQueue requestQueue;
	/**
	 * Put on every punch request so that punch and onDestroy can cancel pending ones by tag.
	 */
	private String REFRESH_TAG = "REFRESH_TAG";
	/**
	 * Built once in initData with the activity id and token. punch only swaps in the volunteer
	 * number before each request.
	 */
	private SigninoffReqDto reqParams;
	private String punchUrl;// 签到或签退接口

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_qrcodescan);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		previewView = (SurfaceView) findViewById(R.id.qrcodescan_preview_view);
		viewfinderView = findViewById(R.id.qrcodescan_viewfinder_view);
		resultTextView = (TextView) findViewById(R.id.txtResult);
		requestQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void initData() {
		// Any value other than the sign-off constant, including a missing extra, falls back to
		// sign-in.
		if (getIntent().getIntExtra(Constant.PUNCHTYPE, Constant.PUNCH_SIGNIN) == Constant.PUNCH_SIGNOFF) {
			titleTextView.setText("扫码签退");
			punchUrl = Constant.SIGNOFF;
		} else {
			titleTextView.setText("扫码签到");
			punchUrl = Constant.SIGNIN;
		}
		reqParams = new SigninoffReqDto();
		reqParams.setActivityId(getIntent().getStringExtra(Constant.ACTIONID));
		reqParams.setToken(JupiterApplication.getToken());
		// Without this registration surfaceCreated and surfaceChanged never fire, and the preview
		// never starts.
		previewView.getHolder().addCallback(this);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is reopened on every resume because onPause releases it. It is opened on the
		// UI thread, so preview callbacks are delivered on the main looper and onPreviewFrame may
		// update views.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(previewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// 释放相机，供其他应用使用
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		// With the field null, surfaceChanged skips starting a preview while the activity is
		// paused.
		camera = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers and cancels tagged requests, so no pending punch response reaches
		// a destroyed activity.
		requestQueue.stop();
		requestQueue.cancelAll(REFRESH_TAG);
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			// Stopping first lets this be called again on every surface change without a preview
			// already running.
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);// 竖屏显示
			camera.startPreview();
		} catch (IOException e) {
			// If setPreviewDisplay throws, startPreview is never reached, so no frames arrive and
			// nothing is scanned.
			Log.e(TAG, "相机预览失败", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// camera is null between onPause and onResume, so a surface change then does nothing.
		// onResume starts the preview later, using hasSurface.
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 每一帧预览(NV21，前width*height字节为亮度)交给zxing识别
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Drops every frame while a punch request is waiting for its response.
		if (!scanning) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads the whole frame as one uncropped, unmirrored luminance plane. For example, a
		// 640x480 preview uses the first 307200 bytes of data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// A code matching the last submitted number is ignored, so a code held in front of the
			// lens is posted once. Only a different code, or the error listener clearing
			// lastVolNumber, allows another post.
			if (!result.getText().equals(lastVolNumber)) {
				punch(result.getText());
			}
		} catch (ReaderException e) {
			// 本帧没有识别出二维码，继续扫描下一帧
		} finally {
			// Clears the reader's state after every frame, whether decoding succeeded or not.
			reader.reset();
		}
	}

	/**
	 * 提交签到/签退
	 */
	private void punch(String volNumber) {
		// scanning is cleared before the request is queued, so frames arriving meanwhile return
		// early.
		scanning = false;
		lastVolNumber = volNumber;
		viewfinderView.setVisibility(View.INVISIBLE);
		resultTextView.setText(volNumber);
		reqParams.setVolNumber(volNumber);
		// Drops any older request still queued, so only the newest punch updates the screen.
		requestQueue.cancelAll(REFRESH_TAG);
		requestQueue.add(punchRequest(punchUrl, DtoUtil.getPostParams(reqParams)));
		requestQueue.start();
	}

	/**
	 * 继续扫描
	 */
	private void resumeScan() {
		scanning = true;
		viewfinderView.setVisibility(View.VISIBLE);
	}

	private StringRequest punchRequest(String url, final Map<String, String> reqParams) {
		// Logs only the parameter names, not their values.
		Log.d(TAG, "签到签退请求参数 :" + JSON.toJSONString(reqParams.keySet()));
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "签到签退返回:" + response);
						try {
							BaseResponseDto<ResultNullResDto> res = JSON.parseObject(response,
									new TypeReference<BaseResponseDto<ResultNullResDto>>() {
									});
							// 登录失效：清除登录信息并跳转登录
							if (!ResultCodeHandler.handle(res.getCode(), res.getReason(), QrCodeScanActivity.this)) {
								// On this path the method returns before resumeScan, so scanning
								// stays off while the activity finishes.
								JupiterApplication.deleteLoginInfo(QrCodeScanActivity.this);
								finish();
								return;
							}
							// Any other result shows the server's reason text. A parse failure, or
							// a null res, falls into the catch and shows the generic failure text.
							resultTextView.setText(res.getReason());
							ShowToastMsg(res.getReason());
						} catch (Exception e) {
							e.printStackTrace();
							resultTextView.setText(R.string.index_center_tips_fail);
							ShowToastMsg(R.string.index_center_tips_fail);
						}
						// Reached after a handled result or a parse failure. lastVolNumber stays
						// set, so the same code is still not re-sent.
						resumeScan();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lastVolNumber = null;// 请求失败，同一编号可再次提交
						resultTextView.setText(R.string.index_center_tips_fail);
						ShowToastMsg(R.string.index_center_tips_fail);
						resumeScan();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this to build the form-encoded POST body from the map made in
				// punch.
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}
}
