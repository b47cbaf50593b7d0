/*
 * Shows one shop's name on a static edit screen. startActivity puts the serializable ShopModel
 * into the Intent, and onCreate reads it back under the same "shopModel" key.
 */
package cn.midelor.enterprise.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.ShopModel;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.wbank.R;

/**
 * 修改门店：显示传入门店的名称
 */
public class ShopEditActivity extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_edit);
        // Requires a ShopModel under "shopModel", which startActivity provides; if the screen is
        // opened any other way this is null and the next line fails.
        ShopModel shopModel = (ShopModel) getIntent().getSerializableExtra("shopModel");
        ((TextView) getViewById(R.id.tv_shopName)).setText(shopModel.shopName);
    }

    public static void startActivity(Context mContext, ShopModel shopModel) {
        Intent it = new Intent();
        it.setClass(mContext, ShopEditActivity.class);
        it.putExtra("shopModel", shopModel);
        mContext.startActivity(it);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_shop_edit);
    }
}
