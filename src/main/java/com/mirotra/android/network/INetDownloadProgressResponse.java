/*
 * Download-progress callbacks: the HTTP provider passes the content length, checks it against a
 * size limit before accepting, then reports bytes as they arrive.
 */
package com.mirotra.android.network;

public interface INetDownloadProgressResponse extends INetResponse {
	void progress(int progress);
	void download(int readBytesNO);
	void downloadContentLength(long byteContentLength);
	long getDowenloadContentLength();
	long getdownloadProgress();
	boolean isExceedMaxResponseBytesSize(long currDownloadByteContentLength);
	
}
