/*
 * Carries createBy with the paging values currentPage and pageSize, all strings fixed by the
 * constructor; the three same-typed parameters must be passed in this order.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取校内考试列表
 * */
public class GetInternalExaminationListRequestEntity {

    private String createBy;
    private String currentPage;
    private String pageSize;

    public GetInternalExaminationListRequestEntity(String createBy, String currentPage, String pageSize) {
        this.createBy = createBy;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
