/*
 * Wraps a full-screen, focusable PopupWindow that prompts the user to add a first coupon. The add
 * button closes the popup and then calls the listener registered by setOnClickPopListener. The
 * listener is read at click time, so it can be set after construction.
 */
package cn.midelor.enterprise.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.midelor.enterprise.wbank.R;

/**
 * 还没有优惠券时弹出的提示，点击“添加”关闭提示并通知 OnClikPopListener
 */
public class CouponAddPopupWindow {

    public interface OnClikPopListener {
        void onClikPop();
    }

    private PopupWindow window;

    private OnClikPopListener listener;

    public CouponAddPopupWindow(Activity context, int type) {
        window = new PopupWindow(View.inflate(context, R.layout.pop_coupon_add, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A translucent black ARGB background dims the screen behind the prompt.
        window.setBackgroundDrawable(new ColorDrawable(0x99000000));
        window.getContentView().findViewById(R.id.btn_pop_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first, so the listener runs with it already gone.
                dismiss();
                if (listener != null) {
                    listener.onClikPop();
                }
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public void setOnClickPopListener(OnClikPopListener listener) {
        this.listener = listener;
    }
}
