package com.mirotra.android.network.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object; keys keep their insertion order. A key read from JSON null maps to null.
 */
public class JsonObject extends JsonValue {

	final Map<String, JsonValue> mMap = new LinkedHashMap<String, JsonValue>();

	/**
	 * A null value removes the key, as org.json does.
	 */
	public void put(String key, String value) {
		putValue(key, value);
	}

	public void put(String key, long value) {
		putValue(key, value);
	}

	public void put(String key, boolean value) {
		putValue(key, value);
	}

	public void put(String key, byte[] value) {
		putValue(key, value);
	}

	private void putValue(String key, Object value) {
		if (value == null) {
			mMap.remove(key);
		} else {
			mMap.put(key, new JsonPrimitive(value));
		}
	}

	/**
	 * 0 when the key is missing or its value is not a number; a decimal is truncated.
	 */
	public long getNum(String key) {
		JsonValue v = mMap.get(key);
		if (v instanceof JsonPrimitive && ((JsonPrimitive) v).mValue instanceof Number) {
			return ((Number) ((JsonPrimitive) v).mValue).longValue();
		}
		return 0;
	}

	/**
	 * The plain text of the value (a non-string gives its JSON text); null when missing or JSON null.
	 */
	public String getString(String key) {
		JsonValue v = mMap.get(key);
		return v == null ? null : v.toString();
	}

	public JsonValue getJsonValue(String key) {
		return mMap.get(key);
	}

	public boolean containsKey(String key) {
		return mMap.containsKey(key);
	}

	public String[] getKeys() {
		return mMap.keySet().toArray(new String[mMap.size()]);
	}

	public int size() {
		return mMap.size();
	}

	@Override
	public String toJsonString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, JsonValue> e : mMap.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			quote(e.getKey(), sb);
			sb.append(':');
			sb.append(e.getValue() == null ? "null" : e.getValue().toJsonString());
		}
		return sb.append('}').toString();
	}
}
