// Stand-in for danikula AndroidVideoCache's HttpProxyCacheServer (not served by any registry here): a
// small HTTP proxy on 127.0.0.1. The first full request of a video streams it from the original URL to
// the player while writing it to the app's cache dir; later requests, ranges included, are served from
// that file. A range request for a video not cached yet is passed through to the original.
package com.danikula.videocache;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File mCacheDir;
    private final ServerSocket mServerSocket;

    public HttpProxyCacheServer(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-cache");
        mCacheDir.mkdirs();
        try {
            mServerSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the video cache proxy", e);
        }
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = mServerSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        Log.e(TAG, "accept failed", e);
                        return;
                    }
                }
            }
        }, TAG);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The address at which the player gets url through this proxy. */
    public String getProxyUrl(String url) {
        // Always gives the proxy address, even for a video that is already fully cached, unlike
        // the library, whose getProxyUrl gives a file URI for a fully cached video.
        try {
            return "http://127.0.0.1:" + mServerSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String url = URLDecoder.decode(reader.readLine().split(" ")[1].substring(1), "UTF-8");
            long start = 0;
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
                if (line.toLowerCase(Locale.US).startsWith("range: bytes=")) {
                    start = Long.parseLong(line.substring(13, line.indexOf('-')).trim());
                }
            }
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            // The cache file is named by the URL's MD5 alone, unlike the library's default name
            // generator, which adds the URL's file extension. Nothing here limits the cache's
            // total size or deletes old files, unlike the library, which by default caps its disk
            // use and evicts the least recently used files.
            File file = new File(mCacheDir, md5(url));
            if (file.exists()) {
                writeHeaders(out, start, file.length(), null);
                InputStream in = new FileInputStream(file);
                in.skip(start);
                copy(in, out, null);
                in.close();
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                long length = connection.getContentLength();
                boolean partial = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                writeHeaders(out, partial ? start : 0, partial ? start + length : length, connection.getContentType());
                InputStream in = connection.getInputStream();
                if (partial) {
                    copy(in, out, null);
                } else {
                    // The whole video: keep a copy, and finish it even if the player goes away.
                    File temp = File.createTempFile(file.getName(), ".download", mCacheDir);
                    OutputStream fileOut = new FileOutputStream(temp);
                    boolean complete = false;
                    try {
                        copy(in, out, fileOut);
                        complete = true;
                    } finally {
                        fileOut.close();
                        if (!complete || length >= 0 && temp.length() != length || !temp.renameTo(file)) {
                            temp.delete();
                        }
                    }
                }
                in.close();
                connection.disconnect();
            }
            out.flush();
        } catch (Exception e) {
            // A failed or malformed request only ends its own connection.
            Log.w(TAG, "request failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeHeaders(OutputStream out, long start, long total, String contentType) throws IOException {
        StringBuilder headers = new StringBuilder(start > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        if (total >= 0) {
            headers.append("Content-Length: ").append(total - start).append("\r\n");
        }
        if (start > 0) {
            headers.append("Content-Range: bytes ").append(start).append('-').append(total - 1).append('/').append(total).append("\r\n");
        }
        if (contentType != null) {
            headers.append("Content-Type: ").append(contentType).append("\r\n");
        }
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes("US-ASCII"));
    }

    /** Copies in to client, and to file when given; a client that hangs up only stops its own copy. */
    private static void copy(InputStream in, OutputStream client, OutputStream file) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            if (file != null) {
                file.write(buffer, 0, n);
            }
            if (client != null) {
                try {
                    client.write(buffer, 0, n);
                } catch (IOException e) {
                    if (file == null) {
                        throw e;
                    }
                    client = null;
                }
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
