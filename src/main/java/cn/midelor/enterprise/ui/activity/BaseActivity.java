/*
 * Base screen that every Activity here extends. onCreate runs the login check before any subclass
 * code. The helpers provide toasts, one reusable loading dialog, a confirm dialog and page starts.
 * Showing and dismissing the loading dialog are posted to the UI thread, so background code may
 * call them directly. onDestroy dismisses any dialog still showing.
 */
package cn.midelor.enterprise.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.ui.widget.ImageCache.ImageCache;
import cn.midelor.enterprise.utils.ToastHelper;
import cn.midelor.enterprise.wbank.R;

/**
 * 所有界面的基类：提示、加载框、确认框、页面跳转和登录检查
 */
public class BaseActivity extends Activity
{
    protected Dialog dialog;

    protected ImageCache imageCache;

    /**
     * Created by the first showLoading and reused afterwards; each call overwrites its message and
     * cancelable setting.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imageCache = ImageCache.getInstance();
        // finish() does not stop execution, so the subclass's onCreate body still runs after a
        // redirect.
        checkSession();
    }

    @Override
    protected void onDestroy()
    {
        dismissLoading();
        super.onDestroy();
    }

    /**
     * 需要登录的界面返回 true；未登录时 checkSession 会回到欢迎页
     */
    protected boolean isLoginRequired()
    {
        return true;
    }

    /**
     * 登录已失效时提示并回到欢迎页，返回 true；否则返回 false
     */
    protected boolean checkSession()
    {
        // merchantId counts as absent when it is null, blank or the word null in any case, so "
        // NULL " also triggers the redirect.
        if (isLoginRequired() && isAbsoluteNullStr(MainApplication.merchantId))
        {
            showToastInfo(R.string.tx_session_invalid);
            showPage(WelcomeActivity.class);
            finish();
            return true;
        }
        return false;
    }

    /**
     * The return type is inferred from the assignment target. A mismatched view type fails with
     * ClassCastException at the caller.
     */
    public <T extends View> T getViewById(int id)
    {
        return findViewById(id);
    }

    public void showToastInfo(String msg)
    {
        ToastHelper.showInfo(msg);
    }

    public void showToastInfo(int resId)
    {
        ToastHelper.showInfo(getString(resId));
    }

    public String getStringById(int resId)
    {
        return getString(resId);
    }

    public boolean isAbsoluteNullStr(String str)
    {
        // Trims before both checks. For example, "  " and "Null" give true, while "0" gives false.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public void showPage(Class<?> clazz)
    {
        startActivity(new Intent(this, clazz));
    }

    public void showLoading(String msg)
    {
        showLoading(true, msg);
    }

    public void showLoading(final boolean cancelable, final String msg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Showing a window on a finishing Activity can fail with a bad-token error, so the
                // request is dropped.
                if (isFinishing())
                {
                    return;
                }
                if (loadingDialog == null)
                {
                    loadingDialog = new ProgressDialog(BaseActivity.this);
                }
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setMessage(msg);
                loadingDialog.show();
            }
        });
    }

    /**
     * Alias of showLoading(cancelable, msg) with no extra behaviour.
     */
    public void showNewLoading(boolean cancelable, String msg)
    {
        showLoading(cancelable, msg);
    }

    public void dismissLoading()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Does nothing when no dialog was ever created or it is already hidden.
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Alias of dismissLoading.
     */
    public void dismissMyLoading()
    {
        dismissLoading();
    }

    /**
     * listener is called without a null check, so it must not be null. Closing the dialog with
     * back calls neither method.
     */
    public void showConfirm(String message, final OnConfirmListener listener)
    {
        new AlertDialog.Builder(this).setTitle(R.string.public_cozy_prompt)
            .setMessage(message)
            .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface d, int which)
                {
                    listener.onOK();
                }
            })
            .setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface d, int which)
                {
                    listener.onCancel();
                }
            })
            .show();
    }

    public interface OnConfirmListener
    {
        void onOK();

        void onCancel();
    }
}
