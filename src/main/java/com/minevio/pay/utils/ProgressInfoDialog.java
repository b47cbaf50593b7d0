/*
 * A non-cancelable progress dialog showing a message, with an optional cancel button wired to
 * HandleBtn.handleOkBtn.
 */
package com.minevio.pay.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minevio.pay.R;

/**
 * 进度对话框：转圈和提示文字；给了 HandleBtn 时显示取消按钮，点击回调 handleOkBtn
 */
public class ProgressInfoDialog extends Dialog
{
    public interface HandleBtn
    {
        void handleOkBtn();
    }

    public ProgressInfoDialog(Context context, String msg, final HandleBtn handleBtn)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches can't close it, so it stays until code calls dismiss.
        setCancelable(false);
        setContentView(R.layout.progress_info_dialog_sdk);
        ((TextView)findViewById(R.id.tv_progress_info)).setText(msg);
        Button btn = (Button)findViewById(R.id.btn_progress_cancel);
        if (handleBtn == null)
        {
            btn.setVisibility(View.GONE);
        }
        else
        {
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The button does not dismiss the dialog; the callback has to do that if the
                    // dialog should close.
                    handleBtn.handleOkBtn();
                }
            });
        }
    }
}
