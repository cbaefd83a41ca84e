package com.mirotra.android.utils.download;

/**
 * Callbacks of one download task, called on the download thread.
 */
public interface OnFileDownloadListener {

    void onStart(DownloadBaseInfo baseInfo);

    /**
     * @param percent   0-100 (0 while the length is unknown)
     * @param byteCount bytes received so far
     */
    void onProgress(DownloadBaseInfo baseInfo, int percent, int byteCount);

    void onCancel(DownloadBaseInfo baseInfo);

    void onSuccess(DownloadBaseInfo baseInfo, String savePath);

    void onFailed(DownloadBaseInfo baseInfo);
}
