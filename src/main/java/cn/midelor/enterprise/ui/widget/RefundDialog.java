/*
 * Collects a refund amount in yuan and reports it in fen. onCreate shows the order maximum,
 * formatted from fen with two decimals, and pre-fills the input with it. On OK the text is
 * converted exactly to fen and checked against the range 1..maxMoney; only then is the dialog
 * closed and listener.ok called. Cancel closes the dialog and calls listener.cancel.
 */
package cn.midelor.enterprise.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.utils.ToastHelper;
import cn.midelor.enterprise.wbank.R;

import java.math.BigDecimal;

/**
 * 退款对话框：输入退款金额(元)，确定时以分回调 ok；金额须大于0且不超过订单金额
 */
public class RefundDialog extends Dialog implements View.OnClickListener
{
    /**
     * The order amount in fen, which is the upper bound for a refund.
     */
    private long maxMoney;

    private ConfirmListener listener;

    private EditText etMoney;

    public RefundDialog(Context context, long maxMoney, ConfirmListener listener)
    {
        super(context);
        this.maxMoney = maxMoney;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_refund);
        // For example, 1234 fen becomes "12.34".
        String max = String.format("%.2f", maxMoney / 100d);
        ((TextView)findViewById(R.id.refund_max_tv)).setText(getContext().getString(R.string.tx_refund_max)
            + MainApplication.feeFh + max);
        etMoney = (EditText)findViewById(R.id.refund_money_et);
        etMoney.setText(max);
        findViewById(R.id.refund_ok).setOnClickListener(this);
        findViewById(R.id.refund_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.refund_cancel)
        {
            dismiss();
            listener.cancel();
            return;
        }
        int price;
        try
        {
            // "12.34" gives 1234. "12.345" leaves a fraction of a fen, so intValueExact throws and
            // the amount counts as 0; empty or non-numeric text also counts as 0.
            price = new BigDecimal(etMoney.getText().toString().trim()).movePointRight(2).intValueExact();
        }
        catch (Exception e)
        {
            price = 0;
        }
        // An invalid amount keeps the dialog open with a toast so the user can correct it.
        if (price <= 0 || price > maxMoney)
        {
            ToastHelper.showInfo(getContext().getString(R.string.tx_refund_money_error));
            return;
        }
        dismiss();
        listener.ok(price);
    }

    public interface ConfirmListener
    {
        void ok(int price);

        void cancel();
    }
}
