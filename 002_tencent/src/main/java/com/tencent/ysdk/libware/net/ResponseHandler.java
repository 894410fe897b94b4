package com.tencent.ysdk.libware.net;

import org.apache.http.Header;

/**
 * Receives the outcome of one HttpClient exchange: the status code, the answer's headers and body.
 * onSuccess is for 2xx answers; onFailure for other answers (error set) and for exchanges that
 * failed (status 0, headers and body null).
 */
public interface ResponseHandler {
    void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
