// Stand-in for Volley's NetworkImageView (it shadows the served jar's class): the same ImageView loading
// through Volley's ImageLoader, plus setProgressBar and setmImageContainer, which the app calls.
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * Loads an image URL through ImageLoader once the view has a size or wraps its content, tries
 * again from onLayout, and cancels on detach; a URL equal to the pending request is not fetched
 * again. Unlike Volley's class, each request also shows an optional progress bar.
 */
public class NetworkImageView extends ImageView {
	private String mUrl;
	private int mDefaultImageId;
	private int mErrorImageId;
	private ImageLoader mImageLoader;
	private ImageContainer mImageContainer;
	/** Shown while the image loads, hidden once the image or the error image is set. */
	private ProgressBar mProgressBar;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Loads now if the view has a size (or wraps its content), else at the next layout. */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		mUrl = url;
		mImageLoader = imageLoader;
		loadImageIfNecessary(false);
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	/** Replaces the current load; null makes the next load request the URL again. */
	public void setmImageContainer(ImageContainer imageContainer) {
		mImageContainer = imageContainer;
	}

	void loadImageIfNecessary(final boolean isInLayoutPass) {
		LayoutParams params = getLayoutParams();
		boolean wrapWidth = params != null && params.width == LayoutParams.WRAP_CONTENT;
		boolean wrapHeight = params != null && params.height == LayoutParams.WRAP_CONTENT;
		if (getWidth() == 0 && getHeight() == 0 && !(wrapWidth && wrapHeight)) {
			return;
		}
		if (TextUtils.isEmpty(mUrl)) {
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			setDefaultImageOrNull();
			return;
		}
		if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
			if (mImageContainer.getRequestUrl().equals(mUrl)) {
				return;
			}
			mImageContainer.cancelRequest();
			setDefaultImageOrNull();
		}
		showProgressBar(true);
		mImageContainer = mImageLoader.get(mUrl, new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mErrorImageId != 0) {
					setImageResource(mErrorImageId);
				}
				showProgressBar(false);
			}

			@Override
			public void onResponse(final ImageContainer response, boolean isImmediate) {
				// an image set during a layout pass would request another layout, so it waits until after it
				if (isImmediate && isInLayoutPass) {
					post(new Runnable() {
						@Override
						public void run() {
							onResponse(response, false);
						}
					});
					return;
				}
				// A null bitmap leaves the progress bar visible even when the default image is
				// set; only a bitmap or an error hides it.
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
					showProgressBar(false);
				} else if (mDefaultImageId != 0) {
					setImageResource(mDefaultImageId);
				}
			}
		}, wrapWidth ? 0 : getWidth(), wrapHeight ? 0 : getHeight());
	}

	private void setDefaultImageOrNull() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}

	private void showProgressBar(boolean show) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			setImageBitmap(null);
			mImageContainer = null;
		}
		super.onDetachedFromWindow();
	}
}
