/*
 * Builds a titled message dialog from the dialog_info_sdk layout; its OK button dismisses the
 * dialog and then calls the optional HandleBtn.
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
 * 支付模块的提示对话框：标题、内容、确定按钮，确定即关闭。
 */
public class DialogInfoSdk extends Dialog
{
    private Button btnOk;
    
    public DialogInfoSdk(Context context, String title, String content, String btnOkText, int flag,
        final HandleBtn handleBtn)
    {
        super(context);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_sdk);
        ((TextView)findViewById(R.id.sdk_dialog_title)).setText(title);
        ((TextView)findViewById(R.id.sdk_dialog_content)).setText(content);
        btnOk = (Button)findViewById(R.id.sdk_dialog_ok);
        // A null btnOkText keeps the label from the layout; setBtnOkText can change it after
        // construction.
        if (btnOkText != null)
        {
            btnOk.setText(btnOkText);
        }
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before the callback runs, so handleOkBtn can show
                // another dialog without this one still on screen.
                dismiss();
                if (handleBtn != null)
                {
                    handleBtn.handleOkBtn();
                }
            }
        });
    }
    
    public void setBtnOkText(String text)
    {
        btnOk.setText(text);
    }
    
    public interface HandleBtn
    {
        void handleOkBtn();
    }
}
