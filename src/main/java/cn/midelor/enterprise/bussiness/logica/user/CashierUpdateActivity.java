/*
 * Shows the cashier screen: on create it inflates the cashier_view layout, and its title bar gets
 * a visible left button and the cashier title.
 */
package cn.midelor.enterprise.bussiness.logica.user;

import android.os.Bundle;

import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.wbank.R;

public class CashierUpdateActivity extends TemplateActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashier_view);
	}

	@Override
	protected void setupTitleBar()
	{
		super.setupTitleBar();
		this.titleBar.setLeftButtonVisible(true);
		this.titleBar.setTitle("收银员");
	}

}
