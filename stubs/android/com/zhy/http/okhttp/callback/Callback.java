/* Stand-in for the okhttputils library (com.zhy): the callback type that PreparedPost.execute takes.
 * Only the three members the app's callbacks implement or override are declared. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Turns one OkHttp answer into a {@code T}. {@link #parseNetworkResponse} runs on OkHttp's worker
 * thread; {@link #onResponse} and {@link #onError} run on the main looper.
 */
public abstract class Callback<T> {

    /**
     * Reads a successful (2xx) response; an exception thrown here is handed to onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * An I/O failure, a non-2xx answer or a parse failure. {@code call} is null when the request
     * could not be built (for example an invalid URL).
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
