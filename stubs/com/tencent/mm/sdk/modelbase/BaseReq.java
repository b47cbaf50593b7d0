// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, served by no registry): a request from the WeChat app.
package com.tencent.mm.sdk.modelbase;

public class BaseReq
{
}
