/*
 * Abstract callback that fixes the result type; the library's other abstract methods are left to
 * subclasses, which receive the parsed entity or the failure.
 */
package com.project.ideologicalpoliticalcloud.app.callback;

import com.google.gson.Gson;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/** Parses the JSON response body into a {@link GetInternalExaminationQuestionListResultEntity}. */
public abstract class GetInternalExaminationQuestionListCallback extends Callback<GetInternalExaminationQuestionListResultEntity> {
    @Override
    public GetInternalExaminationQuestionListResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body once as text with a new Gson each call; an empty body yields null,
        // malformed JSON throws, absent fields keep defaults.
        return new Gson().fromJson(response.body().string(), GetInternalExaminationQuestionListResultEntity.class);
    }
}
