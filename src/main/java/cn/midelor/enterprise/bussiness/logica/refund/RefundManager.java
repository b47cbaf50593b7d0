/*
 * Sends refund applications. regisRefund repeats the request pattern of OrderManager.post inline.
 * Session fields, the order number and the amounts go into a map. The map is copied into JSON as
 * strings, signed when a signKey exists, and posted from an Executable run by ThreadHelper. A
 * result of 200 means the refund was accepted.
 */
package cn.midelor.enterprise.bussiness.logica.refund;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.threading.Executable;
import cn.midelor.enterprise.bussiness.logica.threading.ThreadHelper;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.RequestResult;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.io.net.NetHelper;
import cn.midelor.enterprise.utils.SignUtil;
import cn.midelor.enterprise.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退款服务类
 */
public class RefundManager {
    /**
     * Created on first use, under the class lock held by getInstant.
     */
    private static RefundManager instant;
    
    public static synchronized RefundManager getInstant() {
        if (instant == null) {
            instant = new RefundManager();
        }
        return instant;
    }
    
    /**
     * 申请退款：金额单位为分，transactionId 可为空。服务器受理返回 true；否则把其 message 报给 onError，返回 false
     */
    public void regisRefund(final String outTradeNo, final String transactionId, final long totalFee,
        final long refundFee, final UINotifyListener<Boolean> listener) {
        Executable<Boolean> task = new Executable<Boolean>() {
            @Override
            public Boolean execute() throws Exception {
                JSONObject json = new JSONObject();
                Map<String, String> params = new HashMap<String, String>();
                params.put("mchId", MainApplication.merchantId);
                params.put("userId", "" + MainApplication.userId);
                params.put("outTradeNo", outTradeNo);
                // Amounts are in fen: refunding 5.00 yuan of a 12.50 yuan order sends totalFee
                // "1250" and refundFee "500".
                params.put("totalFee", "" + totalFee);
                params.put("refundFee", "" + refundFee);
                // A null transactionId is left out of both the JSON and the signature.
                if (transactionId != null) {
                    params.put("transactionId", transactionId);
                }
                for (Map.Entry<String, String> e : params.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
                if (MainApplication.signKey != null && !"".equals(MainApplication.signKey)) {
                    json.put("sign", SignUtil.getInstance().createSign(params, MainApplication.signKey));
                }
                RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT + "spay/order/regisRefund", json);
                result.setNotifyListener(listener);
                if (!result.hasError()) {
                    // data is checked before use, so an empty reply takes the fixed message below
                    // instead of throwing.
                    if (result.data != null && Utils.Integer.tryParse(result.data.optString("result"), -1) == 200) {
                        return true;
                    }
                    if (result.data != null) {
                        result.returnErrorMessage();
                    } else {
                        // With no reply data to report, the listener receives a fixed retry
                        // message.
                        listener.onError("申请退款失败，请稍后再试");
                    }
                }
                // false is returned on every failure path, including a transport error.
                return false;
            }
        };
        ThreadHelper.executeWithCallback(task, listener);
    }
}
