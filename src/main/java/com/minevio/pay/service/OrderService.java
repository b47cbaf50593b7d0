/*
 * A lazily created singleton that queries an order's payment status. queryOrder wraps the request
 * in an Executable and hands it to ThreadHelper together with the listener. execute posts tokenId
 * and mchId as JSON to the queryOrderStatus endpoint. It returns an OrderBena when the body's
 * result is 200 and otherwise throws with the best error text it has.
 */
package com.minevio.pay.service;

import cn.midelor.enterprise.bussiness.model.RequestResult;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.io.net.NetHelper;

import com.minevio.pay.bean.OrderBena;
import com.minevio.pay.thread.Executable;
import com.minevio.pay.thread.ThreadHelper;
import com.minevio.pay.thread.UINotifyListener;

import org.json.JSONObject;

/**
 * 支付订单服务：向后台查询订单的支付状态
 */
public class OrderService
{
    private static OrderService instance;

    public static synchronized OrderService getInstance()
    {
        if (instance == null)
        {
            instance = new OrderService();
        }
        return instance;
    }

    /**
     * 查询 tokenId 对应订单的支付状态。成功时 onSucceed 收到订单；传输失败或后台报错时只回调 onError
     */
    public void queryOrder(final String tokenId, final String mchId, final UINotifyListener<OrderBena> listener)
    {
        ThreadHelper.executeWithCallback(new Executable<OrderBena>()
        {
            @Override
            public OrderBena execute()
                throws Exception
            {
                JSONObject json = new JSONObject();
                json.put("tokenId", tokenId);
                json.put("mchId", mchId);
                RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT + "spay/queryOrderStatus", json);
                String error;
                // Checks run in a fixed order: transport error text first, then a missing body,
                // then the result code.
                if (result.hasError())
                {
                    error = result.getErrorText();
                }
                else if (result.data == null)
                {
                    error = "查询订单失败";
                }
                else if (result.data.optInt("result") == 200)
                {
                    OrderBena order = new OrderBena();
                    // getString throws JSONException when status is absent, and that leaves
                    // execute the same way as the throw below.
                    order.setStatus(result.data.getString("status"));
                    return order;
                }
                else
                {
                    error = result.data.optString("message");
                }
                // 抛出的异常由 ThreadHelper 交给 onError，不再回调 onSucceed
                throw new Exception(error);
            }
        }, listener);
    }
}
