package com.mirotra.android.network;

import com.mirotra.android.network.json.JsonObject;

import java.io.UnsupportedEncodingException;

/**
 * A request handed to an {@link INetProvider}: url, parameters and the response to call back.
 * The type tells the HTTP provider how to send it and how to read the answer (see HttpProviderWrapper).
 */
public interface INetRequest {

	String getUrl();
	void setUrl(String url);

	JsonObject getData();
	void setData(JsonObject data);

	int getType();
	void setType(int type);

	INetResponse getResponse();
	void setResponse(INetResponse response);

	/**
	 * Key appended to the parameters when the request signature is computed.
	 */
	void setSecretKey(String secretKey);

	boolean useGzip();

	/**
	 * The POST body sent for this request.
	 */
	byte[] serialize() throws UnsupportedEncodingException;

	/**
	 * The HTTP request actually sent for this one.
	 */
	void setRealHttpRequest(com.mirotra.android.core.network.HttpRequestWrapper realHttpRequest);
}
