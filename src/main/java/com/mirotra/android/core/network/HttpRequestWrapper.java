package com.mirotra.android.core.network;

import android.content.Context;

import com.mirotra.android.core.network.http.HttpClientUtils;

import csu.org.dependency.volley.DefaultApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * One HTTP request, set up with the fluent setters and sent by {@link #execute(boolean)}.
 * Requests are registered under the application context, so {@link HttpManager#stopAll} reaches them.
 */
public class HttpRequestWrapper {

	public enum HttpPriority {
		Foreground, Background, Normal
	}

	private final String mUrl;
	private final boolean mPost;
	private final BinaryHttpResponseHandler mHandler;
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Context mContext = DefaultApplication.getInstance();
	private boolean mGzipEnable;
	private HttpPriority mPriority = HttpPriority.Normal;
	private Object mData;
	private HttpEntity mHttpEntity;

	HttpRequestWrapper(String url, boolean post, BinaryHttpResponseHandler handler) {
		mUrl = url;
		mPost = post;
		mHandler = handler;
		handler.mRequestWrapper = this;
	}

	/**
	 * A second header of the same name replaces the first.
	 */
	public HttpRequestWrapper addHeader(String name, String value) {
		mHeaders.put(name, value);
		return this;
	}

	/**
	 * Asks for a gzip-compressed answer, which is then inflated before it reaches the handler.
	 */
	public HttpRequestWrapper setGzipEnable(boolean gzipEnable) {
		mGzipEnable = gzipEnable;
		return this;
	}

	public HttpRequestWrapper setPriority(HttpPriority priority) {
		mPriority = priority;
		return this;
	}

	/**
	 * Any object the handler wants back through getRequestWrapper().getData().
	 */
	public HttpRequestWrapper setData(Object data) {
		mData = data;
		return this;
	}

	public HttpRequestWrapper setHttpEntity(HttpEntity entity) {
		mHttpEntity = entity;
		return this;
	}

	/**
	 * sync true runs the request on the calling thread, false on a worker thread of its priority.
	 */
	public HttpRequestWrapper execute(boolean sync) {
		if (sync) {
			HttpClientUtils.getInstance().executeSync(this);
		} else {
			HttpClientUtils.getInstance().execute(this);
		}
		return this;
	}

	public Object getData() {
		return mData;
	}

	public Context getContext() {
		return mContext;
	}

	public HttpPriority getPriority() {
		return mPriority;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isPost() {
		return mPost;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public boolean isGzipEnable() {
		return mGzipEnable;
	}

	public HttpEntity getHttpEntity() {
		return mHttpEntity;
	}

	public BinaryHttpResponseHandler getResponseHandler() {
		return mHandler;
	}
}
