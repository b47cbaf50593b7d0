/*
 * Displays the trade distribution layout with a back button and a fixed title; all content comes
 * from the layout resource, and nothing is passed in or loaded here.
 */
package cn.midelor.enterprise.ui.activity.user;

import android.os.Bundle;

import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.wbank.R;

/**
 * 交易分布
 */
public class DealScatterFragmentActivity extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_scatter);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_deal_scatter);
    }
}
