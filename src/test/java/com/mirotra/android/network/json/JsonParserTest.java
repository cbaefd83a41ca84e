package com.mirotra.android.network.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void parsedTreeRoundTrips() {
		String text = " {\"id\": 12345678901, \"title\": \"say \\\"hi\\\" \\\\ a\\nb\\u00e9\\/\", \"ratio\": -1.5e2,"
				+ " \"ok\": true, \"none\": null,"
				+ " \"page\": {\"url\": \"http://x/y\", \"tags\": [1, \"two\", {\"three\": 3}, [], false]}} ";
		JsonObject obj = (JsonObject) JsonParser.parse(text);

		assertEquals(12345678901L, obj.getNum("id"));
		assertEquals("say \"hi\" \\ a\nb\u00e9/", obj.getString("title"));
		assertEquals(-150, obj.getNum("ratio"));
		assertTrue(obj.containsKey("none"));
		assertNull(obj.getJsonValue("none"));
		JsonObject page = (JsonObject) obj.getJsonValue("page");
		assertEquals("http://x/y", page.getString("url"));
		assertEquals(6, obj.size());

		String json = "{\"id\":12345678901,\"title\":\"say \\\"hi\\\" \\\\ a\\nb\u00e9/\",\"ratio\":-150.0,"
				+ "\"ok\":true,\"none\":null,\"page\":{\"url\":\"http://x/y\",\"tags\":[1,\"two\",{\"three\":3},[],false]}}";
		assertEquals(json, obj.toJsonString());
		assertEquals(json, JsonParser.parse(json).toJsonString());
	}

	@Test
	public void builtObjectRoundTrips() {
		JsonObject obj = new JsonObject();
		obj.put("text", "tab\there \"q\" \u0001");
		obj.put("count", 7);
		obj.put("flag", false);

		JsonObject back = (JsonObject) JsonParser.parse(obj.toJsonString());
		assertEquals("tab\there \"q\" \u0001", back.getString("text"));
		assertEquals(7, back.getNum("count"));
		assertEquals("false", back.getString("flag"));
		assertEquals(obj.toJsonString(), back.toJsonString());
	}

	@Test
	public void malformedTextGivesNull() {
		assertNull(JsonParser.parse("{\"a\":1,}"));
	}
}
