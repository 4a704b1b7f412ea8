/*
 * Retrofit interface with one multipart POST that uploads a head-picture part to the
 * UPLOAD_HEAD_PICTURE address, sending appId and token as HTTP headers.
 */
package com.project.ideologicalpoliticalcloud.app.config;

import com.project.ideologicalpoliticalcloud.app.resultEntity.UploadFileResultEntity;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    @Multipart
    @POST(InterfaceList.UPLOAD_HEAD_PICTURE)
    Call<UploadFileResultEntity> uploadHeadPicture(@Part MultipartBody.Part headPicture, @Header("appId") String appId, @Header("token") String token);

}
