/*
 * Request body holding only outTradeNo; with no getter, the field can be read only through
 * reflection.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 取消支付宝支付
 * */
public class CancelAliPayRequestEntity {
    private String outTradeNo;

    public CancelAliPayRequestEntity(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
