/*
 * Carries one request outcome from NetHelper to its callers: a transport status code plus the
 * parsed JSON body. Callers check hasError first. When a response arrived, they read data or call
 * returnErrorMessage. setNotifyListener reports a transport failure as soon as a listener is
 * attached, so resultCode must be final before it is called.
 */
package cn.midelor.enterprise.bussiness.model;

import cn.midelor.enterprise.bussiness.logica.threading.NotifyListener;

import org.json.JSONObject;

/**
 * 一次请求的结果：data 为返回的 JSON（无内容时为 null），resultCode 为 0 表示已应答，负数为传输失败。
 */
public class RequestResult
{
    public static final int RESULT_OK = 0;

    /** 网络不可用 */
    public static final int NETWORK_UNAVAILABLE = -1;

    /** 服务连接超时 */
    public static final int SERVICE_TIMEOUT = -3;

    /** 连接超时 */
    public static final int CONNECT_TIMEOUT = -4;

    public JSONObject data;

    public int resultCode = RESULT_OK;

    private NotifyListener<?> listener;

    /**
     * True for any nonzero code, including codes getErrorText has no text for.
     */
    public boolean hasError()
    {
        return resultCode != RESULT_OK;
    }

    /** 记下监听器；传输失败时立即把失败原因报给它 */
    public void setNotifyListener(NotifyListener<?> listener)
    {
        this.listener = listener;
        if (hasError() && listener != null)
        {
            listener.onError(getErrorText());
        }
    }

    /** 把服务器返回的 message 报给监听器 */
    public void returnErrorMessage()
    {
        if (listener != null && data != null)
        {
            // optString gives an empty string when the body has no message key.
            listener.onError(data.optString("message"));
        }
    }

    public String getErrorText()
    {
        switch (resultCode)
        {
            case NETWORK_UNAVAILABLE:
                return "网络连接不可用，请检查你网络连接!";
            case SERVICE_TIMEOUT:
                return "请求服务连接超时，请稍候再试!";
            case CONNECT_TIMEOUT:
                return "请求连接超时，请稍候再试!";
            default:
                // Covers RESULT_OK and any code not listed above.
                return null;
        }
    }
}
