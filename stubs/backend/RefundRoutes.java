/*
 * Stand-in for the merchant backend's refund request that RefundManager posts to, and for its image
 * server that FinalBitmap and FileManager.loadImg fetch from. Refunds are kept by order number in
 * BackendServer's table "refund" (refundFee: the sum asked for so far; no more than the order's
 * totalFee can be refunded). Images: GET img/<name> answers the file kept under that name
 * (BackendServer.file(name, bytes), or an upload).
 */
package backend;

import org.json.JSONObject;

class RefundRoutes
{
    static void register(BackendServer s)
    {
        s.route("spay/order/regisRefund", req -> {
            if (!s.signOk(req))
            {
                return UserRoutes.answer("400", "签名错误");
            }
            String outTradeNo = req.optString("outTradeNo");
            long totalFee = req.optLong("totalFee", 0);
            long refundFee = req.optLong("refundFee", 0);
            if (outTradeNo.isEmpty() || req.optString("mchId").isEmpty())
            {
                return UserRoutes.answer("400", "参数错误");
            }
            JSONObject refund = s.table("refund").get(outTradeNo);
            long refunded = refund == null ? 0 : refund.getLong("refundFee");
            if (refundFee <= 0 || refunded + refundFee > totalFee)
            {
                return UserRoutes.answer("400", "退款金额超过可退金额");
            }
            s.table("refund").put(outTradeNo, new JSONObject().put("outTradeNo", outTradeNo)
                .put("mchId", req.getString("mchId")).put("refundFee", refunded + refundFee));
            return UserRoutes.answer("200", "申请退款成功");
        });
        s.fileRoute("img/", name -> s.file(name));
    }
}
