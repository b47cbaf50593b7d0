/*
 * Displays an order's description, reading the Order from the order extra that startActivity puts
 * on the Intent.
 */
package cn.midelor.enterprise.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.wbank.R;

/**
 * 订单的完整描述
 */
public class DescriptionActivity extends TemplateActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        Order order = (Order)getIntent().getSerializableExtra("order");
        // With no order or a null description, the text view keeps its layout default.
        if (order != null && order.getDescription() != null)
        {
            TextView tvDesc = getViewById(R.id.description_tv);
            tvDesc.setText(order.getDescription());
        }
    }

    @Override
    protected void setupTitleBar()
    {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.tx_description);
    }

    /**
     * Opening the screen through here guarantees the extra key matches the one onCreate reads. The
     * Order travels as a Serializable copy.
     */
    public static void startActivity(Context context, Order order)
    {
        Intent it = new Intent();
        it.setClass(context, DescriptionActivity.class);
        it.putExtra("order", order);
        context.startActivity(it);
    }
}
