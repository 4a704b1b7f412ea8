/*
 * Holds a single page size, kept as a string and set only through the constructor.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取情景答题题目列表
 * */
public class GetChallengeAnswerListRequestEntity {
    private String pageSize;

    public GetChallengeAnswerListRequestEntity(String pageSize) {
        this.pageSize = pageSize;
    }
}
