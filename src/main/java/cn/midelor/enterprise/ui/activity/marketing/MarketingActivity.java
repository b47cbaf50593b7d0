/*
 * Shows the merchant's marketing activities in a two-page ViewPager, each page holding a list of
 * AwardModel rows. Two switch buttons and swipes stay in step through isSecondPage. Each onResume
 * rebuilds the lists and adapters, finds the views, wires the listeners and then fetches the
 * activity list from HistoryRankingManager. The fetch sorts activities by status into not-started,
 * running and stopped groups: running ones fill the first page, the not-started count is shown in
 * a summary row, and the stopped group only gates the button that opens NoStartActivity. Tapping a
 * running activity loads its details and opens MarketingAddActivity with them.
 */
package cn.midelor.enterprise.ui.activity.marketing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.logica.order.HistoryRankingManager;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.AwardModel;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.adapter.RefundViewPagerAdapter;
import cn.midelor.enterprise.ui.widget.PullDownListView;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.wbank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的营销
 */
public class MarketingActivity extends TemplateActivity implements PullDownListView.OnRefreshListioner, ViewPager.OnPageChangeListener
{
    private PullDownListView scanListView, fulfilListView;

    /**
     * scanList feeds sacnAdapter on the first page and fulfilList feeds fulfilAdapter on the
     * second; initData replaces both with new lists on every onResume.
     */
    private List<AwardModel> scanList, fulfilList;

    /**
     * True while the second page is shown. It is set by the switch buttons and by onPageSelected,
     * and the first switch button reads it to skip work when page 0 is already showing.
     */
    private boolean isSecondPage = false;

    private TextView tv_full_send, tv_scan_minus;

    private RelativeLayout lay_back, ly_no_start;

    private LinearLayout lay_switch, lay_start, lay_no_award;

    private ViewPager viewpager;

    /**
     * The two page views handed to the ViewPager adapter: index 0 holds the scan list and index 1
     * the fulfil list.
     */
    private List<View> pageList;

    private RefundViewPagerAdapter viewPagerAdapter;

    private MarketingAdapter fulfilAdapter, sacnAdapter;

    private ListView fulfillistViewAuditing, scanlistViewAuditing;

    private TextView tv_add, tv_noStart, tv_start_text, tv_stop;

    private String activeType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing);
    }

    /**
     * Launch helper that carries the activity type as the "activeType" extra, which onResume reads
     * back.
     */
    public static void startActivity(Context context, String activeType)
    {
        Intent it = new Intent();
        it.setClass(context, MarketingActivity.class);
        it.putExtra("activeType", activeType);
        context.startActivity(it);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning from another screen rebuilds the lists and fetches
        // again. initData must come before initView because initView attaches sacnAdapter and
        // fulfilAdapter to the list views. Both must come before setLister and loadDate, which use
        // the found views and the new scanList.
        initData();
        initView();
        activeType = getIntent().getStringExtra("activeType");
        setLister();
        loadDate();
    }

    private void loadDate()
    {
        // Fetches the activity list. onPreExecute shows a loading dialog, and both onError and
        // onSucceed dismiss it before doing anything else.
        HistoryRankingManager.getInstance().getActiveList("1", null, 0, new UINotifyListener<List<AwardModel>>()
        {
            @Override
            public void onPreExecute()
            {
                super.onPreExecute();
                showNewLoading(true, getString(R.string.public_data_loading));
            }

            @Override
            public void onError(final Object object)
            {
                super.onError(object);
                dismissLoading();
                // When checkSession() returns true, no toast is shown; otherwise a non-null error
                // object is shown through its toString().
                if (checkSession())
                {
                    return;
                }
                else if (object != null)
                {
                    showToastInfo(object.toString());
                }
            }

            @Override
            public void onSucceed(List<AwardModel> result)
            {
                super.onSucceed(result);
                dismissLoading();
                // 每次加载重新收集，不留上次的活动
                stop.clear();
                // A null or empty result only shows lay_start; noStart is not reassigned in that
                // case.
                if (result != null && result.size() > 0)
                {
                    noStart = new ArrayList<AwardModel>();
                    List<AwardModel> start = new ArrayList<AwardModel>();
                    for (AwardModel a : result)
                    {
                        // 1 = running, 2 = ended; both are collected into stop
                        switch (a.getActiveStatus())
                        {
                            // Worked example: statuses 0, 1, 2, 1 give noStart a size of 1, start
                            // a size of 2 and stop a size of 3, because running activities go into
                            // both start and stop. Any other status is dropped.
                            case 0:
                                noStart.add(a);
                                break;
                            case 1:
                                start.add(a);
                                stop.add(a);
                                break;
                            case 2:
                                stop.add(a);
                                break;
                        }
                    }
                    if (noStart.size() > 0)
                    {
                        lay_no_award.setVisibility(View.GONE);
                        // The summary text is tx_market_same, then the count, then
                        // tx_market_nostart; with two not-started activities the number shown is
                        // 2.
                        tv_noStart.setText(getString(R.string.tx_market_same) + noStart.size() + getString(R.string.tx_market_nostart));
                    }
                    else
                    {
                        tv_noStart.setText(R.string.tx_no_active);
                    }
                    if (start.size() > 0)
                    {
                        lay_start.setVisibility(View.GONE);
                        viewpager.setVisibility(View.VISIBLE);
                        lay_no_award.setVisibility(View.GONE);
                        // initData created scanList fresh on this resume, so addAll fills an empty
                        // list, and notifyDataSetChanged redraws the first page.
                        scanList.addAll(start);
                        sacnAdapter.notifyDataSetChanged();
                        lay_start.setVisibility(View.GONE);
                        tv_start_text.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    lay_start.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    List<AwardModel> noStart;

    List<AwardModel> stop = new ArrayList<AwardModel>();

    /**
     * Wires the back row, the two page switch buttons and the not-started row. It must run after
     * initView because it dereferences those views.
     */
    private void setLister()
    {
        lay_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        tv_scan_minus.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Acts only when page 1 is showing; tapping it on page 0 does nothing. It applies
                // the same background pair that onPageSelected sets for page 0.
                if (isSecondPage)
                {
                    isSecondPage = false;
                    viewpager.setCurrentItem(0);
                    tv_scan_minus.setBackgroundResource(R.drawable.button_switch_01);
                    tv_full_send.setBackgroundResource(R.drawable.button_switch_02);
                }
            }
        });

        tv_full_send.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Unlike the first button, this one has no guard, so tapping it on page 1 just
                // reapplies the same state.
                isSecondPage = true;
                viewpager.setCurrentItem(1);
                tv_full_send.setBackgroundResource(R.drawable.button_switch_04);
                tv_scan_minus.setBackgroundResource(R.drawable.button_switch_03);
            }
        });

        ly_no_start.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // noStart stays null until a load returns at least one activity, so the null check
                // covers a click that comes before the first successful fetch.
                if (noStart != null && noStart.size() > 0)
                {
                    showPage(NoStartActivity.class);
                }
                else
                {
                    showToastInfo(R.string.tx_no_active);
                }
            }
        });
    }

    private void initData()
    {
        scanList = new ArrayList<AwardModel>();
        fulfilList = new ArrayList<AwardModel>();

        sacnAdapter = new MarketingAdapter(this, scanList);
        fulfilAdapter = new MarketingAdapter(this, fulfilList);
    }

    /**
     * Sizes a ListView so it shows every row without scrolling. Each row from the adapter is
     * measured with an unspecified spec, the heights are summed, and one divider per gap is added.
     * For 3 rows of 100px and a 2px divider, the height becomes 300 + 2 × 2 = 304. A list with no
     * adapter is left alone.
     */
    public void setListViewHeight(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    protected boolean isLoginRequired()
    {
        // Tells TemplateActivity that this screen does not require login.
        return false;
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {

    }

    @Override
    protected void setupTitleBar()
    {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.tx_scan_minus);
        // The right button layout shows the tx_add text and opens MarketingAddActivity without an
        // activity, whereas the list item click passes a loaded AwardModel.
        titleBar.setRightButLayVisibleForTotal(true, getString(R.string.tx_add));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener()
        {
            @Override
            public void onRightLayClick()
            {

            }

            @Override
            public void onRightButtonClick()
            {

            }

            @Override
            public void onRightButLayClick()
            {
                showPage(MarketingAddActivity.class);
            }

            @Override
            public void onLeftButtonClick()
            {
                finish();
            }
        });
    }

    private void initView()
    {
        viewpager = getViewById(R.id.viewpager);
        ly_no_start = getViewById(R.id.ly_no_start);
        tv_start_text = getViewById(R.id.tv_start_text);
        tv_noStart = getViewById(R.id.tv_noStart);

        lay_no_award = getViewById(R.id.lay_no_award);

        pageList = new ArrayList<View>();
        lay_switch = getViewById(R.id.lay_switch);
        lay_back = getViewById(R.id.lay_back);
        tv_add = getViewById(R.id.tv_add);

        tv_full_send = getViewById(R.id.tv_full_send);
        tv_scan_minus = getViewById(R.id.tv_scan_minus);

        lay_start = getViewById(R.id.lay_start);

        // Both pages inflate the same layout, so each holds its own list with the id
        // markteing_pulldown; v1 becomes page 0 and v2 becomes page 1.
        View v1 = View.inflate(this, R.layout.activity_marketing_item, null);
        pageList.add(v1);
        View v2 = View.inflate(this, R.layout.activity_marketing_item, null);
        pageList.add(v2);

        scanlistViewAuditing = (ListView)v1.findViewById(R.id.markteing_pulldown);
        fulfillistViewAuditing = (ListView)v2.findViewById(R.id.markteing_pulldown);

        tv_stop = getViewById(R.id.tv_stop);

        tv_stop.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Checks only that the last load saw running or ended activities. The list itself
                // is not passed; NoStartActivity just receives the type "2".
                if (stop.size() > 0)
                {
                    NoStartActivity.startActivity(MarketingActivity.this, "2");
                }
                else
                {
                    showToastInfo(R.string.tx_stop_active);
                }
            }
        });

        scanlistViewAuditing.setAdapter(sacnAdapter);
        fulfillistViewAuditing.setAdapter(fulfilAdapter);

        viewPagerAdapter = new RefundViewPagerAdapter(pageList);
        viewpager.setAdapter(viewPagerAdapter);
        viewpager.setOnPageChangeListener(this);

        // Starts on the scan page.
        viewpager.setCurrentItem(0);

        scanlistViewAuditing.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int poiston, long arg3)
            {
                // The position indexes scanList directly because sacnAdapter is built over that
                // same list.
                final AwardModel awardModel = scanList.get(poiston);
                if (awardModel != null)
                {
                    // Fetches the full details by active id and opens MarketingAddActivity with
                    // the returned model. A null result leaves the screen as it is, and errors
                    // follow the same session-or-toast rule as the list load.
                    HistoryRankingManager.getInstance().queryActiveDetais(awardModel.getActiveId(), new UINotifyListener<AwardModel>()
                    {
                        @Override
                        public void onPreExecute()
                        {
                            super.onPreExecute();
                            showNewLoading(true, getString(R.string.public_data_loading));
                        }

                        @Override
                        public void onError(final Object object)
                        {
                            super.onError(object);
                            dismissLoading();
                            if (checkSession())
                            {
                                return;
                            }
                            else if (object != null)
                            {
                                showToastInfo(object.toString());
                            }
                        }

                        @Override
                        public void onSucceed(AwardModel result)
                        {
                            super.onSucceed(result);
                            dismissLoading();
                            if (result != null)
                            {
                                MarketingAddActivity.startActivity(MarketingActivity.this, result);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int page)
    {
        // Ignores page events that arrive before initView has built pageList.
        if (pageList == null || pageList.size() < 1)
        {
            return;
        }

        // Keeps isSecondPage and the button backgrounds in step with swipes, matching what the two switch
        // buttons set on tap.
        switch (page)
        {
            case 0:
                isSecondPage = false;
                tv_scan_minus.setBackgroundResource(R.drawable.button_switch_01);
                tv_full_send.setBackgroundResource(R.drawable.button_switch_02);
                break;

            case 1:
                isSecondPage = true;
                tv_full_send.setBackgroundResource(R.drawable.button_switch_04);
                tv_scan_minus.setBackgroundResource(R.drawable.button_switch_03);
                break;
            default:
                break;

        }
    }

}
