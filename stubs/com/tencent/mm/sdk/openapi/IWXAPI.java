// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, served by no registry): the SDK's entry point.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI
{
    /** Hands the result the WeChat app put into the intent to handler.onResp; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
