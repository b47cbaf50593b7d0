/*
 * Opens the add-coupon layout under the title bar with a back button. It reads no extras and sends
 * nothing back.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import android.os.Bundle;

import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.wbank.R;

/**
 * 添加优惠券(只打开界面)
 */
public class CouponAddActivity extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_add);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_add_coupon);
    }
}
