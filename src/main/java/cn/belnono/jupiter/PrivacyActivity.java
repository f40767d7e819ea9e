/*
 * Screen that shows fixed privacy text. findViews inflates the layout and looks up the title, back
 * button and confirm button. initData sets the title text. initListeners wires both buttons to
 * close the screen. The later hooks depend on the fields findViews sets, so it must be called
 * first.
 */
package cn.belnono.jupiter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belnono.jupiter.utils.BaseActivity;

/**
 * 隐私条款页面，条款内容在布局文件中，点击确定或返回关闭
 */
public class PrivacyActivity extends BaseActivity {

	private TextView titleTextView;
	private ImageButton backButton;
	private Button sureButton;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_privacy);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		sureButton = (Button) findViewById(R.id.privacy_sure_Button);
	}

	@Override
	protected void initData() {
		titleTextView.setText("隐私条款");
	}

	@Override
	protected void initListeners() {
		// One listener object serves both buttons, so back and confirm always behave the same way.
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(closeListener);
		sureButton.setOnClickListener(closeListener);
	}
}
