/*
 * Starts a JDK HttpServer on a free loopback port, points MASProvider's static base URL at it, and
 * checks three requests against it. The handler records the method, Content-Type and body of the
 * latest request into mReceived. It answers by path: a version JSON, the app list, or a 500 error
 * for any other path. MASProvider's callbacks store their result in an AtomicReference. await
 * polls that reference while idling the Robolectric main looper, so work posted to that looper can
 * run. tearDown stops the server and restores the saved URL.
 */
package com.mirotra.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.models.VersionEntity;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests built by MASProvider against a local server: a Volley GenericRequest and the
 * HttpProviderWrapper form POST, including its failure answer.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

	/**
	 * The second test compares the parsed answer, written out again, with this exact text, so its
	 * key order and spacing must match what toJsonString produces.
	 */
	private static final String APP_LIST = "{\"total\":1,\"hasMore\":true,\"data\":[{\"id\":7,\"name\":\"News\"}]}";

	private HttpServer mServer;
	private String mApiUrl;
	/**
	 * An AtomicReference, because the handler runs on the server's dispatcher thread while the
	 * assertions read it on the test thread.
	 */
	private final AtomicReference<String> mReceived = new AtomicReference<String>();

	@Before
	public void setUp() throws IOException {
		// Port 0 has the system choose a free port, which is read back through
		// getAddress().getPort() below; a backlog of 0 means the system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Recorded as "METHOD content-type body"; a request without a Content-Type header
				// records the word null in its place.
				mReceived.set(exchange.getRequestMethod() + " "
						+ exchange.getRequestHeaders().getFirst("Content-Type") + " "
						+ new String(readAll(exchange.getRequestBody()), "UTF-8"));
				String path = exchange.getRequestURI().getPath();
				int status = 200;
				String answer;
				if (path.equals("/basic/version-upgrade")) {
					answer = "{\"status\":1,\"statusMassage\":\"ok\"}";
				} else if (path.equals("/app/list")) {
					answer = APP_LIST;
				} else {
					// Any other path, such as /missing, gets status 500 with plain text, which the
					// third test expects to come back as error_code -99.
					status = 500;
					answer = "server error";
				}
				byte[] bytes = answer.getBytes("UTF-8");
				// The exact byte length sets a fixed Content-Length, and the headers must be sent
				// before the body is written.
				exchange.sendResponseHeaders(status, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		mServer.start();
		// Saves the static URL before overwriting it, so that tearDown can put it back.
		mApiUrl = MASProvider.m_apiUrl;
		MASProvider.m_apiUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server without waiting for open exchanges.
		mServer.stop(0);
		// the app's later tests in this JVM use the manifest's server again
		MASProvider.m_apiUrl = mApiUrl;
	}

	@Test
	public void genericRequestPostsJsonAndDeliversParsedAnswer() throws Exception {
		final AtomicReference<Object> result = new AtomicReference<Object>();
		// Both listeners fill the same reference, so await also returns on a failure; a
		// VolleyError then fails the cast to VersionEntity below with a ClassCastException.
		MASProvider.getNewVersion(new Response.Listener<VersionEntity>() {
			@Override
			public void onResponse(VersionEntity response) {
				result.set(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				result.set(error);
			}
		});

		VersionEntity version = (VersionEntity) await(result);
		assertEquals(1, version.status);
		assertEquals("ok", version.statusMassage);
		// The Volley request sends a JSON body, which the recorded text shows as its content type
		// followed by a body opening with "{".
		assertTrue(mReceived.get().startsWith("POST application/json; charset=utf-8 {"));
		assertTrue(mReceived.get().contains("\"channel\":\"standard\""));
	}

	@Test
	public void httpProviderPostsSignedFormAndDeliversJson() throws Exception {
		JsonObject data = new JsonObject();
		data.put("lang", "en");
		data.put("page", 2);
		final AtomicReference<JsonValue> result = new AtomicReference<JsonValue>();
		// The request is built with the server's /app/list path and the data pair, then handed to
		// m_sendRequest.
		MASProvider.m_sendRequest(MASProvider.m_buildRequest(MASProvider.m_apiUrl + "/app/list", data,
				new INetResponse() {
					@Override
					public void response(INetRequest request, JsonValue response) {
						result.set(response);
					}
				}), false);

		JsonObject answer = (JsonObject) await(result);
		// total is 1 in APP_LIST.
		assertEquals(1, answer.getNum("total"));
		assertEquals(APP_LIST, answer.toJsonString());
		// sig = md5("lang=en" + "page=2" + "bbb")
		assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 "
				+ "lang=en&page=2&sig=c9c8c8ebaa22ec642b24ecaeb6a1ef05", mReceived.get());
	}

	@Test
	public void httpProviderReportsServerErrorAsMinus99() throws Exception {
		final AtomicReference<JsonValue> result = new AtomicReference<JsonValue>();
		MASProvider.m_sendRequest(MASProvider.m_buildRequest(MASProvider.m_apiUrl + "/missing", new JsonObject(),
				new INetResponse() {
					@Override
					public void response(INetRequest request, JsonValue response) {
						result.set(response);
					}
				}), false);

		JsonObject error = (JsonObject) await(result);
		// The server's 500 reply reaches the callback as an object holding error_code -99 and an
		// error_msg, not as an exception.
		assertEquals(-99, error.getNum("error_code"));
		assertTrue(error.containsKey("error_msg"));
	}

	/**
	 * Runs the main looper until the callback has stored a value, for at most 10 seconds.
	 */
	private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		// The deadline is 10 seconds; on timeout the method returns null, which the callers' casts
		// let through and the next getNum call then fails on.
		long end = System.currentTimeMillis() + 10000;
		while (ref.get() == null && System.currentTimeMillis() < end) {
			// idle runs the tasks queued on the main looper; the short sleep gives the network
			// threads time between passes.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ref.get();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
