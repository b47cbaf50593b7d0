/*
 * Backs a coupon list whose rows are SlideViews that swipe left to reveal a "see users" menu. Each
 * SlideViewModel wraps a CouponModel and records the row currently showing it. getView sets that
 * link, and the touch listener installed by setListView uses it to route gestures to the pressed
 * row. Swiping only works after setListView is called, and taps on the menu go to
 * OnDelItemListener.
 */
package cn.midelor.enterprise.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.enums.CouponStatusEnum;
import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.bussiness.model.SlideViewModel;
import cn.midelor.enterprise.ui.widget.swipelistview.SlideView;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.wbank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表，每行可左滑露出“查看用户”
 */
public class CouponAdapter extends BaseAdapter {

    public interface OnDelItemListener {
        /** 查看第 position 条优惠券(数据下标)的领取用户 */
        void onSeeMessage(int position);
    }

    private Context mContext;

    /**
     * setList replaces this with the caller's own list rather than a copy, so removeItem also
     * changes the caller's list.
     */
    private List<SlideViewModel> list = new ArrayList<SlideViewModel>();

    private OnDelItemListener delItemListener;

    /** 当前触摸的行 */
    private SlideView touched;

    public CouponAdapter(Context context, ListView listView) {
        mContext = context;
    }

    /** 把列表上的触摸转交给被按下的行，以便左滑；列表照常处理点击 */
    public void setListView(final ListView listView) {
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // pointToPosition counts header rows, so they are subtracted to get the data
                    // index. A touch outside any row gives a negative or out-of-range value, and
                    // row stays null.
                    int p = listView.pointToPosition((int) event.getX(), (int) event.getY()) - listView.getHeaderViewsCount();
                    SlideView row = p >= 0 && p < list.size() ? list.get(p).slideView : null;
                    // Pressing a different row closes the one left open, so only one row shows its
                    // menu at a time.
                    if (touched != null && touched != row) {
                        touched.shrink();
                    }
                    touched = row;
                }
                if (touched != null) {
                    touched.onRequireTouchEvent(event);
                }
                // Returning false lets the ListView still scroll and deliver item clicks after the
                // row has seen the event.
                return false;
            }
        });
    }

    public void setDelItemListener(OnDelItemListener listener) {
        delItemListener = listener;
    }

    public void setList(List<SlideViewModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void removeItem(SlideViewModel item) {
        list.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            slideView = new SlideView(mContext, View.inflate(mContext, R.layout.item_coupon, null),
                    View.inflate(mContext, R.layout.item_coupon_menu, null));
        }
        // A recycled row may have been left swiped open, so it is reset before it shows new data.
        slideView.shrink();
        // The listener is replaced on each bind so it carries this call's position, not the one
        // the recycled row showed last.
        slideView.findViewById(R.id.tv_see_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delItemListener != null) {
                    delItemListener.onSeeMessage(position);
                }
            }
        });
        SlideViewModel item = list.get(position);
        item.slideView = slideView;
        CouponModel c = item.c;
        ((TextView) slideView.findViewById(R.id.tv_coupon_name)).setText(c.couponName);
        ((TextView) slideView.findViewById(R.id.tv_coupon_discount)).setText(DateUtil.formatMoneyByInt(c.discount) + "元");
        // When the status lookup yields null, the status text is set empty.
        CouponStatusEnum status = CouponStatusEnum.valueOf(c.couponStatus);
        ((TextView) slideView.findViewById(R.id.tv_coupon_status)).setText(status == null ? "" : status.getDisplayName());
        ((TextView) slideView.findViewById(R.id.tv_coupon_date)).setText(c.strStartDate + "至" + c.strEndDate);
        return slideView;
    }
}
