/*
 * Holds the reply to entering a school exam: code, msg and a body carrying the examResultId
 * returned for this entry.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 进入校内考试
 * */
public class IntoInternalExaminationResultEntity {
    private String code;
    private String msg;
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
        private String examResultId;

        public String getExamResultId() {
            return examResultId;
        }
    }
}
