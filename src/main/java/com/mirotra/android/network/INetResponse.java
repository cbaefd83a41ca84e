/*
 * A single callback receives each request's result; the key constants name where the HTTP provider
 * stores raw HTML or image payloads.
 */
package com.mirotra.android.network;

import com.mirotra.android.network.json.JsonValue;

public interface INetResponse {
	/**
	 * 　响应或请求返回结果
	 * @param response 返回的结果，可以为空 
	 */
	void response(INetRequest request, JsonValue response);
	public static final String IMG_DATA = "img";
	public static final String HTML_DATA = "html";
	public static final String VOICE_DATA = "voice";
}
