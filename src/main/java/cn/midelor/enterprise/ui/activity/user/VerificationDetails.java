/*
 * Shows the details of one card or coupon usage record, received as a serialized Order under the
 * "order" intent extra, usually through the static startActivity helper. onCreate reads the extra
 * first, then looks up the views, sets the refund button visibility, attaches listeners and fills
 * the views last, because initData needs both orderMode and every view field already set. Merchant
 * name, merchant id, admin flag, cashier name and currency sign come from static fields on
 * MainApplication rather than from the order. Tapping the description row opens
 * DescriptionActivity for long descriptions. The title bar's left button and the refund button
 * both just close the screen.
 */
package cn.midelor.enterprise.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.enums.ClientEnum;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.ui.activity.DescriptionActivity;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.wbank.R;

public class VerificationDetails extends TemplateActivity implements View.OnClickListener
{
    /**
     * Order taken from the launching intent; if the extra was absent it is null and initData
     * leaves every view as laid out.
     */
    private Order orderMode;
    
    private TextView verification_tv_desc, verification_order, verification_wx_tvOrderCode, verification_tv_state,
        verification_pay_mch, verification_tvOrderCode, verification_user, card_name,
        verification_body_info, verification_tv_notifyTime, verification_pay_method, verification_client,
        verification_detail_info, verification_detail_type;
    
    private LinearLayout order_lay, cashierLay;
    
    private RelativeLayout lay_desc;
    
    /**
     * Decides in onCreate whether the refund button is hidden (true) or shown (false).
     */
    private boolean isFromStream = true;
    
    private Button verification_btn_refund;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_details);
        // Must run before initData, which reads orderMode.
        getIntentValue();
        // Views must be bound before the visibility and listener calls below, which dereference
        // these fields.
        initView();
        if (isFromStream)
        {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            verification_btn_refund.setVisibility(View.INVISIBLE);
        }
        else
        {
            verification_btn_refund.setVisibility(View.VISIBLE);
        }
        initListener();
        initData();
    }
    
    private void initListener()
    {
        verification_btn_refund.setOnClickListener(this);
        lay_desc.setOnClickListener(this);
    }
    
    private void initData()
    {
        if (orderMode != null)
        {
            // When the merchant trade number is judged absent, the whole order-number row is
            // hidden instead of showing an empty value.
            if (isAbsoluteNullStr(orderMode.getOutTradeNo()))
            {
                order_lay.setVisibility(View.GONE);
            }
            else
            {
                verification_order.setText(orderMode.getOutTradeNo());
            }
            // The literal text "null" counts as missing, so it never reaches the screen.
            if (orderMode.getDescription() != null && !orderMode.getDescription().equals("null"))
            {
                verification_tv_desc.setText(orderMode.getDescription());
            }
            verification_body_info.setText(orderMode.getTitle());
            verification_pay_mch.setText(MainApplication.mchName);
            verification_tvOrderCode.setText(MainApplication.merchantId);
            verification_wx_tvOrderCode.setText(orderMode.getCardCode());
            verification_detail_type.setText(Order.WxCardType.getCardNameForType(orderMode.getCardType()));
            // Card type is compared case-insensitively with each WxCardType in turn and the first
            // match wins; an unmatched type leaves card_name and the detail text as laid out.
            if (orderMode.getCardType().equalsIgnoreCase(Order.WxCardType.CARSH_CARD.cardType))//减现金
            {
                card_name.setText(R.string.tx_reduce_cost);
                // The reduce-cost amount is truncated to an int before formatting and prefixed
                // with the currency sign from MainApplication.feeFh.
                verification_detail_info.setText(MainApplication.feeFh
                    + DateUtil.formatMoneyUtils(orderMode.getReduceCost().intValue()));
            }
            else if (orderMode.getCardType().equalsIgnoreCase(Order.WxCardType.DISCOUNT_CARD.cardType))//折扣
            {
                card_name.setText(R.string.et_discount);
                // The discount is shown as stored with a percent sign appended, e.g. 85 becomes
                // "85%".
                verification_detail_info.setText(orderMode.getDiscount() + "%");
            }
            else if (orderMode.getCardType().equalsIgnoreCase(Order.WxCardType.GIFT_CARD.cardType))//礼品
            {
                card_name.setText(R.string.tx_gift);
                if (orderMode.getGift() != null && !orderMode.getGift().equals("null"))
                {
                    verification_detail_info.setText(orderMode.getGift());
                }
            }
            else if (orderMode.getCardType().equalsIgnoreCase(Order.WxCardType.GROUPON_CARD.cardType))//团购券
            {
                card_name.setText(R.string.tx_group_card);
                if (orderMode.getDescription() != null && !orderMode.getDescription().equals("null"))
                {
                    verification_tv_desc.setText(orderMode.getDescription());
                }
            }
            // Runs after the card-type branches, so a real deal detail replaces any reduce-cost,
            // discount or gift text set above.
            if (orderMode.getDealDetail() != null && !orderMode.getDealDetail().equals("null"))
            {
                verification_detail_info.setText(orderMode.getDealDetail());
            }
            verification_tv_notifyTime.setText(DateUtil.formatTime(orderMode.getUseTime()));
            // The status is a fixed success string; nothing in the order changes it.
            verification_tv_state.setText(R.string.tx_affirm_succ);
            // 根据客户端显示
            if (!isAbsoluteNullStr(orderMode.getClient()))
            {
                // An absent client shows the enum constant name of ClientEnum.UNKNOW.
                verification_client.setText(ClientEnum.getClienName(orderMode.getClient()));
            }
            else
            {
                verification_client.setText(ClientEnum.UNKNOW.name());
            }
            // When isAdmin is "0" the cashier row shows the app-wide realName and userId;
            // otherwise it depends on the user name stored in the order.
            if (MainApplication.isAdmin.equals("0"))
            {
                cashierLay.setVisibility(View.VISIBLE);
                verification_user.setText(MainApplication.realName + "(" + MainApplication.userId + ")");
            }
            else
            {
                if (orderMode.getUserName() != null && !"".equals(orderMode.getUserName())
                    && !"null".equals(orderMode.getUserName()))
                {
                    cashierLay.setVisibility(View.VISIBLE);
                    // A uid of 0 counts as unset and the id falls back to getUseId(), e.g. user
                    // name "A" with uid 0 and useId 12 shows "A(12)".
                    if (orderMode.getUid() != 0)
                        verification_user.setText(orderMode.getUserName() + "(" + orderMode.getUid() + ")");
                    else
                        verification_user.setText(orderMode.getUserName() + "(" + orderMode.getUseId() + ")");
                }
                else
                {
                    // A user name that is null, empty or the text "null" hides the cashier row
                    // entirely.
                    cashierLay.setVisibility(View.GONE);
                }
            }
        }
    }
    
    private void getIntentValue()
    {
        // Reads back the extra under the same "order" key that startActivity writes.
        orderMode = (Order)getIntent().getSerializableExtra("order");
    }
    
    private void initView()
    {
        lay_desc = (RelativeLayout)getViewById(R.id.lay_desc);
        card_name = (TextView)getViewById(R.id.card_name);
        verification_detail_type = (TextView)getViewById(R.id.verification_detail_type);
        order_lay = (LinearLayout)getViewById(R.id.order_lay);
        cashierLay = (LinearLayout)getViewById(R.id.cashierLay);
        verification_user = (TextView)getViewById(R.id.verification_user);
        verification_order = (TextView)getViewById(R.id.verification_order);
        verification_client = (TextView)getViewById(R.id.verification_client);
        verification_detail_info = (TextView)getViewById(R.id.verification_detail_info);
        verification_body_info = (TextView)getViewById(R.id.verification_body_info);
        verification_pay_mch = (TextView)getViewById(R.id.verification_pay_mch);
        verification_tvOrderCode = (TextView)getViewById(R.id.verification_tvOrderCode);
        verification_wx_tvOrderCode = (TextView)getViewById(R.id.verification_wx_tvOrderCode);
        verification_pay_method = (TextView)getViewById(R.id.verification_pay_method);
        verification_tv_notifyTime = (TextView)getViewById(R.id.verification_tv_notifyTime);
        verification_tv_state = (TextView)getViewById(R.id.verification_tv_state);
        verification_btn_refund = (Button)getViewById(R.id.verification_btn_refund);
        verification_tv_desc = (TextView)getViewById(R.id.verification_tv_desc);
    }
    
    /**
     * Puts the order under the "order" key that getIntentValue reads, so both sides must keep the
     * same key.
     */
    public static void startActivity(Context mContext, Order orderModel)
    {
        Intent it = new Intent();
        it.setClass(mContext, VerificationDetails.class);
        it.putExtra("order", orderModel);
        mContext.startActivity(it);
    }
    
    @Override
    protected void setupTitleBar()
    {
        super.setupTitleBar();
        // Only the left button does anything: it closes the screen; the other callbacks are empty.
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.tx_affirm_detail);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener()
        {
            @Override
            public void onLeftButtonClick()
            {
                finish();
            }
            
            @Override
            public void onRightButtonClick()
            {
                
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
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lay_desc:
                // Only descriptions longer than 15 characters open DescriptionActivity; a null or
                // shorter description makes the tap do nothing.
                if (orderMode.getDescription() != null)
                {
                    if (orderMode.getDescription().length() > 15)
                    {
                        DescriptionActivity.startActivity(this, orderMode);
                    }
                }
                break;
            case R.id.verification_btn_refund:
                // The refund button only closes this screen.
                finish();
                break;
        }
    }
}
