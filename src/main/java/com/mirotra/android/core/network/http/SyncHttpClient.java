package com.mirotra.android.core.network.http;

import com.mirotra.android.core.network.HttpRequestWrapper;

/**
 * Runs each request on the calling thread; the handler is called before sendRequest returns.
 */
public class SyncHttpClient extends AsyncHttpClient {

	public SyncHttpClient() {
		super(null);
	}

	@Override
	public void sendRequest(HttpRequestWrapper request) {
		perform(request);
	}
}
