package com.project.ideologicalpoliticalcloud.app.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: 打印网络请求日志的拦截器. Only the request line, the response line and the
 * response body are logged, not the headers (they carry the token).
 */

public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "OkHttp";
    /**
     * At most this many bytes of a response body are logged.
     */
    private static final long MAX_LOG_BODY_BYTES = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long startNs = System.nanoTime();
        LogUtils.d(TAG, "--> " + request.method() + " " + request.url());

        Response response = chain.proceed(request);

        long tookMs = (System.nanoTime() - startNs) / 1000000;
        LogUtils.d(TAG, "<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        // peekBody copies the bytes, so the caller still reads the whole body.
        LogUtils.d(TAG, response.peekBody(MAX_LOG_BODY_BYTES).string());
        return response;
    }
}
