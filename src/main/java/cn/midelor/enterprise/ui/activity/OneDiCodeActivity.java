/*
 * Draws the code passed in the code extra as a one-dimensional barcode image, with the number
 * written underneath. startActivity builds that Intent.
 */
package cn.midelor.enterprise.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midelor.enterprise.utils.CreateOneDiCodeUtil;
import cn.midelor.enterprise.wbank.R;

/**
 * 大条形码：显示传入号码的一维码及号码
 */
public class OneDiCodeActivity extends TemplateActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_di_code);
        String code = getIntent().getStringExtra("code");
        // A null, blank or "null" code leaves both views empty instead of drawing a barcode.
        if (!isAbsoluteNullStr(code))
        {
            // The image is 90% of the screen width in pixels and 300 pixels high. On a
            // 1080-pixel-wide screen that gives 972 by 300, since the int cast truncates.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            ImageView ivCode = getViewById(R.id.one_code_img);
            ivCode.setImageBitmap(CreateOneDiCodeUtil.createCode(code, (int)(width * 0.9), 300));
            TextView tvCode = getViewById(R.id.one_code_tv);
            tvCode.setText(code);
        }
    }

    @Override
    protected void setupTitleBar()
    {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.tx_one_code);
    }

    public static void startActivity(Context context, String code)
    {
        Intent it = new Intent();
        it.setClass(context, OneDiCodeActivity.class);
        it.putExtra("code", code);
        context.startActivity(it);
    }
}
