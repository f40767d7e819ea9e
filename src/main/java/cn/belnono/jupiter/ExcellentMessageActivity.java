/*
 * Shows one volunteer's detail page from the extras of the intent that launched it, filling the
 * page title, name, honour title and story text and loading a photo from the network. The
 * BaseActivity hooks findViews, initData and initListeners split the work, and initData relies on
 * findViews having run first because it uses the views that method binds. The photo request queue
 * is the only state kept past initData, and onDestroy stops it.
 */
package cn.belnono.jupiter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belnono.jupiter.enums.ExcellentStatusEnum;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.BitmapL2Cache;
import cn.belnono.jupiter.utils.Constant;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/**
 * 优秀志愿者信息
 * 
 */
public class ExcellentMessageActivity extends BaseActivity {

	private static final String TAG = ExcellentMessageActivity.class
			.getSimpleName();

	private ImageButton backButton; // 返回

	private TextView nameTextView; // 姓名
	private TextView extitleTextView;// 头衔
	private TextView contentTextView; // 事迹
	private TextView titleTextView; // 标题

	private NetworkImageView imageView;// 图片
	private ProgressBar progressBar;//图片加载进度
	private RequestQueue requestQueue;//图片请求队列，有图片链接时才建

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_excellent_message);
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		// The progress bar is created in code rather than looked up in the layout, and initData
		// hands it to the image view as the loading indicator.
		progressBar = new ProgressBar(this);
		imageView = (NetworkImageView) findViewById(R.id.excellent_message_networkImageView);

		nameTextView = (TextView) findViewById(R.id.excellent_message_name);
		extitleTextView = (TextView) findViewById(R.id.excellent_message_title);
		contentTextView = (TextView) findViewById(R.id.excellent_message_content);

	}

	@Override
	protected void initData() {
		// This default image stays visible when no URL extra is given, and while a photo is still
		// loading.
		imageView.setDefaultImageResId(R.drawable.excellent_photo);
		Bundle bundle = this.getIntent().getExtras();
		// getInt returns 0 when the key is absent; getNameByValue may give null for an unknown
		// mode, so the title is only set when a name is found.
		int mode = bundle.getInt(Constant.EXMODE);
		String name = bundle.getString(Constant.EXNAME);
		String title = bundle.getString(Constant.EXTITLE);
		String content = bundle.getString(Constant.EXCONTENT);
		String url = bundle.getString(Constant.EXURL);

		String titlename = ExcellentStatusEnum.getNameByValue(mode);
		if (titlename != null) {
			titleTextView.setText(titlename);
		}

		if (name != null) {
			nameTextView.setText(name);
		}

		if (title != null) {
			extitleTextView.setText(title);
		}

		if (content != null) {
			contentTextView.setText(content);
		}

		// The queue is built only when there is a photo URL, which is why onDestroy checks
		// requestQueue for null before stopping it.
		if (url != null) {
			requestQueue = Volley.newRequestQueue(this);
			ImageLoader imageLoader = new ImageLoader(requestQueue,
					BitmapL2Cache.getInstance());
			imageView.setProgressBar(progressBar);
			imageView.setErrorImageResId(R.drawable.excellent_photo);
			// The extra holds a path relative to Constant.FILE_VIEW, so the full address is that
			// prefix followed by the path.
			imageView.setImageUrl(Constant.FILE_VIEW + url, imageLoader);
		}
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExcellentMessageActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

}
