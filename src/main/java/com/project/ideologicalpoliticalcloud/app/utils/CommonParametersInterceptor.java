package com.project.ideologicalpoliticalcloud.app.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * @Description: 通用参数拦截器. Each request already carries its own appId/token headers and JSON
 * body where it is built, so the request is passed on as it is.
 */

public class CommonParametersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
