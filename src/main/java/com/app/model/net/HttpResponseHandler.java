/*
 * Adapts an OkHttp Callback into byte-level callbacks: transport errors and statuses above 299
 * reach onFailure, and other responses reach onSuccess with the whole body and copied headers, or
 * onStream with the raw stream in stream mode. Subclasses implement onSuccess and override the
 * rest as needed; OkHttp calls these on its own threads.
 */
package com.app.model.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import com.app.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public abstract class HttpResponseHandler implements Callback {
    private boolean isStream=false;

    public HttpResponseHandler() {

    }

    public HttpResponseHandler(boolean isStream) {
        this.isStream = isStream;
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        // Transport failures report status -1 with the exception message bytes in the platform
        // charset, or an empty array when the exception or its message is null.
        if (exception==null){
            onFailure(-1, new byte[0]);
        }else if (exception.getMessage()!=null) {
            onFailure(-1, exception.getMessage().getBytes());
        }else {
            onFailure(-1, new byte[0]);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int statusCode=response.code();
        // In stream mode a failure is given null as its body; the response is closed unread.
        if (isStream) {
            if (statusCode>299){
                response.close();
                onFailure(response.code(), null);
            } else {
                // The response is not closed here, so the onStream override owns the stream and
                // must close it.
                onStream(statusCode, response.body().byteStream());
            }
        }else {
            // bytes() buffers the entire body in memory and closes it; a 3xx status is above 299
            // and also lands in onFailure.
            byte[] responseBody=response.body().bytes();
            if (statusCode>299){
                onFailure(response.code(), responseBody);
            } else {
                Headers okHeaders=response.headers();
                Header[] headers=new Header[okHeaders.size()];
                for (int i=0;i<okHeaders.size();i++){
                    headers[i]=new Header(okHeaders.name(i), okHeaders.value(i));
                }
                Logger.d("hdp", "body"+new String(responseBody));
                onSuccess(statusCode,headers,responseBody);
            }
        }
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public void onFailure(int statusCode, byte[] errorResponse) {

    }

    public void onStream(int statusCode, InputStream inputStream) {

    }

    public void onProgress(int bytesRead, int contentLength) {

    }

}
