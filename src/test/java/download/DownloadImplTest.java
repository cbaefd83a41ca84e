/*
 * Serves a known 100 KiB body from a local HTTP server, queues one AppDown for it in DownloadImpl
 * and starts the download. The test then waits on a latch that any end callback (finish, cancel or
 * fail) releases. Once released, it checks that the download finished, that all bytes were
 * reported and that progress never fell and ended at 100. Last, it reads back the saved file from
 * the APK download dir and compares it byte for byte with the body.
 */
package download;

import com.mirotra.android.base.Methods;
import com.mirotra.android.mnews.models.AppDown;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadImplTest {

    @Test
    public void downloadsTheFileIntoTheApkDirWithRisingProgress() throws Exception {
        // 100 * 1024 gives 102,400 bytes. Because (byte) i repeats every 256 bytes, a chunk saved
        // at the wrong offset would show up in the final byte comparison.
        final byte[] body = new byte[100 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is then read back through
        // getAddress().getPort() to build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Passing body.length sends a fixed Content-Length, so the downloader can work out
                // percentages against a known total.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            AppDown appDown = new AppDown();
            appDown.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            // The saved file is named from this version code, which is why the check at the end
            // opens "42.apk".
            appDown.versionCode = 42;

            final List<Integer> progress = new ArrayList<Integer>();
            // Single-element arrays let the anonymous listener hand results back, since the locals
            // it captures must be final.
            final int[] bytes = new int[1];
            final String[] end = new String[1];
            // Each end callback counts down once, so await returns as soon as any one of them
            // fires.
            final CountDownLatch done = new CountDownLatch(1);
            DownloadImpl downloader = new DownloadImpl();
            downloader.setOnDownloadListener(new DownloadImpl.OnDownloadListener() {
                @Override
                public void onStart(Downloadable download) {
                }

                @Override
                public void onCancel(Downloadable download) {
                    end[0] = "cancel";
                    done.countDown();
                }

                @Override
                public void onFinish(Downloadable download) {
                    end[0] = "finish";
                    done.countDown();
                }

                @Override
                public void onFail(Downloadable download, String error) {
                    end[0] = "fail " + error;
                    done.countDown();
                }

                @Override
                public void onProgress(Downloadable download, int percent, int bytesTransferred) {
                    progress.add(percent);
                    bytes[0] = bytesTransferred;
                }
            });
            downloader.addToQueue(appDown);
            downloader.start();

            // await returns false after 20 seconds without an end callback, which fails the test
            // here rather than hanging it.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals("finish", end[0]);
            assertEquals(body.length, bytes[0]);
            // More than one report shows that progress also arrived during the transfer, not only
            // at the end.
            assertTrue(progress.size() > 1);
            assertEquals(100, (int) progress.get(progress.size() - 1));
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(progress.get(i) >= progress.get(i - 1));
            }
            File file = new File(Methods.getAPKDownloadDir(), "42.apk");
            byte[] saved = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop keeps reading until
            // the whole length is filled.
            while (read < saved.length) {
                read += in.read(saved, read, saved.length - read);
            }
            in.close();
            assertArrayEquals(body, saved);
        } finally {
            // stop(0) closes the server without waiting for exchanges still open.
            server.stop(0);
        }
    }
}
