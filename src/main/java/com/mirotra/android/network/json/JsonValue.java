package com.mirotra.android.network.json;

/**
 * A value of the JSON tree built by {@link JsonParser} or by hand through {@link JsonObject}.
 */
public abstract class JsonValue {

	/**
	 * The value as JSON text, which Gson and org.json can read back.
	 */
	public abstract String toJsonString();

	@Override
	public String toString() {
		return toJsonString();
	}

	/**
	 * Writes s as a quoted JSON string.
	 */
	static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"' :
					sb.append("\\\"");
					break;
				case '\\' :
					sb.append("\\\\");
					break;
				case '\n' :
					sb.append("\\n");
					break;
				case '\r' :
					sb.append("\\r");
					break;
				case '\t' :
					sb.append("\\t");
					break;
				case '\b' :
					sb.append("\\b");
					break;
				case '\f' :
					sb.append("\\f");
					break;
				default :
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}
}
