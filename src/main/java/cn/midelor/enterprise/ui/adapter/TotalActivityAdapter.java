/*
 * Renders a list of string maps as rows of trade name and money, reading the keys "tradeName" and
 * "money" and recycling row views.
 */
package cn.midelor.enterprise.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.midelor.enterprise.wbank.R;

import java.util.List;
import java.util.Map;

/**
 * 统计列表：每行显示支付方式名称(tradeName)与金额(money)，空行显示 "--"。
 */
public class TotalActivityAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference; changes the caller makes to this list show after notifyDataSetChanged is
     * called.
     */
    private List<Map<String, String>> list;

    public TotalActivityAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_total, null);
        }
        Map<String, String> item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_trade_name)).setText(show(item.get("tradeName")));
        ((TextView) convertView.findViewById(R.id.tv_trade_money)).setText(show(item.get("money")));
        return convertView;
    }

    private String show(String value) {
        // Only a missing value becomes "--". An empty string is shown as empty, and a map with no
        // "money" entry shows "--" in that column.
        return value == null ? "--" : value;
    }
}
