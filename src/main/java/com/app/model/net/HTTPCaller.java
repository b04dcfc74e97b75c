/*
 * Single shared okhttp client for API calls. get, post and postFile each build a request through
 * newRequest, which adds the Bearer header only when UserManager holds a token, and then hand it
 * to send, which enqueues it asynchronously. Both success and failure replies go to deliver.
 * deliver decodes the body as UTF-8, parses it with Gson into the requested class and posts the
 * result to the callback on the main thread. The callback therefore receives an object of that
 * class, or null when not even a fresh instance can be made.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.callback.DataCallback;
import com.app.model.UserManager;
import com.app.model.protocol.BaseProtocol;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.Charset;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the API requests with okhttp, with the user's token as a Bearer Authorization header, and
 * hands the JSON reply, parsed into the given class, to the callback on the main thread.
 */
public class HTTPCaller {
    private static HTTPCaller instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share it.
     */
    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public <T> void get(Class<T> clazz, String url, DataCallback<T> callback) {
        send(clazz, newRequest(url).get().build(), callback);
    }

    /**
     * Posts the pairs as a form.
     */
    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, DataCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // A null value is sent as an empty field rather than skipped.
                form.add(pair.getName(), text(pair.getValue()));
            }
        }
        send(clazz, newRequest(url).post(form.build()).build(), callback);
    }

    /**
     * Posts the pairs as a multipart form; a file pair's part carries the bytes under its value as
     * file name.
     */
    public <T> void postFile(Class<T> clazz, String url, List<NameValuePair> params, byte[] bytes, DataCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (NameValuePair pair : params) {
                // Every file pair gets the same byte array; null bytes become an empty part.
                if (pair.isFile()) {
                    body.addFormDataPart(pair.getName(), text(pair.getValue()),
                            RequestBody.create(MediaType.parse("application/octet-stream"), bytes == null ? new byte[0] : bytes));
                } else {
                    body.addFormDataPart(pair.getName(), text(pair.getValue()));
                }
            }
        }
        send(clazz, newRequest(url).post(body.build()).build(), callback);
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        String token = UserManager.getInstance().getUserToken();
        // With an empty or missing token, the request goes out without an Authorization header.
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private <T> void send(final Class<T> clazz, Request request, final DataCallback<T> callback) {
        client.newCall(request).enqueue(new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                deliver(clazz, statusCode, responseBody, callback);
            }

            @Override
            public void onFailure(int statusCode, byte[] errorResponse) {
                deliver(clazz, statusCode, errorResponse, callback);
            }
        });
    }

    /**
     * A body that is not JSON gives a fresh instance whose status_code is the HTTP status (-1 for
     * an I/O error) and whose message says what went wrong. A JSON reply without status_code gets
     * the HTTP status.
     */
    private <T> void deliver(Class<T> clazz, int statusCode, byte[] body, final DataCallback<T> callback) {
        // A missing body parses as empty text, which Gson turns into null, and that leads to the
        // fallback below.
        String text = body == null ? "" : new String(body, Charset.forName("UTF-8"));
        T parsed = null;
        try {
            parsed = gson.fromJson(text, clazz);
        } catch (JsonParseException e) {
            // Malformed JSON is handled the same way as an empty body.
            parsed = null;
        }
        if (parsed == null) {
            try {
                // Needs an accessible no-argument constructor; if creation fails, the callback
                // gets null.
                parsed = clazz.newInstance();
            } catch (Exception e) {
                parsed = null;
            }
            // For -1 the message carries the failure text; otherwise it names the HTTP status, so
            // a 502 gives a message containing 502.
            if (parsed instanceof BaseProtocol) {
                ((BaseProtocol) parsed).setMessage(statusCode == -1 ? "网络错误: " + text : "服务器错误 (" + statusCode + ")");
            }
        }
        // Only -1 is overwritten. A status_code the server sent, such as 0 or 1, is kept even when
        // the HTTP status differs.
        if (parsed instanceof BaseProtocol && ((BaseProtocol) parsed).getStatus_code() == -1) {
            ((BaseProtocol) parsed).setStatus_code(statusCode);
        }
        final T result = parsed;
        // With no callback, the reply is parsed and then dropped.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.dataCallback(result);
                }
            });
        }
    }
}
