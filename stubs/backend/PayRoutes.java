/*
 * Stand-in for the pay gateway's order-status query that the pay SDK's OrderService calls after the
 * WeChat app reports a payment. Orders are kept in the server's table "payOrder" by tokenId, each
 * {"mchId", "status"} ("201" paid), as the gateway records them when an order is made and paid.
 */
package backend;

import org.json.JSONObject;

class PayRoutes
{
    static void register(BackendServer s)
    {
        // {"tokenId", "mchId"} -> {"result": "200", "status"}, or {"result": "400", "message"}
        s.route("spay/queryOrderStatus", req -> {
            JSONObject order = s.table("payOrder").get(req.optString("tokenId"));
            if (order == null || !order.optString("mchId").equals(req.optString("mchId")))
            {
                return UserRoutes.answer("400", "订单不存在");
            }
            return new JSONObject().put("result", "200").put("status", order.optString("status"));
        });
    }
}
