/*
 * Places every subclass layout under a shared title bar. setContentView inflates the template,
 * appends the layout inside it, finds titleBar and calls setupTitleBar. titleBar is null until
 * then. Overrides must call super first to keep the back button closing the screen.
 */
package cn.midelor.enterprise.ui.activity;

import android.widget.LinearLayout;

import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.wbank.R;

/**
 * 带标题栏的界面：界面布局放在模板的标题栏下面
 */
public class TemplateActivity extends BaseActivity
{
    protected TitleBar titleBar;

    @Override
    public void setContentView(int layoutResID)
    {
        LinearLayout root = (LinearLayout)getLayoutInflater().inflate(R.layout.template, null);
        // attachToRoot true adds the layout as the last child of the template's LinearLayout,
        // below the title bar.
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
        titleBar = (TitleBar)root.findViewById(R.id.titleBar);
        setupTitleBar();
    }

    /**
     * 子类在此设置标题；默认返回键关闭界面
     */
    protected void setupTitleBar()
    {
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
}
