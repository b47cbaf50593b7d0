// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, served by no registry): the result the WeChat app
// hands back. toBundle is the app's side, putting the result into the extras of the Intent that opens
// the entry activity; fromBundle is the SDK's side, reading it there.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp
{
    static final String TYPE = "_wxapi_command_type";
    static final String ERR_CODE = "_wxapi_baseresp_errcode";
    static final String ERR_STR = "_wxapi_baseresp_errstr";

    /** 0 success, -1 error, -2 cancelled by the user */
    public int errCode;
    public String errStr;
    private final int type;

    /** type 5: the result of a WeChat payment */
    public BaseResp(int type)
    {
        this.type = type;
    }

    /**
     * Returns whatever type the constructor got; in the WeChat SDK getType is abstract and each
     * response class fixes its own.
     */
    public int getType()
    {
        return type;
    }

    public void toBundle(Bundle bundle)
    {
        bundle.putInt(TYPE, type);
        bundle.putInt(ERR_CODE, errCode);
        bundle.putString(ERR_STR, errStr);
    }

    /** null when the bundle holds no result */
    public static BaseResp fromBundle(Bundle bundle)
    {
        if (bundle == null || !bundle.containsKey(TYPE))
        {
            return null;
        }
        BaseResp resp = new BaseResp(bundle.getInt(TYPE));
        resp.errCode = bundle.getInt(ERR_CODE);
        resp.errStr = bundle.getString(ERR_STR);
        return resp;
    }
}
