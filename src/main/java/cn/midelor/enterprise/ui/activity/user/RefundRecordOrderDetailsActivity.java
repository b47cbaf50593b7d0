/*
 * Shows the details of one refunded order and lets the user start another refund on it. The order
 * comes in as an intent extra under "order". onCreate sets up a FinalBitmap image loader, then
 * setupInitViews binds the layout views and fills them from that order and from static merchant
 * and login fields on MainApplication; if no order arrived, none of its fields are shown. onRefund
 * opens a RefundDialog whose confirm callback copies the order's outTradeNo into refundNum before
 * regisRefund sends the request through RefundManager. showBigOneCode hands the merchant order
 * number to OneDiCodeActivity to show a larger barcode.
 */
package cn.midelor.enterprise.ui.activity.user;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.enums.ClientEnum;
import cn.midelor.enterprise.bussiness.logica.refund.RefundManager;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.bussiness.model.RefundModel;
import cn.midelor.enterprise.ui.activity.OneDiCodeActivity;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.widget.RefundDialog;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.utils.CreateOneDiCodeUtil;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.utils.StringUtil;
import cn.midelor.enterprise.wbank.R;

import com.minevio.pay.utils.Util;

import net.tsz.afinal.FinalBitmap;

/**
 * 退款记录(订单详细)
 * 
 */
public class RefundRecordOrderDetailsActivity extends TemplateActivity {
    
    /**
     * 交易时间
     */
    private TextView tvAddTime;
    
    /**
     * 金额
     */
    private TextView tvMoney;
    
    /**
     * 交易类型图标
     */
    private ImageView ivPayType;
    
    /**
     * 订单编号
     */
    private TextView tvOrderCode;
    
    /**
     * 交易订单号
     */
    private TextView tvTransactionId;
    
    /**
     * 交易状态
     */
    private TextView tvState;
    
    /**
     * 退款按钮
     */
    private Button btnRefund;
    
    private ImageView iv_pay_image;
    
    private ImageView iv_pay_img;
    
    private LinearLayout llRefund;
    
    private TextView tvRefundCode;
    
    private RelativeLayout pay_top_re;
    
    /**
     * Order read from the "order" intent extra in setupInitViews; it stays null when no extra was
     * given, and the display block, onRefund and showBigOneCode all check for that before using
     * it.
     */
    private Order orderModel;
    
    private RefundModel refundModel;
    
    private TextView tvBankType;
    
    private LinearLayout llBanktype;
    
    private TextView tvBankTypeTitle;
    
    private LinearLayout llTransactionId;
    
    private LinearLayout llNotifyTime;
    
    private TextView tvNotifyTime;
    
    /**
     * Refund key for the request; the dialog's ok callback sets it from orderModel.outTradeNo just
     * before regisRefund reads it, so it holds the current order's number on each confirm.
     */
    String refundNum = null;
    
    private ImageView iv_code;
    
    private TextView tv_code;
    
    private LinearLayout logo_lay;
    
    private LinearLayout ll_pay_top;
    
    private ImageView logo_title;
    
    private TextView body_info;
    
    private TextView pay_mch;
    
    private TextView pay_method;
    
    private TextView tv_transNo;
    
    private TextView refund_time;
    
    private LinearLayout lay_refund_time;
    
    private TextView refund_apply_time;
    
    private TextView refund_apply_peop;
    
    private TextView refund_status;
    
    private TextView refund_no;
    
    private LinearLayout lay_refund_peo;
    
    private TextView spay_pay_client;
    
    private TextView tv_attach;
    
    private LinearLayout ly_attach;
    
    private LinearLayout lr_wx;
    
    private TextView wx_title_info;
    
    private Context context;
    
    /**
     * Image loader created in onCreate and used in setupInitViews to load the merchant logo URL
     * from MainApplication.mchLogo into logo_title.
     */
    private FinalBitmap finalBitmap;
    
    private TextView tvTitleTime;
    
    private ImageView signatureView;
    
    private TextView pay_mchId;
    
    private TextView cashierText;// 收银员
    
    private LinearLayout cashierLay;// 收银员对象
    
    private TextView refund_money;// 退款金额
    
    private Bitmap bmp;
    
    private TextView wx_tvOrderCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader has to exist before setupInitViews runs, because the logo branch there calls
        // finalBitmap.display.
        finalBitmap = FinalBitmap.create(this);
        try {
            // If setting the disk cache path throws, the error is only logged and the screen still
            // opens.
            finalBitmap.configDiskCachePath(Util.getAppCache());
        } catch (Exception e) {
            Log.e("hehui", "configDiskCachePath failed ");
        }
        setupInitViews();
    }
    
    @Override
    protected void setupTitleBar() {
        // The left title button closes the screen; the right-side callbacks are left empty, so
        // those title bar areas do nothing here.
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.tx_refund_detail);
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
    
    // 初始化整个view
    private void setupInitViews() {
        context = this;
        // The layout has to be inflated before any of the getViewById lookups below, or they would
        // find no views.
        setContentView(R.layout.refund_order_details);
        ly_attach = (LinearLayout)getViewById(R.id.ly_attach);
        tv_attach = (TextView)getViewById(R.id.tv_attach);
        lay_refund_peo = (LinearLayout)getViewById(R.id.lay_refund_peo);
        refund_money = (TextView)getViewById(R.id.refund_money);
        lay_refund_time = (LinearLayout)getViewById(R.id.lay_refund_time);
        refund_time = (TextView)getViewById(R.id.refund_time);
        spay_pay_client = (TextView)getViewById(R.id.spay_pay_client);
        iv_code = (ImageView)getViewById(R.id.iv_code);
        tv_code = (TextView)getViewById(R.id.tv_code);
        tv_transNo = (TextView)getViewById(R.id.tv_transNo);
        logo_lay = (LinearLayout)getViewById(R.id.logo_lay);
        ll_pay_top = (LinearLayout)getViewById(R.id.ll_pay_top);
        logo_title = (ImageView)getViewById(R.id.logo_title);
        refund_apply_time = (TextView)getViewById(R.id.refund_apply_time);
        refund_apply_peop = (TextView)getViewById(R.id.refund_apply_peop);
        refund_status = (TextView)getViewById(R.id.refund_status);
        refund_no = (TextView)getViewById(R.id.refund_no);
        body_info = (TextView)getViewById(R.id.body_info);
        pay_mch = (TextView)getViewById(R.id.pay_mch);
        pay_method = (TextView)getViewById(R.id.pay_method);
        tvOrderCode = (TextView)getViewById(R.id.tvOrderCode);
        llBanktype = (LinearLayout)getViewById(R.id.ll_banktype);
        tvBankTypeTitle = (TextView)getViewById(R.id.tv_banktypeTitle);
        tvMoney = (TextView)getViewById(R.id.tv_money);
        tvAddTime = (TextView)getViewById(R.id.tv_addtime);
        ivPayType = (ImageView)getViewById(R.id.iv_payType);
        tvState = (TextView)getViewById(R.id.tv_state);
        btnRefund = (Button)getViewById(R.id.btn_refund);
        iv_pay_img = (ImageView)getViewById(R.id.iv_pay_img);
        iv_pay_image = (ImageView)getViewById(R.id.iv_pay_image);
        llRefund = (LinearLayout)getViewById(R.id.ll_refund_code);
        tvRefundCode = (TextView)getViewById(R.id.tv_refund_code);
        wx_tvOrderCode = (TextView)getViewById(R.id.wx_tvOrderCode);
        pay_top_re = (RelativeLayout)getViewById(R.id.pay_top_re);
        tvBankType = (TextView)getViewById(R.id.tv_banktype);
        // Both extras are read by key; startActivity in this class puts only "order", so
        // refundModel is set only when another caller supplies "refund".
        orderModel = (Order)getIntent().getSerializableExtra("order");
        refundModel = (RefundModel)getIntent().getSerializableExtra("refund");
        llTransactionId = (LinearLayout)getViewById(R.id.ll_transactionId);
        tvTransactionId = (TextView)getViewById(R.id.tv_transactionId);
        llNotifyTime = (LinearLayout)getViewById(R.id.ll_notifytime);
        tvNotifyTime = (TextView)getViewById(R.id.tv_notifyTime);
        wx_title_info = (TextView)getViewById(R.id.wx_title_info);
        lr_wx = (LinearLayout)getViewById(R.id.lr_wx);
        tvTitleTime = (TextView)getViewById(R.id.tv_titletime);
        signatureView = (ImageView)getViewById(R.id.signature_pic);
        pay_mchId = (TextView)getViewById(R.id.pay_mchId);
        cashierText = (TextView)getViewById(R.id.cashierText);
        cashierLay = (LinearLayout)getViewById(R.id.cashierLay);
        
        // The attach row is made visible only for a non-empty attach value; otherwise it keeps the
        // visibility the layout gives it.
        if (orderModel != null && !StringUtil.isEmptyOrNull(orderModel.getAttach())) {
            ly_attach.setVisibility(View.VISIBLE);
            tv_attach.setText(orderModel.getAttach());
        }
        
        // The cashier row appears only when both flags are "0", showing the logged-in user as
        // realName(userId); in every other case it is hidden.
        if (MainApplication.isAdmin.equals("0") && MainApplication.isOrderAuth.equals("0")) {
            cashierLay.setVisibility(View.VISIBLE);
            cashierText.setText(MainApplication.realName + "(" + MainApplication.userId + ")");
        } else {
            cashierLay.setVisibility(View.GONE);
        }
        
        if (orderModel != null) {
            pay_mchId.setText(MainApplication.merchantId);
            
            // Shows the client name looked up in ClientEnum, or the UNKNOW entry's text when the
            // order has no usable client value.
            if (!isAbsoluteNullStr(orderModel.getClient()))
                spay_pay_client.setText(ClientEnum.getClienName(orderModel.getClient()));
            else
                spay_pay_client.setText(ClientEnum.UNKNOW.clientType);
            if (!isAbsoluteNullStr(orderModel.getOrderNoMch())) {
                WindowManager wm = this.getWindowManager();
                int screenWidth = wm.getDefaultDisplay().getWidth();
                // The barcode is 85% of the screen width and 180 px high; for example, a 1080 px
                // wide screen gives (int)(1080 × 0.85) = 918 px.
                int codeWidth = (int)(screenWidth * 0.85);
                iv_code.setImageBitmap(CreateOneDiCodeUtil.createCode(orderModel.getOrderNoMch(), codeWidth, 180));
                tv_code.setText(orderModel.getOrderNoMch());
            }
            // When a merchant logo URL is set, the logo area replaces the ll_pay_top header and
            // the image loads asynchronously through finalBitmap.
            if (!MainApplication.mchLogo.equals("") && !MainApplication.mchLogo.equals("null")
                && MainApplication.mchLogo != null) {
                logo_lay.setVisibility(View.VISIBLE);
                ll_pay_top.setVisibility(View.GONE);
                finalBitmap.display(logo_title, MainApplication.mchLogo);
            }
            // The body text is set only when it is non-null, non-empty and not the literal string
            // "null"; otherwise the layout's default text stays.
            if (!"".equals(orderModel.getBody()) && !"null".equals(orderModel.getBody()) && orderModel.getBody() != null)
                body_info.setText(orderModel.getBody());

            tv_transNo.setText(orderModel.getOrderNoMch());
            pay_mch.setText(MainApplication.mchName);
            // The refund code row is always hidden on this screen, whatever the order holds.
            llRefund.setVisibility(View.GONE);
            
            // totalFee is in cents and dividing by 100.00 gives the main unit; for example, 1234
            // becomes 12.34, which is then formatted and prefixed with the currency symbol feeFh.
            double orderFee = orderModel.getTotalFee().longValue() / 100.00;
            //交易单号
            tvOrderCode.setText(orderModel.outTradeNo);
            wx_tvOrderCode.setText(orderModel.transactionId);
            refund_apply_time.setText(orderModel.getAddTime());
            tvMoney.setText(MainApplication.feeFh + DateUtil.formatMoneyUtil(orderFee));
            refund_time.setText(orderModel.getRefundTime());
            // tradeTime is parsed as epoch-style milliseconds for formatTime. If the value is not
            // numeric, the parse throws and the refund time is shown instead. If tradeTime is null
            // or empty, the view is left unchanged.
            try {
                if (orderModel.getTradeTime() != null && !"".equals(orderModel.getTradeTime()))
                    tvNotifyTime.setText(DateUtil.formatTime(Long.parseLong(orderModel.getTradeTime())));
            } catch (Exception e) {
                tvNotifyTime.setText(orderModel.getRefundTime());
            }
            // The applicant is shown as userName(useId) when a user name is present. Otherwise,
            // admins and users with order authority see mchName(useId), and only when both values
            // are present and useId is not "null".
            if (!"".equals(orderModel.getUserName()) && orderModel.getUserName() != null
                && !orderModel.getUserName().equals("null")) {
                refund_apply_peop.setText(orderModel.getUserName() + "(" + orderModel.getUseId() + ")");
            } else {
                if (MainApplication.isAdmin.equals("1") || MainApplication.isOrderAuth.equals("1")) {
                    if (!TextUtils.isEmpty(orderModel.getMchName()) && !TextUtils.isEmpty(orderModel.getUseId())
                        && !orderModel.getUseId().equals("null")) {
                        refund_apply_peop.setText(orderModel.getMchName() + "(" + orderModel.getUseId() + ")");
                    }
                }
            }
            // If neither branch above wrote an applicant, the whole applicant row is hidden rather
            // than left blank.
            if (StringUtil.isEmptyOrNull(refund_apply_peop.getText().toString())) {
                lay_refund_peo.setVisibility(View.GONE);
            }
            
            // The refund amount row appears only for a positive refund money; zero or a negative
            // value hides the whole refund_money_layout.
            if (orderModel.getRefundMoney() > 0) {
                refund_money.setText(MainApplication.feeFh + DateUtil.formatMoneyUtils(orderModel.getRefundMoney()));
            } else {
                (getViewById(R.id.refund_money_layout)).setVisibility(View.GONE);
            }
            refund_no.setText(orderModel.getRefundNo());
            
            // Maps the refund state to a label: 0 is auditing, 1 and 3 are accepted and also
            // reveal the refund time row, and 2 is failure. Any other value leaves the status text
            // as the layout sets it.
            switch (orderModel.getRefundState()) {
                case 0:
                    refund_status.setText(R.string.refund_auditing);
                    break;
                case 1:
                    lay_refund_time.setVisibility(View.VISIBLE);
                    refund_status.setText(R.string.refund_accepted);
                    break;
                case 2:
                    refund_status.setText(R.string.refund_failure);
                    break;
				case 3:
				    lay_refund_time.setVisibility(View.VISIBLE);
				    refund_status.setText(R.string.refund_accepted);
				    break;	
                default:
                    break;
            }
            
            // The transaction state label is fixed to the payment text on this screen, whatever
            // the refund state is.
            tvState.setText(R.string.tv_payment);
            // The first matching branch sets the order-number title for the trade type; QQ,
            // Alipay, JD and QQ micropay each get their own label. A type equal to PAY_QQ_WAP is
            // caught by the first branch, so the last branch only handles QQ micropay types not
            // matched earlier. Types matching no branch keep the layout's default title.
            if (orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_QQ_NATIVE)
                || orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_QQ_NATIVE1)
                || orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_QQ_WAP)
                || orderModel.getTradeType().contains(MainApplication.PAY_QQ_TAG)) {
                
                wx_title_info.setText(R.string.qq_odd_numbers);
                pay_method.setText(R.string.qq_scan_pay);
            } else if (orderModel.getTradeType().startsWith(MainApplication.PAY_ZFB_NATIVE)
                || orderModel.getTradeType().startsWith(MainApplication.PAY_ALIPAY_WAP)
                || orderModel.getTradeType().contains(MainApplication.PAY_ALIPAY_TAG)) {
                
                wx_title_info.setText(R.string.zfb_odd_numbers);
            } else if (orderModel.getTradeType().equals(MainApplication.PAY_ZFB_MICROPAY)) {
                
                wx_title_info.setText(R.string.zfb_odd_numbers);
                
            } else if (orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_JINGDONG)
                || orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_JINGDONG_NATIVE)
                || orderModel.getTradeType().contains(MainApplication.PAY_JD_TAG)) {
                
                wx_title_info.setText(R.string.tx_pay_jd_order);
                iv_pay_img.setImageResource(R.drawable.icon_list_jd);
            } else if (orderModel.getTradeType().equals(MainApplication.PAY_QQ_MICROPAY)
                || orderModel.getTradeType().equals(MainApplication.PAY_QQ_PROXY_MICROPAY)
                || orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_QQ_WAP)) {
                
                wx_title_info.setText(R.string.qq_odd_numbers);
                pay_method.setText(R.string.qq_code_pay);
                iv_pay_img.setImageResource(R.drawable.icon_qq_color);
            }
            // Each path here sets pay_method, so this always overrides the pay_method text set in
            // the chain above. The order's own trade name wins when present; otherwise the name
            // comes from the Order.TradeTypetoStr lookup for the trade type.
            if (!TextUtils.isEmpty(orderModel.getTradeName())) {
                pay_method.setText(orderModel.getTradeName());
            } else {
                pay_method.setText(Order.TradeTypetoStr.getTradeNameForType(orderModel.getTradeType()));
            }
            
            llNotifyTime.setVisibility(View.VISIBLE);
            
            // Each branch of this second chain, including the final else, sets iv_pay_img, so it
            // always replaces any icon chosen above. WeChat micropay and any unmatched trade type
            // both get the WeChat icon.
            if (orderModel.getTradeType().startsWith(MainApplication.PAY_WX_MICROPAY)
                || orderModel.getTradeType().equals(MainApplication.PAY_WX_SJPAY)) {
                // 微信付款码
                iv_pay_img.setImageResource(R.drawable.icon_cancel_wechat);
            } else if (orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_QQ_NATIVE)
                || orderModel.getTradeType().equals(MainApplication.PAY_QQ_MICROPAY)
                || orderModel.getTradeType().equals(MainApplication.PAY_QQ_PROXY_MICROPAY)
                || orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_QQ_NATIVE1)
                || orderModel.getTradeType().equals(MainApplication.PAY_QQ_WAP)
                || orderModel.getTradeType().contains(MainApplication.PAY_QQ_TAG)) {
                // QQ扫码
                iv_pay_img.setImageResource(R.drawable.icon_qq_color);
                
            } else if (orderModel.getTradeType().startsWith(MainApplication.PAY_ZFB_NATIVE)
                || orderModel.getTradeType().equals(MainApplication.PAY_ZFB_MICROPAY)
                || orderModel.getTradeType().equals(MainApplication.PAY_ZFB_WAP)
                || orderModel.getTradeType().contains(MainApplication.PAY_ALIPAY_TAG)) {
                // 支付宝扫码
                iv_pay_img.setImageResource(R.drawable.icon_alipay_color);
            } else if (orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_JINGDONG)
                || orderModel.getTradeType().equalsIgnoreCase(MainApplication.PAY_JINGDONG_NATIVE)
                || orderModel.getTradeType().contains(MainApplication.PAY_JD_TAG)) {
                iv_pay_img.setImageResource(R.drawable.icon_list_jd);
                
            } else {
                // 微信
                iv_pay_img.setImageResource(R.drawable.icon_cancel_wechat);
            }
        }
    }
    
    /**
     * 启动当前Activity
     * 
     * @param context
     */
    public static void startActivity(Context context, Order orderModel) {
        // Builds an explicit intent carrying only the order under the "order" key that
        // setupInitViews reads back.
        Intent it = new Intent();
        it.setClass(context, RefundRecordOrderDetailsActivity.class);
        it.putExtra("order", orderModel);
        context.startActivity(it);
    }
    
    /**
     * Opens the refund dialog with the order's original money and btnListener as the confirm
     * handler; nothing happens when no order was loaded.
     */
    public void onRefund(View v) {
        if (orderModel != null) {
            new RefundDialog(this, orderModel.money, btnListener).show();
        }
        
    }
    
    /**
     * Confirm handler for the refund dialog: ok receives the amount chosen in the dialog and
     * starts the request, while cancel does nothing.
     */
    private RefundDialog.ConfirmListener btnListener = new RefundDialog.ConfirmListener() {
        
        @Override
        public void ok(int price) {
            // 退款服务
            refundNum = orderModel.outTradeNo;
            regisRefund(price);
        }
        
        @Override
        public void cancel() {
        }
    };
    
    private void regisRefund(int money) {
        String transaction = null;
        
        // Sends the refund key, a null transaction id, the order's original money and the
        // requested amount. The loading indicator is shown in onPreExecute and dismissed in
        // onPostExecute, onError and onSucceed.
        RefundManager.getInstant().regisRefund(refundNum, transaction, orderModel.money, money,
            new UINotifyListener<Boolean>() {
                @Override
                public void onError(final Object object) {
                    dismissLoading();
                    super.onError(object);
                    // Error details are shown as a toast, posted with runOnUiThread so it runs on
                    // the main thread; a null error object only dismisses the loading indicator.
                    if (object != null) {
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                
                                showToastInfo(object.toString());
                            }
                        });
                    }
                }
                
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showLoading("退款中，请稍候..");
                }
                
                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    dismissLoading();
                }
                
                @Override
                public void onSucceed(Boolean result) {
                    dismissLoading();
                    super.onSucceed(result);
                    // Only a true result shows the success toast, disables the refund button and
                    // closes the screen; false leaves the screen open with no message.
                    if (result) {
                        showToastInfo("申请退款成功,一般发起退款后1-3工作日将原来返回给顾客,请注意查收");
                        btnRefund.setEnabled(false);
                        finish();
                    }
                    
                }
            });
    }
    
    /**
     * 显示大条形码
     * 
     * @param view
     */
    public void showBigOneCode(View view) {

        // Does nothing when no order was loaded; otherwise opens OneDiCodeActivity with the
        // merchant order number used for the small barcode.
        if (orderModel != null) {
        	OneDiCodeActivity.startActivity(this, orderModel.getOrderNoMch());
        	
        }
    }
}
