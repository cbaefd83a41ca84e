package com.mirotra.android.network;

import android.util.Log;

import com.mirotra.android.base.Methods;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;

/**
 * Title: INetResponseAdapter.java
 * @Package com.mirotra.android.network
 * Description: 	网络返回结果的适配器，
        主要用于判断返回的结果是否为错误
 */
public abstract class INetResponseAdapter implements INetResponse {
	
	public INetResponseAdapter() {
	}

	/**
	 * Every response is split by Methods.noError into success or error. The value is cast to
	 * JsonObject, so it must be a JSON object or null; the HTTP provider's error paths always build one.
	 */
	@Override
	public void response(INetRequest req, JsonValue obj) {
        Log.d("tester", obj != null ? obj.toJsonString() : "null");
		if (Methods.noError(req, (JsonObject)obj)) {
			success(req, (JsonObject)obj);
		} else {
			error(req, (JsonObject)obj);
		}
	}
	
	public abstract void success(INetRequest current, JsonObject obj);
	public abstract void error(INetRequest current, JsonObject obj);
	
}
