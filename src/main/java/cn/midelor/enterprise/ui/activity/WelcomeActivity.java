/*
 * Launch screen that shows the welcome layout without requiring a login.
 */
package cn.midelor.enterprise.ui.activity;

import android.os.Bundle;

import cn.midelor.enterprise.wbank.R;

/**
 * 欢迎页（启动界面）
 */
public class WelcomeActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
    }

    /**
     * checkSession sends users with no session here, so requiring login would make this screen
     * finish and reopen itself repeatedly.
     */
    @Override
    protected boolean isLoginRequired()
    {
        return false;
    }
}
