package com.mirotra.android.utils.download;

import download.DownloadImpl;
import download.Downloadable;

/**
 * Runs file downloads for the app, each on its own download.DownloadImpl thread.
 */
public class DownloadManager {

    private static final DownloadManager sInstance = new DownloadManager();

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Downloads info.downloadUrl to savePath (an absolute path). The last argument is accepted
     * for the callers' sake and not used: every task starts at once.
     */
    public void addDownloadTask(final DownloadBaseInfo info, final String savePath, final OnFileDownloadListener listener, boolean unused) {
        DownloadImpl downloader = new DownloadImpl();
        downloader.setOnDownloadListener(new DownloadImpl.OnDownloadListener() {
            @Override
            public void onStart(Downloadable download) {
                listener.onStart(info);
            }

            @Override
            public void onCancel(Downloadable download) {
                listener.onCancel(info);
            }

            @Override
            public void onFinish(Downloadable download) {
                listener.onSuccess(info, savePath);
            }

            @Override
            public void onFail(Downloadable download, String error) {
                listener.onFailed(info);
            }

            @Override
            public void onProgress(Downloadable download, int progress, int bytesTransferred) {
                listener.onProgress(info, progress, bytesTransferred);
            }
        });
        downloader.addToQueue(new Downloadable() {
            @Override
            public String getUrl() {
                return info.downloadUrl;
            }

            @Override
            public String getFileName() {
                return savePath;
            }
        });
        downloader.start();
    }
}
