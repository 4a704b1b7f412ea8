package stubserver;

import com.google.gson.JsonObject;

/**
 * Test side of the payment provider's notice: the stand-in server has no paid path of its own.
 */
public final class PaidOrders {

    private PaidOrders() {
    }

    /** Marks a created order of the server paid and adds its points, once. */
    public static void markPaid(StubServer server, String outTradeNo) {
        Store st = server.store;
        synchronized (st) {
            JsonObject order = Store.find(st.orders, "outTradeNo", outTradeNo);
            if (order != null && "CREATED".equals(Store.s(order, "state"))) {
                order.addProperty("state", "PAID");
                st.addPoints(st.user(Store.s(order, "userId")), "recharge", "0", Store.n(order, "points"), "积分充值");
            }
        }
    }
}
