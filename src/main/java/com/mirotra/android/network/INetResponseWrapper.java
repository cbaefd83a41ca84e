/*
 * Classifies each response before a subclass sees it. A null value, a non-object JSON value, or an
 * object that Methods.noError rejects all go to onFailed, which is a no-op unless overridden. Only
 * an accepted JsonObject reaches onSuccess, already cast. response is final, so this check always
 * runs first.
 */
package com.mirotra.android.network;

import com.mirotra.android.base.Methods;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;

/**
 * Title: 网络请求外包装器
 * @Package com.mirotra.android.network
 * Description: 包装器，用于判断返回的参数是否为错误信息，仅当返回非error时{@link #onSuccess(INetRequest, JsonObject)}才会被调用
 */
public abstract class INetResponseWrapper implements INetResponse {

	@Override
	final public void response(INetRequest request, JsonValue jval) {
		if (jval == null) {
			onFailed(request, null);
		} else if (!(jval instanceof JsonObject)) {
			onFailed(request, jval);
		} else if (!Methods.noError(request, (JsonObject)jval)) {
			onFailed(request, jval);
		} else {
			onSuccess(request, (JsonObject)jval);
		}
	}

	public abstract void onSuccess(INetRequest request, JsonObject obj);

	public void onFailed(INetRequest request, JsonValue jval) {}
}
