/*
 * Shows the bitmap that PublicTools.qrEncode builds from the getVolNumber value of the first
 * result in JupiterApplication.loginResDto, titled with JupiterApplication.getName(), and closes
 * on the back button. findViews must run before initData and initListeners, since both use the
 * views it binds.
 */
package cn.belnono.jupiter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.PublicTools;

public class QrCodeShowActivity extends BaseActivity {
	private static final String TAG = QrCodeShowActivity.class.getSimpleName();

	private TextView titleTextView;
	private ImageButton backButton;
	private ImageView qrcodeImageView;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_qrcodeshow);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		qrcodeImageView = (ImageView) findViewById(R.id.qrcodeshow_imageView);
		
	}

	@Override
	protected void initData() {
		titleTextView.setText(JupiterApplication.getName());
		// Needs loginResDto to be set and its result list to be non-empty, otherwise this line
		// throws. The bitmap is requested at 500 by 500.
		Bitmap qrCodeBitmap = PublicTools.qrEncode(JupiterApplication.loginResDto.getResult().get(0).getVolNumber(),500,500);
		Log.d(TAG, "Height:"+qrCodeBitmap.getHeight()+"  Width:"+qrCodeBitmap.getWidth());
		qrcodeImageView.setImageBitmap(qrCodeBitmap);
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

}
