package com.mirotra.android.network.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array as read by {@link JsonParser}; elements may be null (JSON null).
 */
public class JsonArray extends JsonValue {

	final List<JsonValue> mList = new ArrayList<JsonValue>();

	@Override
	public String toJsonString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < mList.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			JsonValue v = mList.get(i);
			sb.append(v == null ? "null" : v.toJsonString());
		}
		return sb.append(']').toString();
	}
}
