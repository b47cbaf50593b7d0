/*
 * Shows a spinner above a message in a title-less dialog built in code. The back key cannot cancel
 * it, so the caller must dismiss it.
 */
package cn.midelor.enterprise.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框：转圈和提示文字，返回键不能关闭；视图按对话框的主题建，文字在其背景上可读
 */
public class ProgressInfoDialog extends Dialog {

    public interface HandleBtn {
        void handleOkBtn();
    }

    public ProgressInfoDialog(Context context, String msg, final HandleBtn handleBtn) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // getContext() carries the dialog's theme, so these views pick up styles that match the
        // dialog background.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // This is 20dp in pixels: at density 1.5 it gives 30 px around the content and 15 px above
        // the text.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(getContext()));
        TextView tvMsg = new TextView(getContext());
        tvMsg.setText(msg);
        tvMsg.setPadding(0, pad / 2, 0, 0);
        layout.addView(tvMsg);
        setContentView(layout);
    }
}
