/*
 * Turns the HTTP response of a school authentication request into a
 * SchoolAuthenticationResultEntity, leaving the success and error handlers to each subclass.
 */
package com.project.ideologicalpoliticalcloud.app.callback;

import com.google.gson.Gson;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SchoolAuthenticationResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/** Parses the JSON response body into a {@link SchoolAuthenticationResultEntity}. */
public abstract class SchoolAuthenticationCallback extends Callback<SchoolAuthenticationResultEntity> {
    @Override
    public SchoolAuthenticationResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // OkHttp lets the body be read only once, so this string() call consumes it and nothing
        // else may read it.
        return new Gson().fromJson(response.body().string(), SchoolAuthenticationResultEntity.class);
    }
}
