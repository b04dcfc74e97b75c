package com.app.model.net;

import b.ac;
import b.ad;
import b.ae;
import b.w;
import b.x;

import c.d;
import c.k;
import c.p;

import java.io.IOException;

/**
 * Gzips each request body and marks it with a Content-Encoding: gzip header.
 */
public class GzipRequestInterceptor implements w {


    @Override
    public ae intercept(w.a_2 chain) throws IOException {
        ac originalRequest = chain.a();
        // Passes the request on unchanged when d() is null or a Content-Encoding is already set,
        // so nothing is encoded twice.
        if (originalRequest.d() == null || originalRequest.a("Content-Encoding") != null) {
            return chain.a(originalRequest);
        }
       ac compressedRequest = originalRequest.f()
                .a("Content-Encoding", "gzip")
                .a(originalRequest.b(), gzip(originalRequest.d()))
                .d();
        return chain.a(compressedRequest);
    }

    private ad gzip(final ad body) {
        return new ad() {
            @Override public x contentType() {
                return body.contentType();
            }

            @Override public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            // The gzip stream is only complete once gzipSink is closed, after the whole body is
            // written.
            @Override public void writeTo(d sink) throws IOException {
                d gzipSink = p.a(new k(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }
        };
    }


}
