/*
 * Submits each request to the executor as a task. The task opens an HttpURLConnection, sends the
 * headers and any POST entity, reads the answer and calls the handler. The task's Future is kept
 * so stopAllRequest can cancel it. A 2xx status that onAccept takes leads to onSuccess; another
 * status goes to onFailure with the error body, and an I/O error goes to onFailure with a null
 * body.
 */
package com.mirotra.android.core.network.http;

import android.content.Context;

import com.mirotra.android.core.network.BinaryHttpResponseHandler;
import com.mirotra.android.core.network.HttpRequestWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;

/**
 * Sends requests with HttpURLConnection on the threads of its executor. The handler callbacks run
 * on that worker thread.
 */
public class AsyncHttpClient {

	/**
	 * Applies to connecting and to each read on its own, so a slow but steady body can take longer
	 * than 20 seconds in all.
	 */
	private static final int TIMEOUT_MS = 20 * 1000;

	private final ExecutorService mExecutor;
	/**
	 * Every access synchronizes on the list, since submitting and stopping can happen on different
	 * threads.
	 */
	private final List<Future<?>> mFutures = new LinkedList<Future<?>>();

	AsyncHttpClient(ExecutorService executor) {
		mExecutor = executor;
	}

	public void sendRequest(final HttpRequestWrapper request) {
		Future<?> future = mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
		synchronized (mFutures) {
			mFutures.add(future);
		}
	}

	/**
	 * A client serves the requests of the one context it was registered under.
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		stopAllRequest(mayInterruptIfRunning);
	}

	/**
	 * Requests not yet started are dropped; a running one is interrupted only when
	 * mayInterruptIfRunning, and then ends in onCancel.
	 */
	public void stopAllRequest(boolean mayInterruptIfRunning) {
		synchronized (mFutures) {
			for (Future<?> future : mFutures) {
				future.cancel(mayInterruptIfRunning);
			}
			// Cleared after cancelling, so the list holds only futures submitted since the last
			// stop.
			mFutures.clear();
		}
	}

	/**
	 * Runs the request on the calling thread and reports to its handler.
	 */
	protected void perform(HttpRequestWrapper request) {
		BinaryHttpResponseHandler handler = request.getResponseHandler();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// Set after the caller's headers, so it replaces any Accept-Encoding the caller added.
			if (request.isGzipEnable()) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			if (request.isPost()) {
				conn.setRequestMethod("POST");
				HttpEntity entity = request.getHttpEntity();
				if (entity != null) {
					conn.setDoOutput(true);
					long contentLength = entity.getContentLength();
					// A negative length means the size is unknown, and the connection's default
					// output mode is kept.
					if (contentLength >= 0) {
						conn.setFixedLengthStreamingMode((int) contentLength);
					}
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
				}
			}
			int status = conn.getResponseCode();
			boolean ok = status >= 200 && status < 300;
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			// The body is inflated only when the server says it is gzip, whatever the request
			// asked for.
			if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			if (!ok) {
				byte[] body = in == null ? null : read(in, -1, null);
				handler.onFailure(new HttpResponseException(status, conn.getResponseMessage()), body);
				return;
			}
			// After inflating, the header length counts compressed bytes, so the length becomes -1
			// and progress reports 0 percent.
			long length = in instanceof GZIPInputStream ? -1 : conn.getContentLength();
			if (!handler.onAccept(status, length)) {
				handler.onCancel();
				return;
			}
			byte[] body = read(in, length, handler);
			// An interrupt from stopAllRequest(true) during the read turns the result into
			// onCancel instead of onSuccess.
			if (Thread.currentThread().isInterrupted()) {
				handler.onCancel();
			} else {
				handler.onSuccess(body);
			}
		} catch (IOException e) {
			handler.onFailure(e, null);
		} finally {
			// Runs on every path, including the early returns after onFailure and onCancel.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] read(InputStream in, long length, BinaryHttpResponseHandler progressHandler) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int total = 0;
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				total += n;
				if (progressHandler != null) {
					// Example: with length 8000 and 4096 bytes read, percent is 4096*100/8000 =
					// 51. The long multiply keeps total*100 from overflowing int.
					progressHandler.onProgress(length > 0 ? (int) (total * 100L / length) : 0, total);
				}
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
