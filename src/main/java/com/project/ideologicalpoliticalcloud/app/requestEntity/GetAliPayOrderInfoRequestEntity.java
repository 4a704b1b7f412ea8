/*
 * Request body whose userId, points and money are strings set once by the constructor and stored
 * without any numeric check.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取支付宝交易订单信息
 * */
public class GetAliPayOrderInfoRequestEntity {
    private String userId;
    private String points;
    private String money;

    public GetAliPayOrderInfoRequestEntity(String userId, String points, String money) {
        this.userId = userId;
        this.points = points;
        this.money = money;
    }
}
