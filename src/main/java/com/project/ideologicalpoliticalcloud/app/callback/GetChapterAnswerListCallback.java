/*
 * Abstract callback that fixes the result type; the library's other abstract methods are left to
 * subclasses.
 */
package com.project.ideologicalpoliticalcloud.app.callback;

import com.google.gson.Gson;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetChapterAnswerListResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/** Parses the JSON response body into a {@link GetChapterAnswerListResultEntity}. */
public abstract class GetChapterAnswerListCallback extends Callback<GetChapterAnswerListResultEntity> {
    @Override
    public GetChapterAnswerListResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body once as text with a new Gson each call; an empty body yields null,
        // malformed JSON throws, absent fields keep defaults.
        return new Gson().fromJson(response.body().string(), GetChapterAnswerListResultEntity.class);
    }
}
