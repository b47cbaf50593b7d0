package cn.midelor.enterprise.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框：转圈和提示文字；给了 HandleBtn 时按返回键回调 handleOkBtn
 */
public class ProgressInfoDialog extends Dialog {

    public interface HandleBtn {
        void handleOkBtn();
    }

    public ProgressInfoDialog(Context context, String msg, final HandleBtn handleBtn) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 没有 HandleBtn 时返回键不能关闭；有时返回键交给 handleOkBtn 处理
        setCancelable(false);
        if (handleBtn != null) {
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        handleBtn.handleOkBtn();
                        return true;
                    }
                    return false;
                }
            });
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setPadding(0, pad / 2, 0, 0);
        layout.addView(tvMsg);
        setContentView(layout);
    }
}
