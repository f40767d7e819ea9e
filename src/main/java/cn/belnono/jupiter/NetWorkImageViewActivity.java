/*
 * Loads one remote image into a Volley NetworkImageView through an ImageLoader backed by
 * BitmapL2Cache. A progress bar, a placeholder image and an error image are set before the URL so
 * they apply to that load. The request queue lives only as long as the activity.
 */
package cn.belnono.jupiter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import cn.belnono.jupiter.utils.BitmapL2Cache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/**
 * 图片加载使用
 */
public class NetWorkImageViewActivity extends Activity {
	private NetworkImageView networkImageView;
	private ProgressBar progressBar;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_networkimageview);
		networkImageView = (NetworkImageView) findViewById(R.id.network_image_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1111);

		// 第零步：创建RequestQueue
		requestQueue = Volley.newRequestQueue(this);
		// 第一步：指定一级和二级缓存机制
		ImageLoader imageLoader = new ImageLoader(requestQueue, BitmapL2Cache.getInstance());
		// 第二步：设置进度条
		networkImageView.setProgressBar(progressBar);
		// 第三步：设置默认图片
		networkImageView.setDefaultImageResId(R.drawable.person_upload);
		// 第四步：设置错误时候显示的图片
		networkImageView.setErrorImageResId(R.drawable.person_upload_fail);
		// 第五步：设置图片下载地址，以及指定imagerLoader.
		networkImageView.setImageUrl(
				"http://img.my.csdn.net/uploads/201404/13/1397393290_5765.jpeg",
				imageLoader);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue ends its dispatcher threads, so a load still running when the
		// activity is destroyed never delivers its image.
		requestQueue.stop();
	}

}
