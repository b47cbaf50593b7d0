/*
 * Each getter returns one int resource id; the logo's drawable id fits create2DCode's logoId
 * parameter.
 */
package com.minevio.pay.lib;

import com.minevio.pay.R;

/**
 * 支付模块使用的资源 id。
 */
public class Resourcemap
{
    /** 字符串"提示" */
    public static int getById_title_prompt()
    {
        return R.string.title_prompt;
    }
    
    /** 扫码支付的 logo */
    public static int getDrawable_wxscan_logo()
    {
        return R.drawable.wxscan_logo;
    }
}
