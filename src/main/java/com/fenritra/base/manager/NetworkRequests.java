/*
 * Runs blocking GET and form POST requests through one shared OkHttp client with a 15 s connect
 * timeout and a 30 s read timeout. Every method that returns a String goes through bodyOf. bodyOf
 * turns any non-2xx status or I/O failure into NetworkException and closes the response on every
 * path. getRequestResponse and getInputStreamByUrl instead hand an open response or stream to the
 * caller, who must close it. buildUrl adds query parameters and addHeaders adds headers.
 */
package com.fenritra.base.manager;

import com.fenritra.base.util.DebugUtil;
import com.fenritra.cardniuhttp.exception.NetworkException;
import com.fenritra.cardniuhttp.model.Header;
import com.fenritra.cardniuhttp.model.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求（OkHttp 3），同步执行，须在子线程调用
 */
public class NetworkRequests {

    private static final String TAG = "NetworkRequests";
    private static final NetworkRequests INSTANCE = new NetworkRequests();

    /**
     * One client is shared so its connection pool is reused across all calls.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private NetworkRequests() {
    }

    public static NetworkRequests getInstance() {
        return INSTANCE;
    }

    /**
     * GET请求，参数拼在url上，返回响应体
     */
    public String getRequest(String url, List<NameValuePair> params) throws NetworkException {
        return bodyOf(new Request.Builder().url(buildUrl(url, params)).get().build());
    }

    /**
     * GET请求，返回原始响应（调用方负责close，自己判断isSuccessful）
     */
    public Response getRequestResponse(String url, List<NameValuePair> params, Header[] headers) throws NetworkException {
        Request.Builder builder = new Request.Builder().url(buildUrl(url, params)).get();
        addHeaders(builder, headers);
        // There is no status check here, so a 404 or 500 comes back as a normal Response.
        return execute(builder.build());
    }

    /**
     * 无请求体的POST
     */
    public String postRequest(String url) throws NetworkException {
        // OkHttp requires a body for POST, so an empty form body is sent.
        return bodyOf(new Request.Builder().url(url).post(new FormBody.Builder().build()).build());
    }

    /**
     * 表单POST
     */
    public String postRequest(String url, List<NameValuePair> params, Header[] headers) throws NetworkException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // A null value is sent as an empty string, e.g. ("a", null) becomes "a=" in the
                // body.
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return post(url, form.build(), headers);
    }

    /**
     * 表单POST
     */
    public String postRequest(String url, Map<String, String> params, Header[] headers) throws NetworkException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return post(url, form.build(), headers);
    }

    /**
     * GET请求，返回响应体的输入流（调用方负责close）
     */
    public InputStream getInputStreamByUrl(String url) throws NetworkException {
        Response response = execute(new Request.Builder().url(url).get().build());
        if (!response.isSuccessful()) {
            // Closed before throwing, because the caller never receives this response.
            response.close();
            throw new NetworkException("HTTP " + response.code() + " " + url);
        }
        // On success the response stays open; closing the returned stream releases the connection.
        return response.body().byteStream();
    }

    private String post(String url, RequestBody body, Header[] headers) throws NetworkException {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        addHeaders(builder, headers);
        return bodyOf(builder.build());
    }

    private HttpUrl buildUrl(String url, List<NameValuePair> params) {
        // HttpUrl.parse returns null for a malformed or non-http(s) URL, and newBuilder on that
        // null throws NullPointerException, not NetworkException.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                builder.addQueryParameter(pair.getName(), pair.getValue());
            }
        }
        return builder.build();
    }

    private void addHeaders(Request.Builder builder, Header[] headers) {
        if (headers != null) {
            for (Header header : headers) {
                // addHeader keeps earlier values, so a repeated name produces repeated headers.
                builder.addHeader(header.getName(), header.getValue());
            }
        }
    }

    /**
     * 执行请求并读出响应体，非2xx时抛NetworkException
     */
    private String bodyOf(Request request) throws NetworkException {
        Response response = execute(request);
        try {
            if (!response.isSuccessful()) {
                throw new NetworkException("HTTP " + response.code() + " " + request.url());
            }
            // string() reads the whole body into memory, using the charset from Content-Type, or
            // UTF-8 if none is given.
            return response.body().string();
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        } finally {
            // Runs after a successful read and after either exception, so the connection is
            // released on every path.
            response.close();
        }
    }

    private Response execute(Request request) throws NetworkException {
        // Logs the method and the full URL, including query parameters.
        DebugUtil.debug(TAG, request.method() + " " + request.url());
        try {
            return mClient.newCall(request).execute();
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }
}
