/*
 * Help screen built from BaseActivity's three hooks. findViews inflates the layout and looks up
 * the title, back button and WebView. initData sets the title and loads the bundled help page.
 * initListeners makes the back button close the screen. The later hooks read the fields that
 * findViews assigns, so findViews must run first.
 */
package cn.belnono.jupiter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belnono.jupiter.utils.BaseActivity;

/**
 * 帮助页面，显示随应用发布的帮助说明(assets/faq.html)
 */
public class FaqActivity extends BaseActivity {

	private TextView titleTextView;
	private ImageButton backButton;
	private WebView contentWebView;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_faq);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		contentWebView = (WebView) findViewById(R.id.fac_content_wv);
	}

	@Override
	protected void initData() {
		titleTextView.setText(R.string.setting_help);
		contentWebView.loadUrl("file:///android_asset/faq.html");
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
