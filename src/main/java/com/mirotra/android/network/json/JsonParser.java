package com.mirotra.android.network.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

/**
 * Reads JSON text into {@link JsonObject} / {@link JsonArray} / {@link JsonPrimitive} values,
 * through Gson's strict reader.
 */
public class JsonParser {

	private static final Gson GSON = new Gson();

	/**
	 * Returns null for null input, for JSON null and for text that is not well-formed JSON.
	 */
	public static JsonValue parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(text));
			JsonElement element = GSON.getAdapter(JsonElement.class).read(reader);
			if (reader.peek() != JsonToken.END_DOCUMENT) {
				throw new IOException("trailing text in JSON text");
			}
			return convert(element);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JsonValue convert(JsonElement element) {
		if (element.isJsonObject()) {
			JsonObject obj = new JsonObject();
			for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
				obj.mMap.put(e.getKey(), convert(e.getValue()));
			}
			return obj;
		}
		if (element.isJsonArray()) {
			JsonArray array = new JsonArray();
			for (JsonElement e : element.getAsJsonArray()) {
				array.mList.add(convert(e));
			}
			return array;
		}
		if (element.isJsonNull()) {
			return null;
		}
		com.google.gson.JsonPrimitive p = element.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return new JsonPrimitive(p.getAsBoolean());
		}
		if (p.isString()) {
			return new JsonPrimitive(p.getAsString());
		}
		String s = p.getAsString();
		if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
			try {
				return new JsonPrimitive(Long.valueOf(s));
			} catch (NumberFormatException e) {
				// too big for a long: kept as a double below
			}
		}
		return new JsonPrimitive(Double.valueOf(s));
	}
}
