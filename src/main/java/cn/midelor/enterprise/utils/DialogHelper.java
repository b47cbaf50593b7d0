/*
 * Sizes a dialog's window to 85% of the activity's screen width, e.g. 1080 px gives 918 px.
 */
package cn.midelor.enterprise.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框工具
 */
public class DialogHelper
{
    /**
     * 把对话框宽度设为屏幕宽度的 85%。可在 show() 之前调用：先创建对话框，其 onCreate 的布局不再把宽度设回。
     */
    public static void resize(Activity activity, Dialog dialog)
    {
        // Forces onCreate to run before the window attributes change; a later show() does not
        // create again, so the width stays. A null window leaves the dialog as it was.
        dialog.create();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int)(dm.widthPixels * 0.85);
            window.setAttributes(lp);
        }
    }
}
