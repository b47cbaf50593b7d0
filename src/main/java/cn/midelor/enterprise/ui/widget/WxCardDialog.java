/*
 * Lists the WeChat cards used by an order in a title-less dialog, with one text row per card built
 * in onCreate from the list passed to the constructor. The close button dismisses the dialog and
 * then calls listener.cancel.
 */
package cn.midelor.enterprise.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.wbank.R;

import java.util.List;

/**
 * 订单使用的微信卡券列表：每行为卡券名称及类型
 */
public class WxCardDialog extends Dialog
{
    private List<Order> wxCardList;

    private ConfirmListener listener;

    public WxCardDialog(Context context, List<Order> wxCardList, ConfirmListener listener)
    {
        super(context);
        this.wxCardList = wxCardList;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wx_card);
        LinearLayout list = (LinearLayout)findViewById(R.id.wx_card_list);
        // An empty list leaves only the close button; the list and the listener must not be null.
        for (Order card : wxCardList)
        {
            TextView tv = new TextView(getContext());
            tv.setPadding(0, 8, 0, 8);
            // Each row shows the title followed by the card type name in full-width parentheses.
            tv.setText(card.getTitle() + "（" + Order.WxCardType.getCardNameForType(card.getCardType()) + "）");
            list.addView(tv);
        }
        findViewById(R.id.wx_card_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dialogs can be cancelled by default, so the back key closes this one without
                // calling listener.cancel.
                dismiss();
                listener.cancel();
            }
        });
    }

    public interface ConfirmListener
    {
        void cancel();
    }
}
