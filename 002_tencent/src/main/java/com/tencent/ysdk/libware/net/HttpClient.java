/*
 * Runs each HTTP exchange off the calling thread and reports its outcome to a ResponseHandler.
 * request captures the caller's Looper, then a new thread connects with the timeouts held in
 * params, sends the headers and any body, and reads the status, headers and body. deliver then
 * calls onSuccess or onFailure, depending on whether an error was recorded, on the captured Looper
 * if there was one.
 */
package com.tencent.ysdk.libware.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's asynchronous HTTP client, on HttpURLConnection. Each exchange runs on its own thread: a
 * GET when there is no body, else a POST of it, with the connect and read timeouts held in the
 * client's params. The outcome goes to the ResponseHandler on the calling thread's Looper when it
 * has one, else on the exchange's thread.
 */
public class HttpClient {
    /**
     * Shared by every exchange of this client; each thread reads the timeouts from it just before
     * connecting, so a setTimeout made after request but before that point still applies.
     */
    private final HttpParams params = new BasicHttpParams();

    public HttpClient() {
        // 15 000 ms for both connect and read, so an exchange that never answers still ends,
        // through a timeout exception, in onFailure.
        setTimeout(15 * 1000);
    }

    public HttpClient getClient() {
        return this;
    }

    public HttpParams getParams() {
        return params;
    }

    /** Connect and read timeout, in milliseconds. */
    public void setTimeout(int timeoutMs) {
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
    }

    public void send(Context context, String url, Header[] headers, HttpEntity entity, ResponseHandler handler) {
        request(context, url, headers, entity, handler);
    }

    public void request(Context context, final String url, final Header[] headers, final HttpEntity entity,
            final ResponseHandler handler) {
        // The Looper must be taken here on the calling thread: on the new thread myLooper would
        // give null and the handler would run on the worker.
        Looper looper = Looper.myLooper();
        final Handler poster = looper == null ? null : new Handler(looper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These stay 0 and null when the exchange fails before any answer, which is how a
                // handler tells a failed exchange from an error answer.
                int status = 0;
                Header[] answerHeaders = null;
                byte[] body = null;
                Throwable error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(params));
                    connection.setReadTimeout(HttpConnectionParams.getSoTimeout(params));
                    if (headers != null) {
                        for (Header header : headers) {
                            connection.setRequestProperty(header.getName(), header.getValue());
                        }
                    }
                    // Only a body makes this a POST; without one the connection keeps its default
                    // GET.
                    if (entity != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    status = connection.getResponseCode();
                    answerHeaders = toHeaders(connection.getHeaderFields());
                    // For a 4xx or 5xx answer getInputStream throws, so the body comes from the
                    // error stream, which may be null and leave body null.
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    body = in == null ? null : readAll(in);
                    // Any answer outside 2xx, e.g. 404, goes to onFailure with its real status,
                    // headers and body plus an IOException reading "HTTP 404".
                    if (status < 200 || status >= 300) {
                        error = new java.io.IOException("HTTP " + status);
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                deliver(poster, handler, status, answerHeaders, body, error);
            }
        }, "YSDK-http").start();
    }

    /**
     * One Header per value, so a name with two values gives two headers; the null key, which
     * HttpURLConnection uses for the status line, is skipped.
     */
    private static Header[] toHeaders(Map<String, List<String>> fields) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                headers.add(new BasicHeader(field.getKey(), value));
            }
        }
        return headers.toArray(new Header[0]);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void deliver(Handler poster, final ResponseHandler handler, final int status,
            final Header[] headers, final byte[] body, final Throwable error) {
        // With no handler the exchange still runs, but its outcome is dropped.
        if (handler == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    handler.onSuccess(status, headers, body);
                } else {
                    handler.onFailure(status, headers, body, error);
                }
            }
        };
        // Posting runs the handler later on the caller's Looper thread, such as the UI thread;
        // without a Looper it runs at once on the exchange thread.
        if (poster != null) {
            poster.post(call);
        } else {
            call.run();
        }
    }
}
