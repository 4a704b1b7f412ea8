/*
 * Carries six strings describing a reported question error; all are set once by the constructor,
 * and there are no getters or setters.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 错题收集
 * */
public class ErrorCollectionRequestEntity {
    private String courseId;    //课程id
    private String courseLineId;   //课程行id
    private String errorType;   //错误类型
    private String remark;       //错误备注
    private String questionId;   //问题id
    private String questionType; //问题类型

    /**
     * All six parameters are Strings, so swapping two, such as questionId and questionType, still
     * compiles; keep call sites in this exact order.
     */
    public ErrorCollectionRequestEntity(String courseId, String courseLineId, String errorType, String remark, String questionId, String questionType) {
        this.courseId = courseId;
        this.courseLineId = courseLineId;
        this.errorType = errorType;
        this.remark = remark;
        this.questionId = questionId;
        this.questionType = questionType;
    }
}
