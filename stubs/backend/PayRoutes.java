/*
 * Stand-in for the pay gateway's order-status query that the pay SDK's OrderService calls after the
 * WeChat app reports a payment. Orders are kept in the server's table "payOrder" by tokenId, each
 * {"mchId", "status"} ("201" paid), as the gateway records them when an order is made and paid.
 */
package backend;

import org.json.JSONObject;

class PayRoutes
{
    static void register(final BackendServer s)
    {
        // {"tokenId", "mchId"} -> {"result": "200", "status"}, or {"result": "400", "message"}
        s.route("spay/queryOrderStatus", new BackendServer.Route()
        {
            @Override
            public JSONObject handle(JSONObject request) throws Exception
            {
                JSONObject order = s.table("payOrder").get(request.optString("tokenId"));
                JSONObject answer = new JSONObject();
                if (order == null || !order.optString("mchId").equals(request.optString("mchId")))
                {
                    answer.put("result", "400").put("message", "订单不存在");
                }
                else
                {
                    answer.put("result", "200").put("status", order.optString("status"));
                }
                return answer;
            }
        });
    }
}
