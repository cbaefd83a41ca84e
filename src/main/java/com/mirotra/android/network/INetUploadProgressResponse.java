/*
 * Upload callbacks: total length first, then cumulative bytes written, then finish.
 */
package com.mirotra.android.network;

public interface INetUploadProgressResponse extends INetResponse {
	public void onUploadProgress(int uploadSize);
	public void onUploadFinish();
	public void onStartUpload(final int contentLength);
}
