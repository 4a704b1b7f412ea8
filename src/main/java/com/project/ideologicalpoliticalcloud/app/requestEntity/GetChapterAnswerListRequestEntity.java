/*
 * Holds one courseLineId string, set by the constructor, with no getters or setters.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取章节答题题目列表
 * */
public class GetChapterAnswerListRequestEntity {
    private String courseLineId;    //章节id

    public GetChapterAnswerListRequestEntity(String courseLineId) {
        this.courseLineId = courseLineId;
    }
}
