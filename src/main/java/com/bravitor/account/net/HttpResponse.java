/*
 * Runs each request on its own new thread with HttpURLConnection and reports back through the
 * handler with Android messages. First comes an empty CODE_START, then one message: CODE_SUCCESS
 * with the body under "response", or CODE_FAILURE with an int under "errorCode". POST sends the
 * body form-encoded as UTF-8, while GET appends the query after a "?" and sends no body. A non-200
 * status such as 404 is passed through as the error code. Any exception, for example a timeout or
 * a malformed URL, yields ErrorCode.HTTP_ERROR_CODE instead.
 */
package com.bravitor.account.net;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request off the main thread and reports to the handler: start, then the reply body on
 * HTTP 200, or the HTTP status (or HTTP_ERROR_CODE when nothing came back) otherwise.
 */
public class HttpResponse {

    public static void sendHttpRequest(final String url, final String body, final HttpResponseHandler handler) {
        send(url, "POST", body, handler);
    }

    public static void sendHttpGetRequest(final String url, final String query, final HttpResponseHandler handler) {
        // The query is appended as given, so it must already be URL-encoded; an empty query leaves
        // a trailing "?".
        send(url + "?" + query, "GET", null, handler);
    }

    private static void send(final String requestUrl, final String method, final String body, final HttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Queued before any network work, so the handler always sees the start ahead of
                // the result message.
                handler.sendEmptyMessage(HttpResponseHandler.CODE_START);
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
                    conn.setRequestMethod(method);
                    // Connecting may take up to 20 s and each read up to 8 s before an exception
                    // ends the request.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(8000);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes(StandardCharsets.UTF_8));
                        os.close();
                    }
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        msg.what = HttpResponseHandler.CODE_SUCCESS;
                        data.putString("response", read(conn.getInputStream()));
                    } else {
                        msg.what = HttpResponseHandler.CODE_FAILURE;
                        data.putInt("errorCode", status);
                    }
                } catch (Exception e) {
                    msg.what = HttpResponseHandler.CODE_FAILURE;
                    data.putInt("errorCode", ErrorCode.HTTP_ERROR_CODE);
                }
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private static String read(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        is.close();
        // The reply is decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
