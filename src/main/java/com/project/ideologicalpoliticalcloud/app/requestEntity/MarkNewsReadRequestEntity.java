/*
 * Holds one newsId string, set only through the constructor, with no accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 资讯标记已阅读
 * */
public class MarkNewsReadRequestEntity {
    private String newsId;   //资讯id

    public MarkNewsReadRequestEntity(String newsId) {
        this.newsId = newsId;
    }
}
