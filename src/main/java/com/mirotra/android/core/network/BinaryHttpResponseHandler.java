package com.mirotra.android.core.network;

/**
 * Callbacks of one HTTP request, called on the worker thread that runs it: onAccept once the
 * status is 2xx, then onProgress while the body is read, then onSuccess with the whole body.
 * A rejected body (onAccept false) or a cancelled request ends in onCancel; a non-2xx status or
 * an I/O error ends in onFailure.
 */
public abstract class BinaryHttpResponseHandler {

	HttpRequestWrapper mRequestWrapper;

	/**
	 * contentLength is -1 when the server does not send it. Returning false drops the body.
	 */
	public boolean onAccept(int statusCode, long contentLength) {
		return true;
	}

	/**
	 * percent of contentLength (0 when unknown) and the number of bytes read so far.
	 */
	public void onProgress(int percent, int byteCount) {
	}

	public abstract void onSuccess(byte[] content);

	public void onCancel() {
	}

	/**
	 * content is the error body, or null when none was read.
	 */
	public void onFailure(Throwable error, byte[] content) {
	}

	public HttpRequestWrapper getRequestWrapper() {
		return mRequestWrapper;
	}
}
