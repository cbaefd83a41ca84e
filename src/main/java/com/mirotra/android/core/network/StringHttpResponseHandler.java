/*
 * Turns the byte callbacks into String ones by decoding the body as UTF-8. Both byte methods are
 * final, so subclasses implement only the String overloads.
 */
package com.mirotra.android.core.network;

import java.nio.charset.Charset;

/**
 * A {@link BinaryHttpResponseHandler} that hands the body on as UTF-8 text.
 */
public abstract class StringHttpResponseHandler extends BinaryHttpResponseHandler {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public abstract void onSuccess(String content);

	public void onFailure(Throwable error, String content) {
	}

	@Override
	public final void onSuccess(byte[] content) {
		onSuccess(new String(content, UTF_8));
	}

	@Override
	public final void onFailure(Throwable error, byte[] content) {
		// A missing error body is passed on as null, because decoding a null array would throw.
		onFailure(error, content == null ? null : new String(content, UTF_8));
	}
}
