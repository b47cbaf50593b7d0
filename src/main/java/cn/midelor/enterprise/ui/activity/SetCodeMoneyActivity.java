/*
 * Collects an amount and an optional remark and checks the amount. It then hands both back through
 * HandlerManager as one string and closes.
 */
package cn.midelor.enterprise.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.midelor.enterprise.utils.HandlerManager;
import cn.midelor.enterprise.wbank.R;

/**
 * 设置收款码金额：把 "金额" 或 "金额|备注" 交给静态码界面（handler 9）后关闭
 */
public class SetCodeMoneyActivity extends TemplateActivity {
    private EditText etMoney;

    private EditText etRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_code_money);
        etMoney = getViewById(R.id.et_money);
        etRemark = getViewById(R.id.et_remark);
        getViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = etMoney.getText().toString().trim();
                // 金额最多两位小数，且大于 0
                if (!money.matches("\\d+\\.?\\d{0,2}|\\.\\d{1,2}") || Double.parseDouble(money) <= 0) {
                    showToastInfo(R.string.tx_input_money);
                    return;
                }
                String remark = etRemark.getText().toString().trim();
                // Example: money 12.50 with remark lunch sends 12.50|lunch, and an empty remark
                // sends just 12.50.
                HandlerManager.notifyMessage(9, 9, remark.length() == 0 ? money : money + "|" + remark);
                finish();
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.tv_code_set_moeny);
    }
}
