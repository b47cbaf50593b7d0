/*
 * Turns a caller's list of AwardModel into rows, each showing the activity name and a start ~ end
 * date range. The list is kept by reference, so changes to it show after notifyDataSetChanged.
 */
package cn.midelor.enterprise.ui.activity.marketing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.AwardModel;
import cn.midelor.enterprise.wbank.R;

import java.util.List;

/**
 * 营销活动列表：每行显示活动名称与起止时间
 */
public class MarketingAdapter extends BaseAdapter
{

    private Context context;

    private List<AwardModel> list;

    public MarketingAdapter(Context context, List<AwardModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // list must not be null; it is never checked.
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A row is inflated only when no recycled view is supplied. Both text views are always
            // rewritten, so recycled rows never keep old data.
            convertView = View.inflate(context, R.layout.listitem_marketing, null);
        }
        AwardModel award = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_active_name)).setText(award.getActiveName());
        ((TextView) convertView.findViewById(R.id.tv_active_date)).setText(award.getStartDate() + " ~ " + award.getEndDate());
        return convertView;
    }
}
