/*
 * Displays one shop's details from the ShopModel passed in the "shopModel" intent extra, which
 * startActivity puts there. onCreate runs initViews, which binds the views and reads the extra;
 * initdata then fills the text fields, starts the logo load and resolves the shop type name. In
 * the title bar, the left button closes the screen. The right button, shown only to managers,
 * opens ShopEditActivity with the same model and closes this screen.
 */
package cn.midelor.enterprise.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.model.ShopModel;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.adapter.KeyValueArrayAdapter;
import cn.midelor.enterprise.ui.widget.ImageCache.ImageCache;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.wbank.R;

public class ShopActivity extends TemplateActivity implements View.OnClickListener {
    private TextView tvShopName;
    private TextView tvPhone;
    private TextView tvShopAddr;
    private TextView tvAttach;
    private TextView tvTraffio;
    private Context mContext;
    private TextView tvShopCidy;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvShopType;
    ShopModel shopModel;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mContext = this;
        setContentView(R.layout.activity_shop);
        tvShopName = (TextView) getViewById(R.id.tv_shopName);
        tvPhone = (TextView) getViewById(R.id.tv_shopLinkPhone);
        tvShopAddr = (TextView) getViewById(R.id.tv_shopAddr);
        tvAttach = (TextView) getViewById(R.id.tv_shopAttachInfo);
        tvTraffio = (TextView) getViewById(R.id.tv_shopTraffio);
        tvShopCidy = (TextView) getViewById(R.id.tv_shopCidy);
        tvStartTime = (TextView) getViewById(R.id.tv_shop_starttime);
        tvEndTime = (TextView) getViewById(R.id.tv_shopendtime);
        tvShopType = (TextView) getViewById(R.id.tv_shoptype);
        imageView = (ImageView) getViewById(R.id.iv_logo);
        // initdata reads the model's fields directly, so the extra must be present and non-null.
        shopModel = (ShopModel) getIntent().getSerializableExtra("shopModel");
        initdata(shopModel);
    }

    private void initdata(ShopModel shopModel) {
        tvShopName.setText(shopModel.shopName);
        tvShopAddr.setText(shopModel.address);
        tvPhone.setText(shopModel.linkPhone);
        tvTraffio.setText(shopModel.trafficInfo);
        tvAttach.setText(shopModel.attachInfo);
        // formatTime cuts both times to hours and minutes.
        tvStartTime.setText(formatTime(shopModel.strStartTime));
        tvEndTime.setText(formatTime(shopModel.strEndTime));
        // Appending an empty string always passes a String to setText, so the city shows as text;
        // a null becomes "null".
        tvShopCidy.setText(shopModel.city + "");
        loadImg();
        KeyValueArrayAdapter shopTypeAdapter = new KeyValueArrayAdapter(mContext, R.layout.listitem_textview, getResources().getStringArray(R.array.arr_shop_type));
        // The adapter is built from the arr_shop_type string array and maps shopTypeId to a list
        // position; the item at that position is shown as the type name.
        tvShopType.setText(shopTypeAdapter.getItem(shopTypeAdapter.getPositionById(shopModel.shopTypeId)) + "");
    }

    public String formatTime(String timeStr) {
        // Keeps the first two colon-separated parts: "09:30:00" becomes "09:30". The input needs
        // at least one colon, otherwise indexing timeStrs[1] throws.
        String[] timeStrs = timeStr.split(":");
        return timeStrs[0] + ":" + timeStrs[1];
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_shop_info);
        // Only managers get the right-hand edit button.
        if (LocalAccountManager.getInstance().isManager() == true) {
            titleBar.setRightButtonVisible(true, getString(R.string.btn_update));
        }
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
                // The edit screen gets the model this screen was shown with; finishing here means
                // going back from the edit screen skips this one.
                ShopEditActivity.startActivity(mContext, shopModel);
                finish();
            }

            @Override
            public void onRightLayClick() {

            }

            @Override
            public void onRightButLayClick() {
            }

        });
    }

    public static void startActivity(Context mContext, ShopModel shopModel) {
        Intent it = new Intent();
        it.setClass(mContext, ShopActivity.class);
        // Brings an existing instance of this screen to the front of the task instead of stacking
        // another one.
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // initViews reads the model back with getSerializableExtra under the same key.
        it.putExtra("shopModel", shopModel);
        mContext.startActivity(it);
    }


    private void loadImg() {
        try {
            // Loads the logo keyed by shopPic. The callback shows the bitmap, or the default
            // add-box icon when none arrives. Exceptions thrown by the call are printed and leave
            // the view unchanged.
            imageCache.loadBitmap(shopModel.shopPic, new ImageCache.OnImageLoadCompleteCallback() {
                @Override
                public void onImageLoadComplete(Object aKey, Bitmap aBitmap) {
                    if (aBitmap != null) {
                        imageView.setImageBitmap(aBitmap);
                    } else {
                        imageView.setImageResource(R.drawable.icon_add_box_default);
                    }
                }
            }, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
