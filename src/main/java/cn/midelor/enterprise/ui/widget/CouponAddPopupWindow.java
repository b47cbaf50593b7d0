package cn.midelor.enterprise.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.midelor.enterprise.wbank.R;

/**
 * 还没有优惠券时弹出的提示，点击“添加”通知 OnClikPopListener
 */
public class CouponAddPopupWindow extends PopupWindow {

    public interface OnClikPopListener {
        void onClikPop();
    }

    private OnClikPopListener listener;

    public CouponAddPopupWindow(Activity context, int type) {
        super(View.inflate(context, R.layout.pop_coupon_add, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        getContentView().findViewById(R.id.btn_pop_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClikPop();
                }
            }
        });
    }

    public void setOnClickPopListener(OnClikPopListener listener) {
        this.listener = listener;
    }
}
