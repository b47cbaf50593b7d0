/*
 * Statistics screen that shows a selected date, defaulting to now, above a list backed by five
 * empty rows. The date label changes through a DatePickerDialog, and the buttons open the
 * transaction detail and scatter pages. onCreate must build the data before binding views, and
 * bind views before attaching listeners.
 */
package cn.midelor.enterprise.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.midelor.enterprise.ui.activity.user.DealScatterFragmentActivity;
import cn.midelor.enterprise.ui.adapter.TotalActivityAdapter;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.wbank.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计
 */
public class TotalActivity extends BaseActivity implements View.OnClickListener {

    private Button deal_scatter_btn;

    private LinearLayout totle_money_more_btn;

    private TextView ll_total_date_tv;

    private Button deal_trend_btn;

    private TextView totle_count_tv;

    private TextView totle_money_tv;

    private ListView total_listview;

    /**
     * Five empty maps made in initObject, which give the adapter its row count.
     */
    private List<Map<String, String>> list;

    private TotalActivityAdapter adapter;

    /**
     * Selected date in milliseconds; in this file it only drives the date label.
     */
    private long searchDate;

    private Calendar c = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistic_data);
        // initView reads searchDate and adapter, so initObject runs first; initListener needs the
        // bound views, so it runs last.
        initObject();
        initView();
        initListener();
    }

    /**
     * 初始化对象
     */
    private void initObject() {
        // Starts at the current time, so the label first shows today.
        searchDate = System.currentTimeMillis();
        list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < 5; i++)
        {
            list.add(new HashMap<String, String>());
        }
        adapter = new TotalActivityAdapter(this, list);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        // Only these three views get click handlers; deal_trend_btn is bound but has none.
        deal_scatter_btn.setOnClickListener(this);
        totle_money_more_btn.setOnClickListener(this);
        findViewById(R.id.total_search_date).setOnClickListener(this);

    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        deal_scatter_btn = (Button) getViewById(R.id.deal_scatter_btn);
        ll_total_date_tv = (TextView) getViewById(R.id.ll_total_date_tv);
        totle_count_tv = (TextView) getViewById(R.id.totle_count_tv);
        totle_money_tv = (TextView) getViewById(R.id.totle_money_tv);
        deal_trend_btn = (Button) getViewById(R.id.deal_trend_btn);
        total_listview = (ListView) getViewById(R.id.total_listview);
        totle_money_more_btn = (LinearLayout) getViewById(R.id.totle_money_more_btn);
        // The date is shown in parentheses around DateUtil.formatYYMD's output.
        ll_total_date_tv.setText("(" + DateUtil.formatYYMD(searchDate) + ")");
        total_listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.total_search_date:
                showDatetimeDialog();
                break;
            // 总计看详情点击
            case R.id.totle_money_more_btn:
                // Opens the detail stream from the totals row.
                showPage(DealStreamNew.class);
                break;
            case R.id.deal_scatter_btn:
                showPage(DealScatterFragmentActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择dialog
     */
    public void showDatetimeDialog() {
        // A fresh calendar seeded from searchDate makes the picker open on the current selection.
        c = Calendar.getInstance();
        c.setTimeInMillis(searchDate);
        dialog =
            new DatePickerDialog(TotalActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based like Calendar's, so they pass straight
                    // through. set(y, m, d) keeps the time of day from the previous searchDate.
                    c.set(year, month, dayOfMonth);
                    searchDate = c.getTimeInMillis(); // 更换时间
                    ll_total_date_tv.setText("(" + DateUtil.formatYYMD(searchDate) + ")");
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

}
