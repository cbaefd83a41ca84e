/*
 * Entry point for queueing requests with an optional priority and error-toast flag, plus two ways
 * to end all queued work.
 */
package com.mirotra.android.network;

public interface INetProvider {

	void addRequest(INetRequest request);
	void addRequest(INetRequest request, int typePriority);
	void addRequest(INetRequest request, boolean showErrorToast);
	void addRequest(INetRequest request, int typePriority, boolean showErrorToast);

	void cancel();
	void stop();

}
