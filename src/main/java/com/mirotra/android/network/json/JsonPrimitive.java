package com.mirotra.android.network.json;

import android.util.Base64;

/**
 * A scalar: String, Number (Long or Double), Boolean, or raw bytes (written as a Base64 string).
 */
public class JsonPrimitive extends JsonValue {

	final Object mValue;

	JsonPrimitive(Object value) {
		mValue = value;
	}

	@Override
	public String toJsonString() {
		if (mValue instanceof String) {
			StringBuilder sb = new StringBuilder();
			quote((String) mValue, sb);
			return sb.toString();
		} else if (mValue instanceof byte[]) {
			return "\"" + Base64.encodeToString((byte[]) mValue, Base64.NO_WRAP) + "\"";
		}
		return String.valueOf(mValue);
	}

	/**
	 * A string gives its plain text (no quotes), so "key=" + value pairs read as the value itself.
	 */
	@Override
	public String toString() {
		return mValue instanceof String ? (String) mValue : toJsonString();
	}
}
