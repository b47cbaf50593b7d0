/*
 * Shows a static activity screen whose title depends on the status passed in by startActivity: "2"
 * gives the stopped title, and any other value, including none, gives the not-started title.
 */
package cn.midelor.enterprise.ui.activity.marketing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.wbank.R;

/**
 * 未开始("2" 时为已结束)的活动
 */
public class NoStartActivity extends TemplateActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_start);
    }

    /**
     * The status travels as the "activeStatus" extra that setupTitleBar reads back, so both keys
     * must stay the same.
     */
    public static void startActivity(Context context, String activeStatus)
    {
        Intent it = new Intent();
        it.setClass(context, NoStartActivity.class);
        it.putExtra("activeStatus", activeStatus);
        context.startActivity(it);
    }

    @Override
    protected void setupTitleBar()
    {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle("2".equals(getIntent().getStringExtra("activeStatus")) ? R.string.title_stop_active : R.string.title_no_start_active);
    }
}
