/*
 * Abstract callback that fixes the result type; the library's other abstract methods are left to
 * subclasses.
 */
package com.project.ideologicalpoliticalcloud.app.callback;

import com.google.gson.Gson;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetNewsListResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/** Parses the JSON response body into a {@link GetNewsListResultEntity}. */
public abstract class GetNewsListCallback extends Callback<GetNewsListResultEntity> {
    @Override
    public GetNewsListResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body once as text; an empty body yields null, malformed JSON throws, absent
        // fields keep defaults.
        return new Gson().fromJson(response.body().string(), GetNewsListResultEntity.class);
    }
}
