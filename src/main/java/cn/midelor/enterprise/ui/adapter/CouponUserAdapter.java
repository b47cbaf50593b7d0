/*
 * Binds coupon users to rows of name, phone and time, reusing recycled row views. setList keeps
 * the caller's list, not a copy, and refreshes the view.
 */
package cn.midelor.enterprise.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.CouponUseModel;
import cn.midelor.enterprise.wbank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券领取用户列表
 */
public class CouponUserAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts empty, so the list shows no rows until setList provides data.
     */
    private List<CouponUseModel> list = new ArrayList<CouponUseModel>();

    public CouponUserAdapter(Context context, ListView listView) {
        mContext = context;
    }

    public void setListView(ListView listView) {
        // 不需要列表本身
    }

    public void setList(List<CouponUseModel> list) {
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView has no recycled view to offer; a reused row
        // just has its three texts overwritten.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_coupon_user, null);
        }
        CouponUseModel u = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(u.userName);
        ((TextView) convertView.findViewById(R.id.tv_user_phone)).setText(u.phone);
        ((TextView) convertView.findViewById(R.id.tv_user_time)).setText(u.addTime);
        return convertView;
    }
}
