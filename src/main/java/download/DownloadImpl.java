/*
 * Keeps a FIFO queue of Downloadable items and one worker thread that polls it until it is empty
 * or stopped, streaming each URL into a file. For each item it reports start and progress, then
 * one of fail, cancel or finish. The queue, the thread field and the stop flag are changed under
 * this object's lock; mStopped is also volatile because the worker reads it between buffer reads
 * without the lock. Items added while no worker runs wait for the next start().
 */
package download;

import com.mirotra.android.base.Methods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Downloads queued files one after another on a background thread. Relative file names are saved
 * in the app's APK download directory. The listener is called on that thread.
 */
public class DownloadImpl {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final LinkedList<Downloadable> mQueue = new LinkedList<Downloadable>();
    private OnDownloadListener mListener;
    private Thread mThread;
    private volatile boolean mStopped;

    public void setOnDownloadListener(OnDownloadListener listener) {
        mListener = listener;
    }

    public synchronized void addToQueue(Downloadable download) {
        mQueue.add(download);
    }

    /**
     * Starts working through the queue unless that is already happening.
     */
    public synchronized void start() {
        // A running worker already drains anything added, so a second start() does nothing while
        // one exists.
        if (mThread != null) {
            return;
        }
        // Clears an earlier stop so the new worker is not cancelled at once.
        mStopped = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Downloadable download;
                // next() returns null once the queue is empty or stopped, which ends the loop and
                // the thread.
                while ((download = next()) != null) {
                    download(download);
                }
            }
        }, "DownloadImpl");
        mThread.start();
    }

    /**
     * Drops the queue and cancels the running download; its partial file is deleted.
     */
    public synchronized void stop() {
        mStopped = true;
        mQueue.clear();
    }

    private synchronized Downloadable next() {
        Downloadable download = mStopped ? null : mQueue.poll();
        if (download == null) {
            // Clearing the thread field under the same lock as start() lets the next start()
            // launch a fresh worker; an item added after this point waits until start() is called
            // again.
            mThread = null;
        }
        return download;
    }

    private void download(Downloadable download) {
        // A relative name is resolved against the APK download directory, e.g. "app.apk" becomes a
        // file inside it, while an absolute path is used as it is.
        File file = new File(download.getFileName());
        if (!file.isAbsolute()) {
            file = new File(Methods.getAPKDownloadDir(), download.getFileName());
        }
        mListener.onStart(download);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean cancelled = false;
        String error = null;
        try {
            conn = (HttpURLConnection) new URL(download.getUrl()).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            int code = conn.getResponseCode();
            // Any status other than 200, such as 206 or 404, is turned into an IOException so it
            // takes the failure path below.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength is -1 when the server sends no length, which keeps the reported
            // progress at 0 below.
            int total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The flag is checked after each read and before writing, so a stop takes effect
                // within one 8192-byte buffer and the chunk just read is discarded.
                if (mStopped) {
                    cancelled = true;
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                // The product is taken as a long so large files do not overflow int, e.g. done 500
                // of total 2000 gives 500*100/2000 = 25.
                mListener.onProgress(download, total > 0 ? (int) (done * 100L / total) : 0, done);
            }
        } catch (IOException e) {
            error = e.toString();
        } finally {
            // Streams and the connection are released before any outcome is reported, so the file
            // is already closed when it is deleted or reported finished.
            Methods.closeQuietly(in);
            Methods.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // An error takes precedence over cancellation; both delete the partial file, and only a
        // clean end of stream reports finish.
        if (error != null) {
            file.delete();
            mListener.onFail(download, error);
        } else if (cancelled) {
            file.delete();
            mListener.onCancel(download);
        } else {
            mListener.onFinish(download);
        }
    }

    public interface OnDownloadListener {

        void onStart(Downloadable download);

        void onCancel(Downloadable download);

        void onFinish(Downloadable download);

        void onFail(Downloadable download, String error);

        /**
         * @param progress         0-100 (0 while the length is unknown)
         * @param bytesTransferred bytes received so far
         */
        void onProgress(Downloadable download, int progress, int bytesTransferred);
    }
}
