/*
 * Runs HttpRequests on a shared pool of background threads. doRequest only queues the work; send
 * picks the response callback, marks the send time, sends a GET or a POST over HttpURLConnection,
 * reads the status and body, always disconnects, and then reports. A raw HTTPRequestHandler set on
 * the request gets the exchange in place of the request's own callback. The callback runs on the
 * pool thread.
 */
package com.tencent.ysdk.shell.framework.request;

import android.text.TextUtils;

import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends HttpRequests over HTTP on its own threads: a GET, or a POST of the request's data. A 2xx
 * answer goes to the request's handler as a success with its body, anything else as a failure;
 * a request that cannot reach the server fails with status 0.
 */
public class YSDKServer {

    private static final String TAG = "YSDK_REQUEST";
    private static final int TIMEOUT_MS = 15000;

    /**
     * volatile is what makes the double-checked locking in getInstance work: no thread can see a
     * reference to a half-built instance.
     */
    private static volatile YSDKServer instance;

    /**
     * At most four requests are in flight at once; the rest wait in the pool's queue. The threads
     * are daemons, so they never keep the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "YSDKServer");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static YSDKServer getInstance() {
        if (instance == null) {
            synchronized (YSDKServer.class) {
                if (instance == null) {
                    instance = new YSDKServer();
                }
            }
        }
        return instance;
    }

    protected YSDKServer() {
    }

    public void doRequest(final HttpRequest request) {
        // A null request is dropped with no callback at all.
        if (request == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(request);
            }
        });
    }

    private void send(HttpRequest request) {
        // The raw handler wins over the request's own callback when both are set.
        ResponseCallback callback = request.mHttpResponseHandler != null
                ? request.mHttpResponseHandler : request.callback;
        // The mark is taken before the URL is built, so the reported cost covers connecting,
        // sending and reading.
        request.markRequestTime();
        HttpURLConnection connection = null;
        // The status stays 0 unless the server answered, so any failure before that is reported
        // with status 0.
        int status = 0;
        boolean ok = false;
        String body;
        try {
            String url = request.getUrl();
            if (TextUtils.isEmpty(url)) {
                callback.onFailure(0, "request url is empty");
                // Returning here still runs the finally block, which has no connection to close.
                return;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            String host = request.getOriginHostName();
            // When the URL's authority differs from the request's origin host, the Host header
            // still names the origin host.
            if (!TextUtils.isEmpty(host) && !host.equals(connection.getURL().getAuthority())) {
                connection.setRequestProperty("Host", host);
            }
            // The request's own settings go in after the Host header and before the method and
            // body are set.
            request.configureConnection(connection);
            if (request.data != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.data);
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            status = connection.getResponseCode();
            ok = status >= 200 && status < 300;
            // Non-2xx bodies come from the error stream, which may be null; readAll turns that
            // into "".
            body = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
        } catch (Exception e) {
            Logger.e(TAG, e);
            ok = false;
            // The status keeps any code already read, so a body read that fails after a 200 is
            // still reported with 200, as a failure.
            body = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (ok) {
            callback.onSuccess(status, body);
        } else {
            callback.onFailure(status, body);
        }
    }

    /**
     * Copies the stream in 4096-byte chunks, decodes the bytes as UTF-8 and always closes the
     * stream.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
