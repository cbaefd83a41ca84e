package com.mirotra.android.network.json;

/**
 * Reads JSON text into {@link JsonObject} / {@link JsonArray} / {@link JsonPrimitive} values.
 */
public class JsonParser {

	private final String mText;
	private int mPos;

	private JsonParser(String text) {
		mText = text;
	}

	/**
	 * Returns null for null input, for JSON null and for text that is not well-formed JSON.
	 */
	public static JsonValue parse(String text) {
		if (text == null) {
			return null;
		}
		JsonParser p = new JsonParser(text);
		try {
			JsonValue v = p.readValue();
			p.skipSpace();
			if (p.mPos != text.length()) {
				throw new IllegalArgumentException("trailing text at " + p.mPos);
			}
			return v;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private JsonValue readValue() {
		skipSpace();
		char c = peek();
		switch (c) {
			case '{' :
				return readObject();
			case '[' :
				return readArray();
			case '"' :
				return new JsonPrimitive(readString());
			case 't' :
				expect("true");
				return new JsonPrimitive(Boolean.TRUE);
			case 'f' :
				expect("false");
				return new JsonPrimitive(Boolean.FALSE);
			case 'n' :
				expect("null");
				return null;
			default :
				return new JsonPrimitive(readNumber());
		}
	}

	private JsonObject readObject() {
		JsonObject obj = new JsonObject();
		mPos++;
		skipSpace();
		if (peek() == '}') {
			mPos++;
			return obj;
		}
		while (true) {
			skipSpace();
			if (peek() != '"') {
				throw error("key expected");
			}
			String key = readString();
			skipSpace();
			if (next() != ':') {
				throw error("':' expected");
			}
			obj.mMap.put(key, readValue());
			skipSpace();
			char c = next();
			if (c == '}') {
				return obj;
			} else if (c != ',') {
				throw error("',' or '}' expected");
			}
		}
	}

	private JsonArray readArray() {
		JsonArray array = new JsonArray();
		mPos++;
		skipSpace();
		if (peek() == ']') {
			mPos++;
			return array;
		}
		while (true) {
			array.mList.add(readValue());
			skipSpace();
			char c = next();
			if (c == ']') {
				return array;
			} else if (c != ',') {
				throw error("',' or ']' expected");
			}
		}
	}

	private String readString() {
		mPos++;
		StringBuilder sb = new StringBuilder();
		while (true) {
			char c = next();
			if (c == '"') {
				return sb.toString();
			} else if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = next();
			switch (c) {
				case 'b' :
					sb.append('\b');
					break;
				case 'f' :
					sb.append('\f');
					break;
				case 'n' :
					sb.append('\n');
					break;
				case 'r' :
					sb.append('\r');
					break;
				case 't' :
					sb.append('\t');
					break;
				case 'u' :
					if (mPos + 4 > mText.length()) {
						throw error("bad \\u escape");
					}
					sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
					mPos += 4;
					break;
				case '"' :
				case '\\' :
				case '/' :
					sb.append(c);
					break;
				default :
					throw error("bad escape");
			}
		}
	}

	private Number readNumber() {
		int start = mPos;
		boolean integral = true;
		while (mPos < mText.length()) {
			char c = mText.charAt(mPos);
			if (c == '.' || c == 'e' || c == 'E') {
				integral = false;
			} else if (!(c == '-' || c == '+' || (c >= '0' && c <= '9'))) {
				break;
			}
			mPos++;
		}
		String s = mText.substring(start, mPos);
		if (s.length() == 0) {
			throw error("value expected");
		}
		if (integral) {
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				// too big for a long: kept as a double below
			}
		}
		return Double.valueOf(s);
	}

	private void expect(String word) {
		if (!mText.startsWith(word, mPos)) {
			throw error("'" + word + "' expected");
		}
		mPos += word.length();
	}

	private void skipSpace() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
			mPos++;
		}
	}

	private char peek() {
		if (mPos >= mText.length()) {
			throw error("unexpected end");
		}
		return mText.charAt(mPos);
	}

	private char next() {
		char c = peek();
		mPos++;
		return c;
	}

	private IllegalArgumentException error(String msg) {
		return new IllegalArgumentException(msg + " at " + mPos + " in JSON text");
	}
}
