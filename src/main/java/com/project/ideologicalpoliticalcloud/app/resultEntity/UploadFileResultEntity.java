/*
 * Response of the avatar upload, read by the Gson converter: a code, a message and a body whose
 * only field is the picture string.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 上传头像（Retrofit 的 Gson 转换器解析）
 * */
public class UploadFileResultEntity {
    private String code;
    private String msg;
    /**
     * Null when the response has no body, so getPicture must not be called without checking it
     * first.
     */
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String picture;

        public String getPicture() {
            return picture;
        }
    }
}
