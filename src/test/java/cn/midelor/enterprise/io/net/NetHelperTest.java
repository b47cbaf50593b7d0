package cn.midelor.enterprise.io.net;

import static org.junit.Assert.assertEquals;

import cn.midelor.enterprise.bussiness.logica.threading.NotifyListener;
import cn.midelor.enterprise.bussiness.model.RequestResult;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetHelperTest
{
    private static Object reported(RequestResult result)
    {
        final Object[] error = new Object[1];
        result.setNotifyListener(new NotifyListener<Object>()
        {
            @Override
            public void onError(Object object)
            {
                error[0] = object;
            }
        });
        return error[0];
    }

    @Test
    public void transportFailuresGiveTheirCodeAndText() throws Exception
    {
        ServerSocket closed = new ServerSocket(0, 1, null);
        int port = closed.getLocalPort();
        closed.close();
        RequestResult refused = NetHelper.httpsPost("http://127.0.0.1:" + port + "/x", new JSONObject());
        assertEquals(-1, refused.resultCode);
        assertEquals("网络连接不可用，请检查你网络连接!", reported(refused));

        // A listener whose backlog is full leaves further connections unanswered.
        ServerSocket full = new ServerSocket();
        full.bind(new InetSocketAddress("127.0.0.1", 0), 1);
        List<Socket> held = new ArrayList<>();
        int timeout = NetHelper.connectTimeout;
        NetHelper.connectTimeout = 300;
        try
        {
            for (int i = 0; i < 10; i++)
            {
                Socket s = new Socket();
                held.add(s);
                try
                {
                    s.connect(full.getLocalSocketAddress(), 300);
                }
                catch (SocketTimeoutException e)
                {
                    break;
                }
            }
            RequestResult stuck = NetHelper.httpsPost("http://127.0.0.1:" + full.getLocalPort() + "/x", new JSONObject());
            assertEquals(-4, stuck.resultCode);
            assertEquals("请求连接超时，请稍候再试!", reported(stuck));
        }
        finally
        {
            NetHelper.connectTimeout = timeout;
            for (Socket s : held)
            {
                s.close();
            }
            full.close();
        }
    }
}
