/*
 * Shows a coupon order's original, discount and final amounts, then starts payment for the final
 * amount. The order arrives as a serializable intent extra. Each stored amount is divided by 100
 * and shown twice: as a number with at most two decimals, and as the text from
 * MoneyUtil.amountToChinese. onPay builds an Order from the final amount and rejects zero.
 * Depending on ApiConstant.isLocaltionQRcode it either requests a QR code through
 * OrderManager.getServiceUUID and hands it to ShowQRcodeActivity, or submits the order through
 * OrderManager.submitOrderData.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.logica.order.OrderManager;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.CouponOrderInfo;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.bussiness.model.QRcodeInfo;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.ui.activity.BaseActivity;
import cn.midelor.enterprise.ui.activity.ShowQRcodeActivity;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.widget.ProgressInfoDialog;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.utils.MoneyUtil;
import cn.midelor.enterprise.utils.Utils;
import cn.midelor.enterprise.wbank.R;

import java.text.DecimalFormat;

public class CouponPayActivity extends TemplateActivity  {
    private Context mContext;
    private TextView tvBeforeMoney,tvBeforeMoneyUp;
    private TextView tvDiscountMoney,tvDiscountMoneyUp;
    private TextView tvAfterMoney,tvAfterMoneyUp;
    /**
     * Holds the order read in initViews; onPay and submitWFTOrder read its useId and afterMoney
     * fields.
     */
    private CouponOrderInfo c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listener in submitWFTOrder can pass the activity as a Context,
        // where "this" would mean the listener.
        mContext=this;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_couponpay);
        tvBeforeMoney = (TextView) getViewById(R.id.tv_beforeMoney);
        tvBeforeMoneyUp = (TextView) getViewById(R.id.tv_beforeMoney_up);
        tvDiscountMoney = (TextView) getViewById(R.id.tv_discountMoney);
        tvDiscountMoneyUp = (TextView) getViewById(R.id.tv_discountMoney_up);
        tvAfterMoney = (TextView) getViewById(R.id.tv_afterMoney);
        tvAfterMoneyUp = (TextView) getViewById(R.id.tv_afterMoney_up);

        // The key must match the one both startActivity overloads write.
        c = (CouponOrderInfo) getIntent().getSerializableExtra("couponOrderInfo");
        if(c==null){
            finish();
        }
        // Any exception while formatting is only logged, so views not yet filled keep their layout
        // text.
        try {
            // For example, a stored 1250 becomes 12.5 and shows "12.5", while 1200 becomes 12.0
            // and shows "12".
            DecimalFormat df = new DecimalFormat("#.##");
            double bMoney=c.beforeMoney/100.0;
            tvBeforeMoney.setText(""+df.format(bMoney));
            // amountToChinese receives Double.toString output such as "12.0", not the
            // DecimalFormat text.
            String bMoneyUP=MoneyUtil.amountToChinese(""+bMoney);
            tvBeforeMoneyUp.setText(bMoneyUP);
            double dMoney = c.discountMoney/100.0;
            tvDiscountMoney.setText(""+df.format(dMoney));
            String dMoneyUP=MoneyUtil.amountToChinese(""+dMoney);
            tvDiscountMoneyUp.setText(dMoneyUP);
            double aMoney = c.afterMoney/100.0;
            tvAfterMoney.setText(""+df.format(aMoney));
            String aMoneyUP=MoneyUtil.amountToChinese(""+aMoney);
            tvAfterMoneyUp.setText(aMoneyUP);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setupTitleBar() {
        // The left button closes the screen and the right button stays hidden, so the right-side
        // callbacks below do nothing.
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_coupon_pay);
        titleBar.setRightButtonVisible(false);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }
            @Override
            public void onRightButtonClick() {

            }

            @Override
            public void onRightLayClick() {

            }

            @Override
            public void onRightButLayClick() {

            }
        });
    }

    /**
     * Opens the pay screen for an order, passed under the key "couponOrderInfo" that initViews
     * reads.
     */
    public static void startActivity(Context mContext, CouponOrderInfo c) {
        Intent it = new Intent();
        it.setClass(mContext, CouponPayActivity.class);
        it.putExtra("couponOrderInfo",c);
        mContext.startActivity(it);

    }
    public static void startActivity(Context mContext, QRcodeInfo c) {
        Intent it = new Intent();
        it.setClass(mContext, CouponPayActivity.class);

        it.putExtra("couponOrderInfo",c);
        mContext.startActivity(it);

    }

    /**
     * Charges the after-discount amount, stamped with the current time in milliseconds and the pad
     * client type.
     */
    public void onPay(View view){
        final Order order = new Order();
        order.add_time=System.currentTimeMillis();
        order.clientType= ApiConstant.pad;
        order.useId=c.useId;
        order.money=c.afterMoney;
        // An after-discount amount of zero stops here with a toast, before any request is made.
        if(order.money==0){
            showToastInfo("无法提交订单，订单金额不对。");
            return;
        }
        // The flag picks QR-code payment or direct order submission.
        if(ApiConstant.isLocaltionQRcode) {
            submitWFTOrder();
        }else {
            startwxpay(order, view);

        }

    }

    /**
     * Created in submitWFTOrder and dismissed on success or when the user answers the error
     * dialog.
     */
    ProgressInfoDialog dialog1;
    /**
     * Submits the order and disables the tapped view from onPreExecute to onPostExecute, so a
     * second tap can't send the order again while the request runs.
     */
    private void startwxpay(Order order, final View view) {
        OrderManager.getInstance().submitOrderData(new UINotifyListener<String[]>() {
            @Override
            public void onError(Object object) {
                super.onError(object);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (object != null) {
                    showToastInfo(object.toString());
                }
            }

            @Override
            public void onSucceed(String[] strs) {
                super.onSucceed(strs);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                dismissLoading();
                view.setClickable(true);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The loading indicator shown here is closed by dismissLoading in onPostExecute,
                // on success and on error alike.
                showLoading(false, "请稍候，正在提交订单！");
                view.setClickable(false);
            }
        }, order, null);
    }
    /***
     * 生成二维码
     */
    private void submitWFTOrder() {
        // The dialog is built before the request so onPreExecute can show it straight away.
        dialog1 = new ProgressInfoDialog(this, "请稍候，正在请求微信二维码", null);
        // The amount is sent as the raw stored value, not the value divided by 100 that is shown
        // on screen.
        OrderManager.getInstance().getServiceUUID(String.valueOf(c.afterMoney), false, new UINotifyListener<QRcodeInfo>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                dialog1.show();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
            }

            @Override
            public void onError(final Object object) {
                super.onError(object);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An integer error such as 500 is added to the message as its error code;
                        // any other error shows only the generic message.
                        boolean iscode = Utils.Integer.isInteger(object.toString());
                        String str = iscode ? "对不起，服务器繁忙！请稍候  错误码：" + object : "对不起，服务器繁忙！请稍候";
                        showConfirm(str, new BaseActivity.OnConfirmListener() {
                            @Override
                            public void onOK() {
                                dialog1.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                dialog1.dismiss();
                            }
                        });
                    }
                });

            }

            @Override
            public void onSucceed(QRcodeInfo result) {
                super.onSucceed(result);
                // If the result is null the dialog still closes, and the user stays on this
                // screen.
                dialog1.dismiss();
                if (result != null) {
                    // The QR screen gets the raw after-discount value as text before this activity
                    // finishes.
                    result.totalMoney=String.valueOf(c.afterMoney);
                    ShowQRcodeActivity.startActivity(result, mContext);
                    finish();
                }
            }
        });
    }


}
