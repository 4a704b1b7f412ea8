/*
 * Abstract callback that fixes the result type; the library's other abstract methods are left to
 * subclasses.
 */
package com.project.ideologicalpoliticalcloud.app.callback;

import com.google.gson.Gson;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetPersonalInfoResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/** Parses the JSON response body into a {@link GetPersonalInfoResultEntity}. */
public abstract class GetPersonalInfoCallback extends Callback<GetPersonalInfoResultEntity> {
    @Override
    public GetPersonalInfoResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body once as text; an empty body yields null, malformed JSON throws, and
        // absent fields keep default values.
        return new Gson().fromJson(response.body().string(), GetPersonalInfoResultEntity.class);
    }
}
