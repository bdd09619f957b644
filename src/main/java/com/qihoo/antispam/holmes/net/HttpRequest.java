/*
 * Sends HTTP GET and POST requests through HttpURLConnection and packs the outcome into a small
 * result object. UrlBuilder collects URL-encoded query parameters and produces an HttpRequest
 * whose URL carries them. get or post then opens a connection, applies the headers, optionally
 * writes a body, and wraps the connection in HttpResponse, which fetches the status code at once.
 * The static helpers doRequestPost and doRequestGet drive this chain, copy code and body into an
 * HttpResult, and close the response afterward.
 */
package com.qihoo.antispam.holmes.net;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.antispam.device.IoUtils;
import com.qihoo.antispam.device.LogUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpRequest {
    public static int requestCount;
    public final Map headers;
    public final URL url;

    public interface RequestBody {
        void writeTo(OutputStream outputStream) throws IOException;
    }

    public HttpRequest(URL url, Map map) {
        this.url = url;
        this.headers = map;
    }

    /**
     * Every header value is cast to String, so a non-String value throws ClassCastException. This
     * must run before the connection connects, because setRequestProperty is rejected afterward;
     * get and post call it before any output stream or response code is requested.
     */
    public void applyHeaders(HttpURLConnection httpURLConnection) {
        Set<String> keySet = this.headers.keySet();
        for (String str : keySet) {
            httpURLConnection.setRequestProperty(str, (String) this.headers.get(str));
        }
    }

    /**
     * The URL text is passed through syratia.ApiHosts.toServer and the returned string is what
     * gets opened. The "Connection: close" header asks the server not to keep the socket alive,
     * matching close(), which disconnects.
     */
    public HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(syratia.ApiHosts.toServer(url.toString())).openConnection();
        httpURLConnection.setRequestProperty("Connection", "close");
        return httpURLConnection;
    }

    /**
     * A null response leaves the result untouched, with status and code still -1. Otherwise status
     * and code are set before the body is read, so a failed body read still leaves them filled and
     * only body stays null. For HTTP error codes, HttpURLConnection throws here and the body stays
     * null.
     */
    private static void copyResponse(HttpResponse httpResponse, HttpResult result) {
        if (httpResponse == null) {
            return;
        }
        result.status = 1;
        result.code = httpResponse.getResponseCode();
        try {
            result.body = httpResponse.readBody();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null bytes mean a POST with no body. Any exception is printed and the result is returned as
     * far as it was filled, so callers see code -1 rather than an exception.
     */
    public HttpResult post(final byte[] bArr) {
        HttpResponse httpResponse = null;
        RequestBody requestBody;
        if (bArr != null) {
            requestBody = new RequestBody() {
                @Override
                public void writeTo(OutputStream outputStream) throws IOException {
                    outputStream.write(bArr);
                }
            };
        } else {
            requestBody = null;
        }
        HttpResult httpResult = new HttpResult();
        try {
            httpResponse = post(requestBody);
            copyResponse(httpResponse, httpResult);
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes the response after this return.
            return httpResult;
        } finally {
            IoUtils.closeQuietly(httpResponse);
        }
        return httpResult;
    }

    /**
     * A null url yields null instead of an exception. Only IOException is caught; the connection
     * is then disconnected and the error rethrown as HttpException.
     */
    public HttpResponse get() throws HttpException {
        HttpURLConnection httpURLConnection = null;
        if (this.url == null) {
            LogUtils.debug(null, "get url:%s", this.url);
            return null;
        }
        try {
            LogUtils.debug(null, "get url:%s", this.url.toString());
            httpURLConnection = openConnection(this.url);
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            applyHeaders(httpURLConnection);
            // Building HttpResponse is what actually sends the request, because its constructor
            // asks for the response code.
            return new HttpResponse(httpURLConnection);
        } catch (IOException e) {
            logError(e, httpURLConnection);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw new HttpException(e);
        }
    }

    /**
     * Unlike get, this catches every Exception, so a failure inside the body writer is also
     * logged, the connection disconnected and the error wrapped in HttpException.
     */
    public HttpResponse post(RequestBody requestBody) throws HttpException {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = openConnection(this.url);
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            LogUtils.debug(null, "POST:%s", this.url);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            applyHeaders(httpURLConnection);
            // setDoOutput must come before getOutputStream. The body is written and flushed before
            // HttpResponse asks for the code, so the request is complete when it is sent.
            if (requestBody != null) {
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    requestBody.writeTo(outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                    IoUtils.closeQuietly(outputStream);
                }
            }
            return new HttpResponse(httpURLConnection);
        } catch (Exception e) {
            logError(e, httpURLConnection);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw new HttpException(e);
        }
    }

    /**
     * Failures while reading the error stream are swallowed, so logging never replaces the
     * original exception that the caller rethrows.
     */
    public void logError(Exception exc, HttpURLConnection httpURLConnection) {
        if (httpURLConnection == null) {
            return;
        }
        try {
            LogUtils.error(exc, "error request url:%s,error:%s", this.url, IoUtils.readString(httpURLConnection.getErrorStream()));
        } catch (Exception e) {
        }
    }

    public static HttpResult doRequestPost(String str, byte[] bArr) throws MalformedURLException {
        HttpResult httpResult = null;
        if (bArr != null && !TextUtils.isEmpty(str) && !str.equals("")) {
            LogUtils.debug(null, "%s", "doRequest url : " + str);
            HttpResult post = new UrlBuilder().buildUrl(str).post(bArr);
            int i = post != null ? post.code : 0;
            if (200 != i) {
                LogUtils.error(null, "doRequest error : %d", Integer.valueOf(i));
            }
            LogUtils.debug(null, "doRequest code : %d", Integer.valueOf(i));
            Log.e("holmes", "doRequest url :" + str);
            Log.e("holmes", "doRequestPost code : " + i);
            httpResult = post;
        }
        return httpResult;
    }

    /**
     * Always returns a non-null HttpResult. Encoding, URL and network errors are printed and leave
     * code at -1; the code is logged only when a response was obtained.
     */
    public static HttpResult doRequestGet(String str, Map map) {
        HttpResult httpResult = new HttpResult();
        HttpResponse httpResponse = null;
        Log.e("holmes", "doRequestGet url=" + str);
        LogUtils.debug(null, "doRequest url : %s", str);
        try {
            httpResponse = new UrlBuilder().addParams(map).buildUrl(str).get();
            copyResponse(httpResponse, httpResult);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(httpResponse);
        }
        if (httpResponse != null) {
            LogUtils.debug(null, "doRequest code : %d", Integer.valueOf(httpResult.code));
            Log.e("holmes", "doRequestGet code=" + httpResult.code);
        }
        return httpResult;
    }

    public static class UrlBuilder {
        public final Map params = new HashMap();
        public final Map headers = new HashMap();

        /**
         * Null or empty keys and values become "". Only values are UTF-8 URL-encoded, so "a b" is
         * stored as "a+b". A repeated key overwrites the earlier value, and HashMap gives no order
         * for the parameters.
         */
        public UrlBuilder addParams(Map query) throws UnsupportedEncodingException {
            if (query == null) {
                LogUtils.debug(null, "%s", "query map null");
                return this;
            }
            for (Map.Entry entry : (Set<Map.Entry>) query.entrySet()) {
                LogUtils.debug(null, "query key:%s-value:%s", entry.getKey(), entry.getValue());
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (TextUtils.isEmpty(key)) {
                    key = "";
                }
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                this.params.put(key, URLEncoder.encode(value, "UTF-8"));
            }
            return this;
        }

        public HttpRequest buildUrl(String url) throws MalformedURLException {
            StringBuilder stringBuilder = new StringBuilder(url);
            if (url.endsWith("/")) {
                stringBuilder.deleteCharAt(url.length() - 1);
            }
            if (!url.contains("?")) {
                stringBuilder.append("?");
            } else if (!url.endsWith("&")) {
                stringBuilder.append("&");
            }
            int index = 0;
            for (String key : (Set<String>) this.params.keySet()) {
                stringBuilder.append(key);
                String value = (String) this.params.get(key);
                stringBuilder.append("=");
                if (value != null) {
                    stringBuilder.append(value);
                }
                // The index count keeps "&" between pairs only, never after the last one.
                if (index < this.params.size() - 1) {
                    stringBuilder.append("&");
                }
                index++;
            }
            LogUtils.debug(null, "build = %s", stringBuilder.toString());
            // Spaces left in keys or in the base url become %20. The request receives this
            // builder's own headers map, not a copy.
            return new HttpRequest(new URL(stringBuilder.toString().replaceAll(" ", "%20")), this.headers);
        }
    }

    public static class HttpResponse implements Closeable {
        private final HttpURLConnection connection;
        private final int responseCode;

        /**
         * getResponseCode sends the request if needed and blocks up to the read timeout. Caching
         * the code lets it be read later without touching the connection.
         */
        HttpResponse(HttpURLConnection httpURLConnection) throws HttpException {
            this.connection = httpURLConnection;
            try {
                this.responseCode = httpURLConnection.getResponseCode();
                LogUtils.debug(null, "%s", String.format("Response response code:%s ", Integer.valueOf(this.responseCode)));
            } catch (IOException e) {
                throw new HttpException(e);
            }
        }

        public byte[] readBody() throws IOException {
            return IoUtils.readBytes(this.connection.getInputStream());
        }

        public int getResponseCode() {
            return this.responseCode;
        }

        @Override
        public void close() {
            try {
                IoUtils.closeQuietly(this.connection.getInputStream());
            } catch (Exception e) {
            }
            this.connection.disconnect();
        }
    }

    public static class HttpResult {
        /**
         * status stays -1 until copyResponse sets it to 1, and code -1 means no response was
         * received.
         */
        public int status = -1;
        public byte[] body = null;
        public int code = -1;

        HttpResult() {
        }

        public String getText() {
            // Decodes with the platform default charset, which is UTF-8 on Android, and gives ""
            // when there is no body.
            return this.body != null ? new String(this.body) : "";
        }
    }
}
