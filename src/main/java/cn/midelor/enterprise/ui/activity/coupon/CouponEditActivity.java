/*
 * Opens the coupon edit layout and shows the name of the CouponModel passed under the couponModel
 * extra.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import android.os.Bundle;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.wbank.R;

/**
 * 编辑优惠券(只打开界面，显示传入优惠券的名称)
 */
public class CouponEditActivity extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_edit);
        CouponModel c = (CouponModel) getIntent().getSerializableExtra("couponModel");
        // Without that extra the name view keeps its layout default. No starter helper exists, so
        // callers must use exactly the key couponModel.
        if (c != null) {
            ((TextView) getViewById(R.id.tv_coupon_name)).setText(c.couponName);
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_edit_coupon);
    }
}
