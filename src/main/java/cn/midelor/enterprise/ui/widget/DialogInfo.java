/*
 * Builds a title-less message dialog from a layout, with an OK button and a cancel button that is
 * shown only for flag 6 (SUBMIT_DEL_INFO). Every click dismisses the dialog first. OK then
 * notifies the optional long-press delete listener with the stored position and afterwards
 * handleBtn, while cancel notifies handleBtnCancle. setmDelListener must be called before the user
 * can tap OK.
 */
package cn.midelor.enterprise.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.midelor.enterprise.wbank.R;

/**
 * 提示对话框：标题、内容、确定按钮；flag 为 SUBMIT_DEL_INFO 时是确认框，另有取消按钮。
 */
public class DialogInfo extends Dialog implements View.OnClickListener
{
    /** 确认删除(带取消按钮) */
    private static final int SUBMIT_DEL_INFO = 6;
    
    private HandleBtn handleBtn;
    
    private HandleBtnCancle handleBtnCancle;
    
    private OnItemLongDelListener mDelListener;
    
    private int position;
    
    public DialogInfo(Context context, String title, String content, String btnOk, int flag, HandleBtn handleBtn,
        HandleBtnCancle handleBtnCancle)
    {
        super(context);
        this.handleBtn = handleBtn;
        this.handleBtnCancle = handleBtnCancle;
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);
        ((TextView)findViewById(R.id.dialog_info_title)).setText(title);
        ((TextView)findViewById(R.id.dialog_info_content)).setText(content);
        Button ok = (Button)findViewById(R.id.dialog_info_ok);
        // Null keeps the button text defined in the layout.
        if (btnOk != null)
        {
            ok.setText(btnOk);
        }
        ok.setOnClickListener(this);
        View cancel = findViewById(R.id.dialog_info_cancel);
        cancel.setOnClickListener(this);
        // Flags other than 6 hide cancel, so only OK is offered.
        cancel.setVisibility(flag == SUBMIT_DEL_INFO ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 确定时把 position 交给 listener(长按删除列表项)。
     */
    public void setmDelListener(OnItemLongDelListener listener, int position)
    {
        this.mDelListener = listener;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {
        dismiss();
        // Only OK and cancel have this listener, so any other id here is the cancel button.
        if (v.getId() == R.id.dialog_info_ok)
        {
            if (mDelListener != null)
            {
                // The delete listener runs before handleBtn, so handleBtn sees any change it made.
                mDelListener.onItemLongDelMessage(position);
            }
            if (handleBtn != null)
            {
                handleBtn.handleOkBtn();
            }
        }
        else if (handleBtnCancle != null)
        {
            handleBtnCancle.handleCancleBtn();
        }
    }
    
    public interface HandleBtn
    {
        void handleOkBtn();
    }
    
    public interface HandleBtnCancle
    {
        void handleCancleBtn();
    }
    
    public interface OnItemLongDelListener
    {
        void onItemLongDelMessage(int position);
    }
}
