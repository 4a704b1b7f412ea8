/* Stand-in for the okhttputils library (com.zhy): initClient and the postString() builder chain,
 * doing a real asynchronous OkHttp POST on the client given to initClient. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Entry point: {@code initClient(client)} once, then
 * {@code postString().url(..).content(..).mediaType(..).addHeader(..).build().execute(callback)}.
 * The callback id is always 0.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * Every later request goes through this client (and so through its interceptors).
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        instance = new OkHttpUtils(okHttpClient);
        return instance;
    }

    public static PostParts postString() {
        return new PostParts();
    }

    private static OkHttpUtils getInstance() {
        OkHttpUtils utils = instance;
        if (utils == null) {
            throw new IllegalStateException("OkHttpUtils.initClient(OkHttpClient) has not been called");
        }
        return utils;
    }

    /**
     * Collects a POST whose body is a string.
     */
    public static class PostParts {
        private String url;
        private String content;
        private MediaType mediaType;
        private final List<String[]> headers = new ArrayList<>();

        public PostParts url(String url) {
            this.url = url;
            return this;
        }

        public PostParts content(String content) {
            this.content = content;
            return this;
        }

        public PostParts mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostParts addHeader(String key, String value) {
            headers.add(new String[]{key, value});
            return this;
        }

        public PreparedPost build() {
            return new PreparedPost(this);
        }
    }

    /**
     * One built request, sent by {@link #execute(Callback)}.
     */
    public static class PreparedPost {
        private final PostParts builder;

        PreparedPost(PostParts builder) {
            this.builder = builder;
        }

        /**
         * Enqueues the request. The response is parsed on OkHttp's thread; the result or the
         * failure is posted to the main looper.
         */
        public <T> void execute(final Callback<T> callback) {
            final OkHttpUtils utils = getInstance();
            Request request;
            try {
                Request.Builder requestBuilder = new Request.Builder()
                        .url(builder.url)
                        .post(RequestBody.create(builder.mediaType, builder.content == null ? "" : builder.content));
                for (String[] header : builder.headers) {
                    requestBuilder.addHeader(header[0], header[1]);
                }
                request = requestBuilder.build();
            } catch (final RuntimeException e) {
                // An unusable URL or header never reaches the network; it is reported like a failure.
                utils.mainHandler.post(() -> callback.onError(null, e, 0));
                return;
            }
            utils.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    utils.mainHandler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            final IOException e = new IOException("HTTP " + response.code() + " answered");
                            utils.mainHandler.post(() -> callback.onError(call, e, 0));
                            return;
                        }
                        final T result = callback.parseNetworkResponse(response, 0);
                        utils.mainHandler.post(() -> callback.onResponse(result, 0));
                    } catch (final Exception e) {
                        utils.mainHandler.post(() -> callback.onError(call, e, 0));
                    } finally {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });
        }
    }
}
