/*
 * Shows the result screen for a successful payment, built from an Order passed in the launching
 * intent. onCreate and onNewIntent both rebuild the screen by calling initView and then setLister.
 * initView inflates the layout, binds every view field, reads the "order" extra and hands it to
 * initData. initData fills in the merchant, order numbers, pay method, cashier and amounts, with a
 * discount breakdown when the order carries one. The order field is shared: the card-list click,
 * showBigOneCode and initData all read it, so it always reflects the most recent intent.
 */
package cn.midelor.enterprise.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.enums.OrderStatusEnum;
import cn.midelor.enterprise.bussiness.logica.common.FileManager;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.ui.widget.WxCardDialog;
import cn.midelor.enterprise.utils.CreateOneDiCodeUtil;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.utils.DialogHelper;
import cn.midelor.enterprise.wbank.R;

import com.minevio.pay.utils.Util;

import java.util.Date;

import net.tsz.afinal.FinalBitmap;

/**
 * 交易成功
 */
public class PayResultActivity extends TemplateActivity
{
    private Button confirm;

    /**
     * Replaced on every initView from the intent's "order" extra, so it tracks the latest order
     * delivered through onCreate or onNewIntent.
     */
    private Order order;

    private LinearLayout mLayout;

    private ImageView ivPayImg; // 支付宝或财付通标的图片

    private LinearLayout llPayImg;

    private LinearLayout llWxusername; // 微信用户标识

    private ImageView iv_code;

    private TextView tv_code;

    private TextView tvOrderNo;

    private TextView wx_tvOrderCode;// 交易单号

    private TextView tv_mch_transNo;

    private TextView body_info;

    private TextView tvOrderTime;

    private TextView tvOrderState;

    private TextView tx_receiv;

    private TextView tx_vcard;

    private TextView tv_pay_order; // 收银员

    private LinearLayout lay_mch; // 商户编号

    private TextView tvBank; // 支付银行

    private TextView tvMoney;

    private ImageView ivPayType;

    private TextView tvInfo;

    private TextView tvWXUserName;// 微信用户标识

    private ImageView logo_title;

    private TextView pay_mchId;

    private FinalBitmap finalBitmap;

    private TextView mch_name;

    private TextView wx_title_info;

    private LinearLayout logo_lay;

    private ImageView line_01;

    private LinearLayout discount_lay;

    private LinearLayout card_lay;

    private LinearLayout money_lay;

    private TextView tx_receivable;

    private TextView tx_discount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before initView because initData may call finalBitmap.display for the merchant
        // logo.
        finalBitmap = FinalBitmap.create(this);
        try
        {

            // If the disk cache path cannot be set, the failure is only logged and the screen
            // still builds.
            finalBitmap.configDiskCachePath(Util.getAppCache());
        }
        catch (Exception e)
        {
            Log.e("hehui", "configDiskCachePath failed ");
        }

        // initView must run before setLister, because setLister attaches its listener to the
        // card_lay view that initView binds.
        initView();

        setLister();

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // 已在任务中时带着新订单回到前台，重新显示
        setIntent(intent);
        // initView calls setContentView again, so all view fields are rebound to fresh views, and
        // setLister must then re-attach the card listener.
        initView();
        setLister();
    }

    private void setLister()
    {

        card_lay.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The order field is read at click time, so the dialog lists the cards of the
                // order currently shown. That order must have a non-null card list.
                final WxCardDialog wxCardDialgo = new WxCardDialog(PayResultActivity.this, order.getWxCardList(),
                    new WxCardDialog.ConfirmListener()
                    {
                        @Override
                        public void cancel()
                        {

                        }
                    });
                // The dialog is resized before show so it opens at the adjusted size.
                DialogHelper.resize(PayResultActivity.this, wxCardDialgo);
                wxCardDialgo.show();
            }

        });
    }

    private void initView()
    {

        // Inflating here on every call gives a clean layout, so visibility changes left over from
        // a previous order do not carry over.
        setContentView(R.layout.activity_pay_result);

        discount_lay = (LinearLayout)getViewById(R.id.discount_lay);
        tx_vcard = (TextView)getViewById(R.id.tx_vcard);
        card_lay = (LinearLayout)getViewById(R.id.card_lay);
        line_01 = (ImageView)getViewById(R.id.line_01);
        tx_receiv = (TextView)getViewById(R.id.tx_receiv);
        money_lay = (LinearLayout)getViewById(R.id.money_lay);
        discount_lay = (LinearLayout)getViewById(R.id.discount_lay);

        tx_receivable = (TextView)getViewById(R.id.tx_receivable);
        tx_discount = (TextView)getViewById(R.id.tx_discount);

        pay_mchId = (TextView)getViewById(R.id.pay_mchId);
        confirm = (Button)getViewById(R.id.confirm);
        iv_code = (ImageView)getViewById(R.id.iv_code); // 条码显示
        tv_code = (TextView)getViewById(R.id.tv_code); // 条码号码显示
        tvOrderNo = (TextView)getViewById(R.id.tv_orderNo); // 系统号
        tv_mch_transNo = (TextView)getViewById(R.id.tv_mch_transNo); // 商户号
        body_info = (TextView)getViewById(R.id.body_info);

        tvOrderTime = (TextView)getViewById(R.id.tv_order_time);
        tvOrderState = (TextView)getViewById(R.id.tv_order_state);
        tvBank = (TextView)getViewById(R.id.tv_bank);
        tvMoney = (TextView)getViewById(R.id.tv_money);
        ivPayType = (ImageView)getViewById(R.id.iv_payType);
        ivPayImg = (ImageView)getViewById(R.id.iv_pay_img);

        // tvInfo and the loading layout use ids from the com.minevio.pay resources, not the
        // app's own R.
        tvInfo = (TextView)getViewById(com.minevio.pay.R.id.tv_info);
        tvWXUserName = (TextView)getViewById(R.id.tv_wxusername); // 微信用户唯一标识
        Intent it = getIntent();
        // The extra must have been put as a Serializable under "order", as startActivity does.
        // initData dereferences it without a null check.
        order = (Order)it.getSerializableExtra("order");
        mLayout = (LinearLayout)getViewById(com.minevio.pay.R.id.dialog); // 加载动画
        llPayImg = (LinearLayout)getViewById(R.id.ll_pay_img); // 图片显示区域
        llWxusername = (LinearLayout)getViewById(R.id.ll_wxusername); // 微信用户标识
        wx_tvOrderCode = (TextView)getViewById(R.id.wx_tvOrderCode); // 交易单号
        mch_name = (TextView)getViewById(R.id.mch_name);
        tv_pay_order = (TextView)getViewById(R.id.tv_pay_order);
        lay_mch = (LinearLayout)getViewById(R.id.lay_mch);
        logo_lay = (LinearLayout)getViewById(R.id.logo_lay);
        logo_title = (ImageView)getViewById(R.id.logo_title);
        wx_title_info = (TextView)getViewById(R.id.wx_title_info);

        initData(order);
        // Confirm only closes this screen; it passes no result back.
        confirm.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PayResultActivity.this.finish();
            }
        });
    }

    private void initData(Order order)
    {

        // Merchant, name, logo, body and cashier fields come from static MainApplication values,
        // not from the order.
        pay_mchId.setText(MainApplication.merchantId);// 商户编号

        // The barcode and its number are drawn only when the merchant order number is present.
        if (!isAbsoluteNullStr(order.getOrderNoMch()))// 判断是不是被扫支付
        {
            final WindowManager wm = getWindowManager();
            final int width = wm.getDefaultDisplay().getWidth();
            // The barcode is 85% of the display width at a fixed height of 180, e.g. 1080 px wide
            // gives 918 x 180.
            final int codeWidth = (int)(width * 0.85);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // 设置高度与图片一共
                    iv_code.setImageBitmap(CreateOneDiCodeUtil.createCode(order.getOrderNoMch(), codeWidth, 180));

                }
            });
            tv_code.setText(order.getOrderNoMch());// 条码下面号码
        }

        tv_mch_transNo.setText(order.getOrderNoMch());// 商户订单号
        wx_tvOrderCode.setText(order.getTransactionId());// 交易单号
        tvOrderNo.setText(order.outTradeNo + ""); // 系统订单号

        tvOrderState.setText(OrderStatusEnum.PAY_SUCCESS.getDisplayName());
        mch_name.setText(MainApplication.mchName);
        // The logo is shown only for a real value: null, the empty string and the literal text
        // "null" are all skipped, leaving the logo row in its layout state. When shown, the pay
        // image area is hidden.
        if (MainApplication.mchLogo != null && !MainApplication.mchLogo.equals("")
            && !MainApplication.mchLogo.equals("null"))
        {
            logo_lay.setVisibility(View.VISIBLE);
            llPayImg.setVisibility(View.GONE);
            finalBitmap.display(logo_title, MainApplication.mchLogo);

        }

        // "".equals is safe on null, and the null check runs before body.equals("null"), so no
        // call is made on a null body. Any of the three empty forms falls back to
        // ApiConstant.body.
        if (!"".equals(MainApplication.body) && MainApplication.body != null && !MainApplication.body.equals("null"))
        { // 订单标题
            body_info.setText(MainApplication.body);
        }
        else
        {
            body_info.setText(ApiConstant.body);
        }

        // 判断支付方式
        if (order.getTradeType().equals(MainApplication.PAY_WX_NATIVE))
        {
            tvBank.setText(getString(R.string.weChat_pay_type));
        }
        // When isAdmin is "0", the cashier row reads realName(userId), e.g. "name(42)". Otherwise
        // the whole row is hidden.
        if (MainApplication.isAdmin.equals("0"))
        {
            tv_pay_order.setText(MainApplication.realName + "(" + MainApplication.userId + ")");// 商户管理员
        }
        else
        {
            lay_mch.setVisibility(View.GONE);
        }
        // Trade type must be non-null, since equals and startsWith are called on it. Only the
        // first matching branch applies: it chooses the pay icon and the label of the transaction
        // number row. The ZFB native case matches by prefix, while the QQ native and JINGDONG
        // cases ignore letter case.
        if (order.getTradeType().equals(MainApplication.PAY_WX_MICROPAY)
            || order.getTradeType().equals("unified.trade.micropay"))
        {
            tvBank.setText(getStringById(R.string.wechat_car_pay));
        }
        else if (order.getTradeType().equals(MainApplication.PAY_ZFB_MICROPAY))
        {
            ivPayImg.setImageResource(R.drawable.icon_alipay_color);
            tvBank.setText(getStringById(R.string.zfb_code_pay));
            wx_title_info.setText(getStringById(R.string.zfb_odd_numbers));
        }
        else if (order.getTradeType().startsWith(MainApplication.PAY_ZFB_NATIVE))
        {
            ivPayImg.setImageResource(R.drawable.icon_alipay_color);
            wx_title_info.setText(getStringById(R.string.zfb_odd_numbers));
            tvBank.setText(getStringById(R.string.zfb_scan_code_pay));
        }
        else if (order.getTradeType().equals(MainApplication.PAY_QQ_MICROPAY)
            || order.getTradeType().equals(MainApplication.PAY_QQ_PROXY_MICROPAY))
        {
            ivPayImg.setImageResource(R.drawable.icon_qq_color);
            tvBank.setText(getStringById(R.string.qq_code_pay));
            wx_title_info.setText(getStringById(R.string.qq_odd_numbers));
        }
        else if (order.getTradeType().equalsIgnoreCase(MainApplication.PAY_QQ_NATIVE1) ||
            order.getTradeType().equals(MainApplication.PAY_QQ_NATIVE))
        {
            wx_title_info.setText(R.string.qq_odd_numbers);
            ivPayImg.setImageResource(R.drawable.icon_qq_color);
            tvBank.setText(R.string.qq_scan_pay);
        }
        else if (order.getTradeType().equalsIgnoreCase(MainApplication.PAY_JINGDONG)
            || order.getTradeType().equalsIgnoreCase(MainApplication.PAY_JINGDONG_NATIVE))
        {
            wx_title_info.setText(R.string.tx_pay_jd_order);
            ivPayImg.setImageResource(R.drawable.icon_list_jd);
        }
        // Whatever text the trade-type branches above put into tvBank is replaced here. The
        // order's own trade name wins when it is non-empty; otherwise the name is looked up from
        // the trade type.
        if (!TextUtils.isEmpty(order.getTradeName()))
        { // 交易支付方式
            tvBank.setText(order.getTradeName());
        }
        else
        {
            tvBank.setText(Order.TradeTypetoStr.getTradeNameForType(order.getTradeType()));
        }

        if (!TextUtils.isEmpty(order.wxUserName))
        {
            llWxusername.setVisibility(View.GONE);
            tvWXUserName.setText(order.wxUserName);
        }
        else
        {
            llWxusername.setVisibility(View.GONE);
        }

        // The time shown is the device clock when the screen is built, not a time taken from the
        // order.
        tvOrderTime.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

        // order.money is divided by 100 for display, e.g. 1250 becomes 12.5.
        double money = order.money / 100d;
        // A positive getDaMoney switches to the discount layout. The paid amount goes to
        // tx_receivable, the discount to tx_discount, and their sum to tvMoney as the amount
        // before the discount.
        if (order.getDaMoney() > 0)
        {
            money_lay.setVisibility(View.VISIBLE);
            tx_discount.setVisibility(View.VISIBLE);
            tx_receiv.setText(R.string.tx_real_money);
            discount_lay.setVisibility(View.VISIBLE);

            double discount = order.getDaMoney();
            tx_discount.setText(MainApplication.feeFh + " " + DateUtil.formatMoneyUtils(discount));

            tx_receivable.setText(MainApplication.feeFh + " " + DateUtil.formatMoneyUtil(money));

            // 优惠前的金额
            long originalMoney = order.getDaMoney() + order.money;
            tvMoney.setText(MainApplication.feeFh + " " + DateUtil.formatMoneyUtils(originalMoney));

            card_lay.setVisibility(View.VISIBLE);

            // The label joins two string resources around the number of cards on the order.
            tx_vcard.setText(getString(R.string.tx_wxcard_use) + order.getWxCardList().size()
                + getString(R.string.tx_wxcard_use_size));
        }
        else
        {
            // With no discount, only the paid amount in tx_receivable stays visible, and the card
            // row is hidden so its click handler cannot be reached.
            discount_lay.setVisibility(View.GONE);
            tx_discount.setVisibility(View.GONE);
            money_lay.setVisibility(View.GONE);
            line_01.setVisibility(View.GONE);
            card_lay.setVisibility(View.GONE);
            tx_receivable.setText(MainApplication.feeFh + " " + DateUtil.formatMoneyUtil(money));
        }

    }

    // 下载图片
    private void downloadImg(String url)
    {
        // The listener callbacks toggle between the loading layout (mLayout) and the pay image
        // area: onPreExecute hides the image and shows loading, and onSucceed reverses that and
        // shows the bitmap over the code background.
        FileManager.getInstance().loadImg(url, new UINotifyListener< Bitmap >()
        {
            @Override
            public void onError(final Object object)
            {
                super.onError(object);
            }

            @Override
            public void onPreExecute()
            {
                super.onPreExecute();
                llPayImg.setVisibility(View.GONE);
                mLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute()
            {
                super.onPostExecute();
            }

            @Override
            public void onSucceed(Bitmap result)
            {
                super.onSucceed(result);
                mLayout.setVisibility(View.GONE);
                llPayImg.setVisibility(View.VISIBLE);
                ivPayImg.setBackgroundResource(com.minevio.pay.R.drawable.n_code_bg);
                ivPayImg.setImageBitmap(result);

            }

        });
    }

    @Override
    protected void setupTitleBar()
    {
        super.setupTitleBar();
        // Both title bar buttons just close the screen; the right one is hidden anyway.
        titleBar.setTitle(getStringById(com.minevio.pay.R.string.order_success));
        titleBar.setLeftButtonVisible(true);
        titleBar.setRightButtonVisible(false);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener()
        {
            @Override
            public void onLeftButtonClick()
            {
                PayResultActivity.this.finish();
            }

            @Override
            public void onRightButtonClick()
            {
                PayResultActivity.this.finish();
            }

            @Override
            public void onRightLayClick()
            {
            }

            @Override
            public void onRightButLayClick()
            {
            }
        });

    }

    /**
     * Entry point for opening this screen: the Order travels as a serialized extra under the
     * "order" key that initView reads.
     */
    public static void startActivity(Context mContext, Order order)
    {
        Intent it = new Intent();
        it.setClass(mContext, PayResultActivity.class);
        // If this activity is already in the task, it is brought to the front instead of being
        // recreated, and onNewIntent shows the new order.
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.putExtra("order", order);
        mContext.startActivity(it);

    }

    public void showBigOneCode(View view)
    {
        // Does nothing until an order has been loaded. Otherwise it opens the enlarged-code screen
        // with the merchant order number, the same value drawn as the barcode.
        if (order != null)
        {
            OneDiCodeActivity.startActivity(PayResultActivity.this, order.getOrderNoMch());

        }

    }

}
