/*
 * Converts the server's reply to an internal exam submission into a
 * SubmitInternalExaminationResultEntity, which the library then passes to the subclass's response
 * handler.
 */
package com.project.ideologicalpoliticalcloud.app.callback;

import com.google.gson.Gson;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubmitInternalExaminationResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/** Parses the JSON response body into a {@link SubmitInternalExaminationResultEntity}. */
public abstract class SubmitInternalExaminationCallback extends Callback<SubmitInternalExaminationResultEntity> {
    @Override
    public SubmitInternalExaminationResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // By default Gson fills fields whose names match JSON keys and leaves the rest at their
        // defaults, while malformed JSON throws out of this method.
        return new Gson().fromJson(response.body().string(), SubmitInternalExaminationResultEntity.class);
    }
}
