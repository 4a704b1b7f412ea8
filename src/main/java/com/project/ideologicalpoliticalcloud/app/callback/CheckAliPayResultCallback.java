/*
 * Abstract callback that fixes the result type to the payment-check entity; the library's other
 * abstract methods are left to subclasses.
 */
package com.project.ideologicalpoliticalcloud.app.callback;

import com.google.gson.Gson;
import com.project.ideologicalpoliticalcloud.app.resultEntity.CheckAliPayResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/** Parses the JSON response body into a {@link CheckAliPayResultEntity}. */
public abstract class CheckAliPayResultCallback extends Callback<CheckAliPayResultEntity> {
    @Override
    public CheckAliPayResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body once as text; an empty body yields null, malformed JSON throws.
        return new Gson().fromJson(response.body().string(), CheckAliPayResultEntity.class);
    }
}
