/*
 * Acts as the last step of an OkHttp interceptor chain, running one HTTP exchange on the chain's
 * codec. It writes the request headers, then writes the body when the method allows one. With
 * "Expect: 100-continue" it first waits for the server's reply before sending the body. It then
 * reads the response headers, skipping an interim 100 response, and attaches either the streamed
 * body or an empty body for a WebSocket upgrade. It stops new streams on the connection when
 * either side sends "Connection: close", and rejects a 204 or 205 response that declares a
 * positive body length.
 */
package syratia;

import java.io.IOException;

import okhttp3.internal.Util;
import okhttp3.internal.http.HttpCodec;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealInterceptorChain;
import java.net.ProtocolException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public final class CallServerInterceptor implements okhttp3.Interceptor {
    /**
     * When true, a 101 response gets an empty body, so the upgraded socket is not read as an HTTP
     * response body.
     */
    private final boolean forWebSocket;

    public CallServerInterceptor(boolean z) {
        this.forWebSocket = z;
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
        HttpCodec httpStream = realInterceptorChain.httpStream();
        okhttp3.internal.connection.StreamAllocation streamAllocation = realInterceptorChain.streamAllocation();
        okhttp3.internal.connection.RealConnection connection = (okhttp3.internal.connection.RealConnection) realInterceptorChain.connection();
        okhttp3.Request request = realInterceptorChain.request();
        // Taken before the headers are written; it becomes the response's sentRequestAtMillis,
        // including on a re-read after a 100 status.
        long sentRequestMillis = System.currentTimeMillis();
        realInterceptorChain.eventListener().requestHeadersStart(realInterceptorChain.call());
        httpStream.writeRequestHeaders(request);
        realInterceptorChain.eventListener().requestHeadersEnd(realInterceptorChain.call(), request);
        okhttp3.Response.Builder responseBuilder = null;
        if (HttpMethod.permitsRequestBody(request.method()) && request.body() != null) {
            // The headers are flushed and the server's answer is read early: a null builder means
            // the body should be sent, while a non-null one is already the server's reply and the
            // body is skipped.
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                httpStream.flushRequest();
                realInterceptorChain.eventListener().responseHeadersStart(realInterceptorChain.call());
                responseBuilder = httpStream.readResponseHeaders(true);
            }
            if (responseBuilder == null) {
                realInterceptorChain.eventListener().requestBodyStart(realInterceptorChain.call());
                long contentLength = request.body().contentLength();
                // The codec's body sink is wrapped so the bytes actually written can be reported
                // to requestBodyEnd.
                CountingSink countingSink = new CountingSink(httpStream.createRequestBody(request, contentLength));
                BufferedSink bufferedSink = Okio.buffer(countingSink);
                request.body().writeTo(bufferedSink);
                // Closing the buffered sink flushes any remaining buffered bytes into the codec's
                // body sink.
                bufferedSink.close();
                realInterceptorChain.eventListener().requestBodyEnd(realInterceptorChain.call(), countingSink.bytesWritten);
            } else if (!connection.isMultiplexed()) {
                streamAllocation.noNewStreams();
            }
        }
        httpStream.finishRequest();
        // Still null either when there was no body or when the 100-continue wait said to send it,
        // so the headers are read now without expecting 100.
        if (responseBuilder == null) {
            realInterceptorChain.eventListener().responseHeadersStart(realInterceptorChain.call());
            responseBuilder = httpStream.readResponseHeaders(false);
        }
        okhttp3.Response response = responseBuilder.request(request).handshake(streamAllocation.connection().handshake()).sentRequestAtMillis(sentRequestMillis).receivedResponseAtMillis(System.currentTimeMillis()).build();
        int code = response.code();
        // A 100 here is an interim reply, for example a server sending 100 then 200 without being
        // asked, so the headers are read again and code becomes 200.
        if (code == 100) {
            response = httpStream.readResponseHeaders(false).request(request).handshake(streamAllocation.connection().handshake()).sentRequestAtMillis(sentRequestMillis).receivedResponseAtMillis(System.currentTimeMillis()).build();
            code = response.code();
        }
        realInterceptorChain.eventListener().responseHeadersEnd(realInterceptorChain.call(), response);
        // Only the WebSocket case with status 101 gets the empty body; every other response
        // streams its body from the codec.
        okhttp3.Response finalResponse = (this.forWebSocket && code == 101) ? response.newBuilder().body(Util.EMPTY_RESPONSE).build() : response.newBuilder().body(httpStream.openResponseBody(response)).build();
        if ("close".equalsIgnoreCase(finalResponse.request().header("Connection")) || "close".equalsIgnoreCase(finalResponse.header("Connection"))) {
            streamAllocation.noNewStreams();
        }
        // 204 and 205 must carry no body: a length of 0, or -1 when unknown, passes, while any
        // positive length throws.
        if ((code != 204 && code != 205) || finalResponse.body().contentLength() <= 0) {
            return finalResponse;
        }
        throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + finalResponse.body().contentLength());
    }

    /**
     * Counts only after the delegate's write returns, so a write that throws leaves bytesWritten
     * unchanged.
     */
    static final class CountingSink extends ForwardingSink {
        long bytesWritten;

        CountingSink(Sink sink) {
            super(sink);
        }

        @Override // okio.ForwardingSink, okio.Sink
        public void write(Buffer buffer, long j) throws IOException {
            super.write(buffer, j);
            this.bytesWritten += j;
        }
    }
}
