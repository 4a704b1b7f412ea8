/*
 * Holds one newsId string, set only by the constructor.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取资讯详情
 * */
public class GetNewsDetailsRequestEntity {
    private String newsId;

    public GetNewsDetailsRequestEntity(String newsId) {
        this.newsId = newsId;
    }
}
