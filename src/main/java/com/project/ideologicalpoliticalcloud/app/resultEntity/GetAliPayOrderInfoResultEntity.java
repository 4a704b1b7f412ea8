/*
 * Response whose body carries outTradeNo and alipayCode; only getters exist, so reflection fills
 * both levels.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 获取支付宝交易订单信息
 * */
public class GetAliPayOrderInfoResultEntity {
    private String code;
    private String msg;
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when no body was set; check it before reading outTradeNo or alipayCode.
     */
    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String outTradeNo;
        private String alipayCode;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getAlipayCode() {
            return alipayCode;
        }
    }
}
