/*
 * An image view that remembers what it last loaded (one URL, several URLs, or a resource id) so it
 * can reload after leaving and rejoining the window. loadImage records the request with prepare,
 * cancels any tracked future and starts a new load through the single- or multi-image loader.
 * onDetachedFromWindow cancels the running task and raises a flag. onAttachedToWindow checks that
 * flag and replays the stored request via reLoadImage. reset clears the stored request and cancels
 * pending work.
 */
package com.mirotra.android.core.img.recycling.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mirotra.android.core.img.recycling.ImageLoadingListener;
import com.mirotra.android.core.img.recycling.LoadOptions;
import com.mirotra.android.core.img.recycling.RecyclingImageLoader;
import com.mirotra.android.core.img.recycling.RecyclingMultiImageLoader;
import com.mirotra.android.mnews.R;

import java.util.concurrent.Future;

public class AutoAttachRecyclingImageView extends RecyclingImageView {

	/**
	 * Set on detach and cleared by prepare or on reattach; a reload runs only when it is true.
	 */
	boolean detachedFromWindow = false;
	String uri;
	String[] uris;

	/**
	 * Only values above zero are replayed by reLoadImage.
	 */
	int resId = 0;

	LoadOptions options;
	ImageLoadingListener listener;
	Future<?> taskFuture;

	public AutoAttachRecyclingImageView(Context context) {
		super(context);
	}

	public AutoAttachRecyclingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoAttachRecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of the styleable array is read as a resource id; a positive id is shown at once
		// and is recorded through the setImageResource override.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoRecyclingImageView, defStyle, 0);
		int resid = a.getResourceId(0, 0);
		if (resid > 0)
			this.setImageResource(resid);
		a.recycle();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

	}

	public void loadImage(String url) {
		this.loadImage(url, null, null);
	}

	public void loadImage(String[] urls) {
		this.loadImage(urls, null, null);
	}

	/**
	 * A null or empty URL returns null and leaves the stored request untouched. Spaces become %20
	 * before the URL is stored, so "a b.jpg" becomes "a%20b.jpg". The request is stored before the
	 * old future is cancelled and the new one started. cancel(false) lets a task that is already
	 * running finish.
	 */
	public Future<?> loadImage(String url, LoadOptions options, ImageLoadingListener listener) {
		if (!TextUtils.isEmpty(url)) {
			try {
				url = url.replaceAll(" ", "%20");
			} catch (Exception e) {
				e.printStackTrace();
			}
			prepare(url, options, listener);
			if (taskFuture != null) {
				taskFuture.cancel(false);
				taskFuture = null;
			}
			taskFuture = RecyclingImageLoader.loadImage(this, url, options, listener);
			return taskFuture;
		} else
			return null;
	}

	public Future<?> loadImage(String[] urls, LoadOptions options, ImageLoadingListener listener) {

		prepare(urls, options, listener);
		if (taskFuture != null) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
		// The multi-image loader's result is not kept, so taskFuture stays null after this call.
		RecyclingMultiImageLoader.loadImage(this, urls, options, listener);
		return null;
	}

	private void prepare(String uri) {
		prepare(uri, null, null);
	}

	private void prepare(String[] uris) {
		prepare(uris, null, null);
	}

	public void reset() {
		detachedFromWindow = false;
		uri = null;
		uris = null;
		options = null;
		listener = null;
		this.resId = 0;
		if (taskFuture != null) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
		// The loader is also asked to drop any task bound to this view, beyond the future held
		// here.
		RecyclingImageLoader.cancelImageLoadTask(this);
	}

	private void prepare(String url, LoadOptions options, ImageLoadingListener listener) {
		this.detachedFromWindow = false;
		this.uri = url;
		this.uris = null;
		this.options = options;
		this.listener = listener;
	}

	private void prepare(String[] urls, LoadOptions options, ImageLoadingListener listener) {
		this.detachedFromWindow = false;
		this.uri = null;
		this.uris = urls;
		this.options = options;
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (detachedFromWindow) {
			reLoadImage();
			detachedFromWindow = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detachedFromWindow = true;
		if (taskFuture != null) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
	}

	@Override
	public void setImageResource(int resId) {
		// The id is recorded so reLoadImage can fall back to it when no URL is stored.
		this.resId = resId;
		super.setImageResource(resId);
	}

	/**
	 * Precedence is the single URL, then the URL array, then a positive resource id. With none of
	 * these stored, the only effect is cancelling the tracked future.
	 */
	public void reLoadImage() {
		if (taskFuture != null) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
		if (!TextUtils.isEmpty(uri)) {
			taskFuture = loadImage(uri, options, listener);
		} else if (uris != null) {
			taskFuture = loadImage(uris, options, listener);
		} else if (this.resId > 0)
			this.setImageResource(resId);
	}
}
