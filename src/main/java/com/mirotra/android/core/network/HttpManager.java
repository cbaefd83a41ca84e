package com.mirotra.android.core.network;

import com.mirotra.android.core.network.http.HttpClientUtils;

/**
 * Entry point of the HTTP engine: builds requests and stops the running ones.
 */
public class HttpManager {

	public static HttpRequestWrapper get(String url, BinaryHttpResponseHandler handler) {
		return new HttpRequestWrapper(url, false, handler);
	}

	/**
	 * The body is the entity given by {@link HttpRequestWrapper#setHttpEntity}.
	 */
	public static HttpRequestWrapper post(String url, BinaryHttpResponseHandler handler) {
		return new HttpRequestWrapper(url, true, handler);
	}

	public static void stopAll(boolean mayInterruptIfRunning) {
		HttpClientUtils.getInstance().stopAll(mayInterruptIfRunning);
	}
}
