/*
 * Gzip-compresses OkHttp request bodies, but only for requests that already carry a
 * Content-Encoding: gzip header; every other request passes through unchanged. intercept wraps the
 * body so that writing it streams through a GzipSink. compressBody then writes that wrapper once
 * into memory, so compression runs eagerly inside intercept and the new body reports its exact
 * length. The rebuilt request keeps the original method and headers.
 */
package com.oblatia.common.apm.c.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor
{

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {

        Request originalRequest = chain.request();
        // Requests without a body, or not marked for gzip, go on as they are.
        if (originalRequest.body() == null || "gzip".equals(originalRequest.header("Content-Encoding")) == false)
        {
            return chain.proceed(originalRequest);
        }
        Request compressedRequest = originalRequest.newBuilder()
                .method(originalRequest.method(), compressBody(wrapChunked(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }

    // Buffers the body so that its length is known up front
    private RequestBody compressBody(final RequestBody body) throws IOException
    {

        Buffer buffer = new Buffer();
        // This write runs the gzip wrapper, so the buffer normally holds compressed bytes and its
        // size becomes contentLength.
        body.writeTo(buffer);
        return new RequestBody()
        {
            @Override
            public MediaType contentType()
            {
                return body.contentType();
            }

            @Override
            public long contentLength()
            {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException
            {
                // snapshot copies without consuming the buffer, so the body can be written more
                // than once.
                sink.write(buffer.snapshot());
            }
        };
    }

    // Gzip-compresses the body while it is written
    private RequestBody wrapChunked(RequestBody body)
    {

        final RequestBody delegate = body;
        RequestBody wrap = new RequestBody()
        {
            @Override
            public MediaType contentType()
            {
                return delegate.contentType();
            }

            @Override
            public long contentLength()
            {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException
            {
                BufferedSink chunkedSink = Okio.buffer(new GzipSink(sink));
                delegate.writeTo(chunkedSink);
                // Closing writes the gzip trailer and also closes the sink passed in.
                chunkedSink.close();
            }
        };
        try
        {
            // The wrapper always reports -1, so the uncompressed body is returned only when its
            // own length is below -1; if contentLength throws, the trace is printed and the
            // wrapper is kept.
            if (wrap.contentLength() > body.contentLength())
            {
                return body;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return wrap;
    }
}
