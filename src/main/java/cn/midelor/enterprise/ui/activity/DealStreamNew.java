/*
 * Shows the transaction-flow layout under the shared title bar with a back button and its title;
 * it loads no data itself.
 */
package cn.midelor.enterprise.ui.activity;

import android.os.Bundle;

import cn.midelor.enterprise.wbank.R;

/**
 * 交易流水
 */
public class DealStreamNew extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_stream);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_deal_stream);
    }
}
