/*
 * Handles order requests. Each public method runs an Executable through ThreadHelper, fills a
 * parameter map and calls the shared post helper. post adds session fields from MainApplication,
 * signs the map and checks the reply. A reply counts only when its "result" is "200". The payload
 * then sits under "message", either as plain text such as the order number, or as a JSON string
 * parsed into an Order, a QRcodeInfo or a two-element array. The session fields must be set before
 * any call, because post reads them when the task runs.
 */
package cn.midelor.enterprise.bussiness.logica.order;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.threading.Executable;
import cn.midelor.enterprise.bussiness.logica.threading.ThreadHelper;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.bussiness.model.QRcodeInfo;
import cn.midelor.enterprise.bussiness.model.RequestResult;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.io.net.NetHelper;
import cn.midelor.enterprise.utils.SignUtil;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单：取订单号、提交订单、请求支付二维码、按订单号查询订单
 */
public class OrderManager {
    private static class Container {
        public static OrderManager instance = new OrderManager();
    }

    public static OrderManager getInstance() {
        return Container.instance;
    }

    /**
     * 发送请求。参数加上 mchId、userId，都以字符串放进 json，有 signKey 时按同样的参数签名。
     * 应答 result 为 200 时返回 data，否则把 message（codeAsError 时为 result 错误码）报给 listener 并返回 null。
     */
    static JSONObject post(String path, Map<String, String> params, UINotifyListener<?> listener,
        boolean codeAsError) throws Exception {
        // The caller's map is changed in place, and these two keys overwrite any values the caller
        // put under the same names.
        params.put("mchId", MainApplication.merchantId);
        params.put("userId", "" + MainApplication.userId);
        JSONObject json = new JSONObject();
        // Values go into the JSON as strings, so the server receives "100" rather than 100.
        for (Map.Entry<String, String> e : params.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        // The signature covers exactly the params entries, including mchId and userId but not sign
        // itself; when signKey is null or empty, the request is sent unsigned.
        if (MainApplication.signKey != null && !"".equals(MainApplication.signKey)) {
            json.put("sign", SignUtil.getInstance().createSign(params, MainApplication.signKey));
        }
        RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT + path, json);
        result.setNotifyListener(listener);
        // A transport error or missing data ends here with null; any report to the listener is
        // left to the bound result.
        if (result.hasError() || result.data == null) {
            return null;
        }
        // optString returns "" for a missing field, and "" then fails the "200" check.
        String code = result.data.optString("result");
        if (!"200".equals(code)) {
            // With codeAsError, the listener receives the result code itself as text instead of
            // the server's message.
            if (codeAsError) {
                listener.onError(code);
            } else {
                result.returnErrorMessage();
            }
            return null;
        }
        return result.data;
    }

    /** 取新的订单号 */
    public void getOrderNo(final UINotifyListener<String> listener) {
        ThreadHelper.executeWithCallback(new Executable<String>() {
            @Override
            public String execute() throws Exception {
                JSONObject data = post("spay/order/getOrderNo", new HashMap<String, String>(), listener, false);
                // "message" carries the new order number as plain text.
                return data == null ? null : data.getString("message");
            }
        }, listener);
    }

    /** 按订单号查询订单，service 为查询所用的支付类型 */
    public void queryOrderByOrderNo(final String orderNo, final String service, final UINotifyListener<Order> listener) {
        ThreadHelper.executeWithCallback(new Executable<Order>() {
            @Override
            public Order execute() throws Exception {
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderNo", orderNo);
                // service names the payment type to query, for example
                // MainApplication.PAY_WX_MICROPAY.
                params.put("service", service);
                JSONObject data = post("spay/order/queryOrder", params, listener, false);
                return data == null ? null : new Gson().fromJson(data.getString("message"), Order.class);
            }
        }, listener);
    }

    /**
     * 提交订单（金额单位：分）；authCode 为付款码，没有时为 null。成功时返回 {订单号, 订单状态}
     */
    public void submitOrderData(final UINotifyListener<String[]> listener, final Order order, final String authCode) {
        ThreadHelper.executeWithCallback(new Executable<String[]>() {
            @Override
            public String[] execute() throws Exception {
                Map<String, String> params = new HashMap<String, String>();
                // money is in fen, so 12.50 yuan is sent as "1250".
                params.put("money", "" + order.money);
                params.put("clientType", "" + order.clientType);
                params.put("useId", "" + order.useId);
                // add_time is a millisecond timestamp, sent as text.
                params.put("addTime", "" + order.add_time);
                params.put("body", MainApplication.body == null ? ApiConstant.body : MainApplication.body);
                if (authCode != null) {
                    params.put("authCode", authCode);
                }
                JSONObject data = post("spay/order/submitOrder", params, listener, false);
                if (data == null) {
                    return null;
                }
                // "message" is itself a JSON string; a missing outTradeNo or state throws out of
                // execute.
                JSONObject o = new JSONObject(data.getString("message"));
                return new String[] {o.getString("outTradeNo"), o.getString("state")};
            }
        }, listener);
    }

    /**
     * 请求金额 money（分）的支付二维码，isAlipay 为 false 时是微信二维码。
     * 服务端拒绝时把它的错误码报给 listener。
     */
    public void getServiceUUID(final String money, final boolean isAlipay, final UINotifyListener<QRcodeInfo> listener) {
        ThreadHelper.executeWithCallback(new Executable<QRcodeInfo>() {
            @Override
            public QRcodeInfo execute() throws Exception {
                Map<String, String> params = new HashMap<String, String>();
                params.put("money", money);
                // Only the native scan-code services are used: Alipay when isAlipay is true,
                // otherwise WeChat.
                params.put("service", isAlipay ? MainApplication.PAY_ZFB_NATIVE : MainApplication.PAY_WX_NATIVE);
                params.put("body", MainApplication.body == null ? ApiConstant.body : MainApplication.body);
                // codeAsError is true, so a rejection reaches onError as the bare result code.
                JSONObject data = post("spay/order/getServiceUUID", params, listener, true);
                return data == null ? null : new Gson().fromJson(data.getString("message"), QRcodeInfo.class);
            }
        }, listener);
    }
}
