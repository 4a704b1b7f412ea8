/*
 * Parses the reply to an internal exam session update into an
 * UpdateInternalExaminationSessionsResultEntity, while concrete subclasses decide how to react to
 * it.
 */
package com.project.ideologicalpoliticalcloud.app.callback;

import com.google.gson.Gson;
import com.project.ideologicalpoliticalcloud.app.resultEntity.UpdateInternalExaminationSessionsResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/** Parses the JSON response body into a {@link UpdateInternalExaminationSessionsResultEntity}. */
public abstract class UpdateInternalExaminationSessionsCallback extends Callback<UpdateInternalExaminationSessionsResultEntity> {
    @Override
    public UpdateInternalExaminationSessionsResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // A JSON body of null gives a null result, so an onResponse handler should check for null
        // before reading fields.
        return new Gson().fromJson(response.body().string(), UpdateInternalExaminationSessionsResultEntity.class);
    }
}
