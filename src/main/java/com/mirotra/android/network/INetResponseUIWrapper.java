/*
 * Keeps the parent's success/failure split but reposts both callbacks to the main thread.
 * Subclasses implement onSuccessInUIThread and may override onFailedInUIThread, which does nothing
 * by default. onSuccess and onFailed are final, so the thread hop cannot be bypassed.
 */
package com.mirotra.android.network;

import android.os.Handler;
import android.os.Looper;

import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;

/**
 * Title: 网络响应的包装器
 * @Package com.mirotra.android.network
 * Description:	保证返回的网络结果都在UIThread中执行!
 */
public abstract class INetResponseUIWrapper extends INetResponseWrapper {

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread
	 * delivered the response.
	 */
	static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	@Override
	final public void onSuccess(final INetRequest request, final JsonObject obj) {
		UI_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				onSuccessInUIThread(request, obj);
			}
		});
	}

	@Override
	final public void onFailed(final INetRequest request, final JsonValue jval) {
		UI_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				onFailedInUIThread(request, jval);
			}
		});
	}

	public abstract void onSuccessInUIThread(INetRequest request,JsonObject obj);
	public void onFailedInUIThread(INetRequest request, JsonValue jval) {}
}
