/*
 * OkHttp interceptor that gzips outgoing request bodies: a request with a body and no
 * Content-Encoding is rebuilt with a gzip header and a body wrapper that compresses while it is
 * written, then passed down the chain.
 */
package com.app.model.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

public class GzipRequestInterceptor implements Interceptor {


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Passes the request on unchanged when body() is null or a Content-Encoding is already set,
        // so nothing is encoded twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
       Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }

    /**
     * The wrapper keeps the original media type, and compression happens lazily in writeTo each
     * time OkHttp writes the body.
     */
    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override public MediaType contentType() {
                return body.contentType();
            }

            @Override public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing flushes the buffer, writes the gzip trailer and also closes the sink
                // OkHttp passed in; without it the compressed body ends short.
                gzipSink.close();
            }
        };
    }


}
