/*
 * Stand-in for the merchant backend's order endpoints that OrderManager posts to: a new order
 * number, submitting an order, a payment QR code for an amount (an order whose QR code content,
 * "uuId", is a fresh UUID), and an order by its number. Orders are kept in the BackendServer table
 * "order" by number ("outTradeNo"), with state "1" (not paid). Answers carry "result" "200" and in
 * "message" the number, the order or the QR code as JSON text; "400" an amount that isn't a
 * positive number of cents, "403" a wrong sign, "404" an order that isn't there.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

class OrderRoutes
{
    private static JSONObject answer(String code, Object message) throws Exception
    {
        return new JSONObject().put("result", code).put("message", String.valueOf(message));
    }

    /** Keeps a new unpaid order of the request's merchant and user. */
    private static JSONObject newOrder(BackendServer s, JSONObject req) throws Exception
    {
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId();
        JSONObject order = new JSONObject().put("outTradeNo", no).put("state", "1")
            .put("mchId", req.optString("mchId")).put("uid", req.optLong("userId"))
            .put("add_time", System.currentTimeMillis());
        s.table("order").put(no, order);
        return order;
    }

    private static long money(JSONObject req)
    {
        try
        {
            return Long.parseLong(req.optString("money"));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    static void register(BackendServer s)
    {
        s.route("spay/order/getOrderNo", req -> {
            if (!s.signOk(req))
            {
                return answer("403", "签名错误");
            }
            return answer("200", newOrder(s, req).getString("outTradeNo"));
        });
        s.route("spay/order/submitOrder", req -> {
            if (!s.signOk(req))
            {
                return answer("403", "签名错误");
            }
            if (money(req) <= 0)
            {
                return answer("400", "订单金额不对");
            }
            JSONObject order = newOrder(s, req).put("money", money(req)).put("body", req.optString("body"))
                .put("clientType", req.optString("clientType")).put("useId", req.optString("useId"));
            return answer("200", order);
        });
        s.route("spay/order/getServiceUUID", req -> {
            if (!s.signOk(req))
            {
                return answer("403", "签名错误");
            }
            if (money(req) <= 0)
            {
                return answer("400", "订单金额不对");
            }
            String uuId = UUID.randomUUID().toString();
            newOrder(s, req).put("money", money(req)).put("body", req.optString("body"))
                .put("tradeType", req.optString("service")).put("uuId", uuId);
            return answer("200", new JSONObject().put("uuId", uuId));
        });
        s.route("spay/order/queryOrder", req -> {
            if (!s.signOk(req))
            {
                return answer("403", "签名错误");
            }
            JSONObject order = s.table("order").get(req.optString("orderNo"));
            if (order == null || !order.optString("mchId").equals(req.optString("mchId")))
            {
                return answer("404", "订单不存在");
            }
            return answer("200", order);
        });
    }
}
