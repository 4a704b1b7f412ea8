/*
 * Response listing recharge options under body, each a points, money and discountMoney triple kept
 * as text.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取积分充值参数
 * */
public class GetCreditRechargeParamResultEntity {
    private String code;
    private String msg;
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Null when absent; check before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String points;
            /**
             * money and discountMoney are text; new BigDecimal("0.10") keeps the exact decimal,
             * while Double.parseDouble gives a binary approximation.
             */
            private String money;
            private String discountMoney;

            public String getPoints() {
                return points;
            }

            public String getMoney() {
                return money;
            }

            public String getDiscountMoney() {
                return discountMoney;
            }
        }
    }
}
