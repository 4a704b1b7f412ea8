/*
 * Holds one trade number, set by the constructor; with no setter or getter it never changes.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 检查支付宝充值结果
 * */
public class CheckAliPayRequestEntity {
    private String outTradeNo;

    public CheckAliPayRequestEntity(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
