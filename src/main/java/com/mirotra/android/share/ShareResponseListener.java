/*
 * Callback contract through which a share reports its result: an error with its cause, a
 * cancellation, or completion, each tagged with the request index.
 */
package com.mirotra.android.share;

/**
 * Callback interface for share responses
 *
 */
public interface ShareResponseListener {
	
	void onError(String desc, int reqIndex, Throwable t);

	void onCancel(String desc, int reqIndex);

	void onComplete(String desc, int reqIndex);
}
