// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, served by no registry): makes the IWXAPI for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory
{
    public static IWXAPI createWXAPI(Context context, String appId)
    {
        return new IWXAPI()
        {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
            {
                // Only results ever reach the handler here, through onResp; the WeChat SDK also
                // passes the app's requests to onReq.
                BaseResp resp = intent == null ? null : BaseResp.fromBundle(intent.getExtras());
                if (resp == null || handler == null)
                {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
