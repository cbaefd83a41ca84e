/*
 * Holds the fields that callers set on a request and turns the data into the POST body. serialize
 * is the only method with logic: it needs setData called first, and it uses the secret key given
 * to setSecretKey when it computes the signature.
 */
package com.mirotra.android.network.http;

import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The {@link INetRequest} built by MASProvider. Its data is sent as a form body,
 * key1=value1&key2=value2&...&sig=MD5, the values URL-encoded in UTF-8 and sig computed with
 * {@link MASProvider#getSig(String[], String)} over the parameters and the secret key.
 */
public class HttpRequestWrapper implements INetRequest {

	private String mUrl;
	private JsonObject mData;
	private int mType;
	private INetResponse mResponse;
	private String mSecretKey;
	private com.mirotra.android.core.network.HttpRequestWrapper mRealHttpRequest;

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public JsonObject getData() {
		return mData;
	}

	@Override
	public void setData(JsonObject data) {
		mData = data;
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public void setType(int type) {
		mType = type;
	}

	@Override
	public INetResponse getResponse() {
		return mResponse;
	}

	@Override
	public void setResponse(INetResponse response) {
		mResponse = response;
	}

	@Override
	public void setSecretKey(String secretKey) {
		mSecretKey = secretKey;
	}

	@Override
	public boolean useGzip() {
		// Every request asks for gzip, whatever its type.
		return true;
	}

	@Override
	public byte[] serialize() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Keys come in the order they were put, and each pair ends with '&'. This makes the sig
		// pair last, with no trailing '&'. For data {a:"x y"}, the body is "a=x+y&sig=…".
		for (String key : mData.getKeys()) {
			sb.append(key).append('=')
					.append(URLEncoder.encode(mData.getJsonValue(key).toString(), "UTF-8")).append('&');
		}
		// The signature is computed from mData itself, not from the encoded text built above.
		sb.append("sig=").append(MASProvider.getSig(MASProvider.getRequestPairsForSig(mData), mSecretKey));
		// Keys are added as they stand; only the values are URL-encoded.
		return sb.toString().getBytes("UTF-8");
	}

	@Override
	public void setRealHttpRequest(com.mirotra.android.core.network.HttpRequestWrapper realHttpRequest) {
		mRealHttpRequest = realHttpRequest;
	}
}
