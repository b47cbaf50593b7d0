/*
 * Backs a list of Order rows in one display mode picked by the state constant given to the
 * constructor: order stream, refund rows (history, search or stream refund records) or card
 * verification rows. getView inflates that mode's layout only when no recycled view is passed in,
 * keeps the child views in a MyHolder stored as the view's tag, sets the payment-channel icon from
 * the trade type, calls the mode's binder and finally decides the corner mark image. Because rows
 * are recycled, a field a binder does not set keeps the value from the row that last used the
 * view. setSeachContent stores the text highlighted in REFUND_SEARCH rows, and the list is held by
 * reference from the constructor.
 */
package cn.midelor.enterprise.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.wbank.R;

import java.util.List;

public class RefundHistoryAdapter extends BaseAdapter
{
    /**
     * Display modes for state; REFUND_SEARCH and ORDER_STREAM_REFUND_RECORD share the refund
     * layout with REFUND_HISTORY_RECORD, and REFUND_SEARCH also highlights the search text and
     * shows order money instead of refund money.
     */
    public static final int REFUND_HISTORY_RECORD = 0;
    
    public static final int REFUND_SEARCH = 1;
    
    public static final int ORDER_STREAM = 2;
    
    public static final int ORDER_STREAM_REFUND_RECORD = 3; //流水中的退款记录
    
    public static final int ORDER_HEXIAO = 4;                  //核销风格
    
    private Context context;
    
    private List<Order> list;
    
    /**
     * Set once in the constructor, so all rows use one layout and a recycled view can be reused
     * without checking which layout it came from.
     */
    private int state;
    
    /**
     * Empty by default, which turns highlighting off.
     */
    private String seachContent = "";
    
    private boolean isFristInit = true;
    
    private int height = 0;
    
    public RefundHistoryAdapter(Context context, List<Order> list, int state)
    {
        this.context = context;
        this.list = list;
        this.state = state;
    }
    
    @Override
    public int getCount()
    {
        // The list must be non-null; its size is read on every call.
        return list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow positions rather than orders when the list
        // changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyHolder myHolder = null;
        
        final Order order = list.get(position);
        
        if (convertView == null)
        {
            // state must be one of the five constants; otherwise rid stays 0, which is not a
            // layout resource.
            int rid = 0;
            if (state == ORDER_STREAM)
            {
                rid = R.layout.refund_query_search_order;
            }
            else if (state == REFUND_HISTORY_RECORD || state == ORDER_STREAM_REFUND_RECORD || state == REFUND_SEARCH)
            {
                rid = R.layout.refund_query_search_tuikuan;
            }
            else if (state == ORDER_HEXIAO)
            {
                rid = R.layout.refund_query_search_hexiao;
            }
            convertView = View.inflate(context, rid, null);

           
            // Each inflated view gets one holder, so the findViewById lookups happen once per view
            // rather than once per bind.
            myHolder = new MyHolder(convertView);
            convertView.setTag(myHolder);
        }
        else
        {
            myHolder = (MyHolder)convertView.getTag();
        }
        
        // 小图标设置
        String tradeType = order.getTradeType();
        
        mySetVisibility(position, myHolder);
        
        // Checks run in order and the first match wins; WeChat types match by prefix, while
        // Alipay, QQ and JD also match any trade type containing their tag constant. A type
        // matching none leaves the icon the view already had.
        if (tradeType != null)
        {
            // 微信小图标
            if (tradeType.startsWith(MainApplication.PAY_WX_MICROPAY)|| tradeType.startsWith(MainApplication.PAY_WX_NATIVE))
            {
                myHolder.refund_img_id.setImageResource(R.drawable.icon_list_wechat);
            }
            // 支付宝小图标
            else if (tradeType.equals(MainApplication.PAY_ZFB_MICROPAY)
                || tradeType.contains(MainApplication.PAY_ZFB_NATIVE) || tradeType.startsWith(MainApplication.PAY_ALIPAY_WAP) ||
                tradeType.contains(MainApplication.PAY_ALIPAY_TAG))
            {
                myHolder.refund_img_id.setImageResource(R.drawable.icon_list_pay);
            }
            //qq小图标
            else if (tradeType.equals(MainApplication.PAY_QQ_NATIVE) || tradeType.equals(MainApplication.PAY_QQ_MICROPAY) || tradeType.equalsIgnoreCase(MainApplication.PAY_QQ_WAP)|| tradeType.equals(MainApplication.PAY_QQ_NATIVE1)|| tradeType.contains(MainApplication.PAY_QQ_TAG))
            {
                myHolder.refund_img_id.setImageResource(R.drawable.icon_list_qq);
            }
            else if (tradeType.equals(MainApplication.PAY_WX_SJPAY))
            {
                myHolder.refund_img_id.setImageResource(R.drawable.icon_list_wechat_public);
            }
            //京东小图标
            else if (tradeType.equals(MainApplication.PAY_JINGDONG)|| tradeType.equals(MainApplication.PAY_JINGDONG_NATIVE)||tradeType.contains(MainApplication.PAY_JD_TAG))
            {
                myHolder.refund_img_id.setImageResource(R.drawable.icon_list_jd);
            }

        }
        
        // Exactly one binder runs per row, chosen by the same state test that picked the layout.
        if (state == ORDER_STREAM)
        {
            //流水，订单列表专用
            initView_SearchOrder(myHolder, order);
        }
        else if (state == REFUND_HISTORY_RECORD || state == ORDER_STREAM_REFUND_RECORD || state == REFUND_SEARCH)
        {
            //退款列表
            initView_SearchTuiKuan(myHolder, order);
        }
        else if (state == ORDER_HEXIAO)
        {
            //核销列表
            initView_SearchHeXiao(myHolder, order);
        }
        // This runs after the per-state binding, so it decides img_id's final state for every row
        // but a stream row with a card, whose card mark initView_SearchOrder set.
        if (state == ORDER_STREAM && order.getAffirm() == 2)
        {
            // 卡券标记优先
        }
        else if (tradeType != null && (tradeType.startsWith(MainApplication.PAY_ALIPAY_WAP) || tradeType.equals(MainApplication.PAY_QQ_WAP)||tradeType.equals(MainApplication.PAY_WX_SJPAY)))
        {
            myHolder.img_id.setVisibility(View.VISIBLE);
            myHolder.img_id.setImageResource(R.drawable.icon_mark_code);
        }
        else
        {
            myHolder.img_id.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    private void mySetVisibility(int position, MyHolder myHolder)
    {
    }
    
    /**
     * 退款列表显示
     * @param myHolder
     * @param order
     */
    private void initView_SearchTuiKuan(MyHolder myHolder, final Order order)
    {
        String orderNoStr;
        // Refund numbers longer than 10 characters lose their first 10, e.g. a 28-character number
        // shows its last 18; shorter ones are shown whole and null as empty.
        if (!TextUtils.isEmpty(order.getOutRefundNo()) && order.getOutRefundNo().length() > 10)
        {
            orderNoStr = order.getOutRefundNo().substring(10);
        }
        else
        {
            // 没有退款单号时显示为空
            orderNoStr = order.getOutRefundNo() == null ? "" : order.getOutRefundNo();
        }
        // Amounts are stored in cents and divided by 100, e.g. 12345 becomes 123.45 before
        // formatting.
        double sumDoub = 0;
        
        if (state == REFUND_SEARCH)
        {
            ForegroundColorSpan nameColor;
            nameColor = new ForegroundColorSpan(context.getResources().getColor(R.color.refund_1));
            SpannableStringBuilder builder = new SpannableStringBuilder(orderNoStr);
            // Only the first occurrence is colored, since indexOf finds the first match; text
            // lying in the dropped first 10 characters can never be highlighted.
            if (!TextUtils.isEmpty(seachContent) && orderNoStr.contains(seachContent))
            {
                builder.setSpan(nameColor,
                    orderNoStr.indexOf(seachContent),
                    orderNoStr.indexOf(seachContent) + seachContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            // Cleared here, but the refund-state switch below sets it again for states 0 and 1.
            myHolder.tuikuan_time_title.setText("");
            myHolder.refund_order_id_tv.setText(builder);
            sumDoub = (double)order.money / 100;
        }
        else
        {
            myHolder.refund_order_id_tv.setText(orderNoStr);
            sumDoub = (double)order.getRefundMoney() / 100;
        }
        
        String refundStr = DateUtil.formatMoneyUtil(sumDoub);
        
        myHolder.sum_of_busines.setText(MainApplication.feeFh + refundStr);
        
        String refundTime;
        try
        {
            // Any exception while formatting add_time leaves the time empty instead of failing the
            // row.
            refundTime = DateUtil.getEasyTime(order.add_time);
            myHolder.refund_time_tv.setText(refundTime);
        }
        catch (Exception e)
        {
            myHolder.refund_time_tv.setText("");
        }
        
        //设置退款状态
        switch (order.getRefundState())
        {
            case 0:
                myHolder.refund_state_tv.setTextColor(Color.parseColor("#ff7f00"));
                myHolder.tuikuan_time_title.setText(R.string.tuikuan_time_accept);
                myHolder.refund_state_tv.setText("退款中");
                break;
            case 1:
                myHolder.tuikuan_time_title.setText(R.string.tuikuan_time_ok);
                myHolder.refund_state_tv.setTextColor(Color.BLACK);
                myHolder.refund_state_tv.setText("退款已受理");
                break;
            case 2:
                myHolder.tuikuan_time_title.setText("");
                // Restores the colors captured in MyHolder, so a recycled row that was orange or
                // black goes back to the layout default.
                myHolder.refund_state_tv.setTextColor(myHolder.refund_state_colors);
                myHolder.refund_state_tv.setText("退款失败");
                break;
        
        }
        
    }
    
    @SuppressLint("ResourceAsColor")
    private void initView_SearchOrder(MyHolder myHolder, final Order order)
    {
        if (isFristInit)
        {
            isFristInit = false;
        }
        String orderNoStr;
        // Long trade numbers keep only their final 15 characters, e.g. a 32-character number shows
        // indices 17 to 31; shorter ones are shown whole.
        if (!TextUtils.isEmpty(order.getOutTradeNo()) && order.getOutTradeNo().length() > 15)
        {
            String outTradeNo = order.getOutTradeNo();
            orderNoStr = outTradeNo.substring(outTradeNo.length() - 15);
        }
        else
        {
            orderNoStr = order.getOutTradeNo();
        }
        
        myHolder.ll_refund_big.setBackgroundColor(Color.parseColor("#f0f0f0"));
        myHolder.refund_order_id_tv.setText(orderNoStr);

        String textStatus = order.getTradeStateText();
        
        // A null or empty status text falls back to "未知".
        if (textStatus != null && !TextUtils.isEmpty(textStatus))
        {
            myHolder.refund_state_tv.setText(textStatus);
        }
        else
        {
            myHolder.refund_state_tv.setText("未知");
        }
        // Colors change only for -1 and 8 (status text) and 3 (number, status and amount); case 3
        // falls into the empty default, and other states keep whatever colors the row already had.
        switch (order.getTradeState())
        {
            case -1:
            case 8://未支付 灰色
                myHolder.refund_state_tv.setTextColor(context.getResources().getColor(R.color.stram_nopay_state));
                break;
            case 3://成功
                myHolder.refund_order_id_tv.setTextColor(context.getResources().getColor(R.color.bg_color_text));
                myHolder.refund_state_tv.setTextColor(context.getResources().getColor(com.minevio.pay.R.color.setting_tx_color));
                myHolder.sum_of_busines.setTextColor(context.getResources().getColor(R.color.bg_color_text));
            default:
               
                break;
        
        }
        
        double sumDoub = (double)order.money / 100;
        // Order rows use formatMoney, while refund rows use formatMoneyUtil.
        String sumOfBusines = DateUtil.formatMoney(sumDoub);

        myHolder.sum_of_busines.setText(MainApplication.feeFh + sumOfBusines);

        try
        {
            String paySuccTime;
            // The string notifyTime is preferred and parsed as a long; if it is empty the numeric
            // notify_time is used. A non-numeric string throws NumberFormatException, and the
            // catch below shows notify_time only when it is positive.
            if (!TextUtils.isEmpty(order.notifyTime))
            {
                paySuccTime = DateUtil.getEasyTime(Long.parseLong(order.notifyTime));
            }
            else
            {
                paySuccTime = DateUtil.getEasyTime(order.notify_time);
            }
            
            myHolder.refund_time_tv.setText(paySuccTime);
            // Affirm value 2 shows the card mark; getView skips its own mark logic for such stream
            // rows, so this mark is the one that stays.
            if (order.getAffirm() == 2){
                myHolder.img_id.setVisibility(View.VISIBLE);
                myHolder.img_id.setImageResource(R.drawable.icon_mark_card);
            }
           else if(order.getTradeType().startsWith(MainApplication.PAY_ALIPAY_WAP) || order.getTradeType().equals(MainApplication.PAY_QQ_WAP) ||order.getTradeType().equals(MainApplication.PAY_WX_SJPAY)){
                myHolder.img_id.setVisibility(View.VISIBLE);
                myHolder.img_id.setImageResource(R.drawable.icon_mark_code);
            }else{
                myHolder.img_id.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
            if (order.notify_time > 0)
            {
                myHolder.refund_time_tv.setText(DateUtil.getEasyTime(order.notify_time));
            }
        }
        
    }
    
    private void initView_SearchHeXiao(MyHolder myHolder, final Order order)
    {

        // Verification rows reuse the refund layout's fields: the card code goes in the number
        // field and the card title in the amount field.
        myHolder.refund_order_id_tv.setText(order.getCardCode());


        myHolder.sum_of_busines.setText(order.getTitle());
        myHolder.refund_state_tv.setText(R.string.tx_affirm_succ);
        try
        {
            String time = "";
            // A use time of 0 or less shows an empty time instead of a formatted one.
            if (order.getUseTime() > 0)
            {
                time = DateUtil.getEasyTime(order.getUseTime());
            }
            myHolder.refund_time_tv.setText(time);
        }
        catch (Exception e)
        {
            myHolder.refund_time_tv.setText("");
        }
    }
    
    /**
     * Caches one row's child views; a field whose id is missing from the inflated layout is null.
     */
    private class MyHolder
    {
        public ImageView refund_img_id;
        
        public TextView refund_order_id_tv;
        
        public TextView refund_time_tv;
        
        public TextView refund_state_tv;
        
        /** 新行的状态文字颜色 */
        public ColorStateList refund_state_colors;
        
        public TextView sum_of_busines;
        
        public TextView refund_title_tv;
        
        public TextView card_add_time_tv;
        
        public TextView tuikuan_time_title;
        
        public LinearLayout ll_refund_back;
        
        public LinearLayout ll_refund_big;
        
        public View line_bottm;
        
        private ImageView img_id;
        
        public MyHolder(View v)
        {
            
            ll_refund_big = (LinearLayout)v.findViewById(R.id.ll_refund_big);
            ll_refund_back = (LinearLayout)v.findViewById(R.id.ll_refund_back);
            refund_img_id = (ImageView)v.findViewById(R.id.refund_img_id);
            sum_of_busines = (TextView)v.findViewById(R.id.sum_of_busines);
            refund_time_tv = (TextView)v.findViewById(R.id.refund_time_tv);
            refund_state_tv = (TextView)v.findViewById(R.id.refund_state_tv);
            // Read before any binder recolors the text, so it holds the layout's default colors
            // that the refund-failed case restores.
            refund_state_colors = refund_state_tv.getTextColors();
            line_bottm = v.findViewById(R.id.refund_query_search_line_bottm);
            // 订单号id
            refund_order_id_tv = (TextView)v.findViewById(R.id.order_id_tv);
            tuikuan_time_title = (TextView)v.findViewById(R.id.tuikuan_time_title);
            img_id = (ImageView)v.findViewById(R.id.img_id);
        }
        
    }
    
    /**
     * 设置需要展示为不同字体颜色的内容
     * @param seachContent
     */
    public void setSeachContent(String seachContent)
    {
        // Used only by REFUND_SEARCH rows, and only rows bound after this call show the new
        // highlight.
        this.seachContent = seachContent;
    }
    
}
