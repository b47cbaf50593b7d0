/*
 * Shows the users of one coupon in a pull-to-refresh list that loads more pages. The coupon id
 * comes from the intent extra "couponId", or 0 when it is missing. Refresh and load-more both wait
 * 1500 ms and then call loadMoreDate. That method sets currentPage to the number of rows already
 * held and calls searchCoupONUserList. The manager's result either replaces the data list on a
 * first load or is appended to it, and the whole list is handed to the adapter. Load-more stays
 * enabled until 100 rows are held.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import cn.midelor.enterprise.bussiness.logica.coupon.CouponManager;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.CouponUseModel;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.adapter.CouponUserAdapter;
import cn.midelor.enterprise.ui.widget.PullDownListView;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.utils.ToastHelper;
import cn.midelor.enterprise.wbank.R;

import java.util.List;

public class CouponUserActivity extends TemplateActivity implements PullDownListView.OnRefreshListioner {
    private Context mContext;
    private ListView mListView;
    private CouponUserAdapter adapter;

    /**
     * Read once in initViews and sent with every search.
     */
    private Integer couponId;
    private PullDownListView mPullDownView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mContext = this;
        setContentView(R.layout.activity_coupon_user);
        couponId = getIntent().getIntExtra("couponId",0);
        mListView = (ListView) getViewById(R.id.listViewUser);

        mPullDownView = (PullDownListView) findViewById(R.id.list);
        mPullDownView.setRefreshListioner(this);
        // The adapter and every later scroll call use the ListView inside the pull-down widget.
        mListView = mPullDownView.mListView;
        adapter = new CouponUserAdapter(mContext,mListView);
        mListView.setAdapter(adapter);
        // Load-more stays off until the first page arrives and the success callback turns it on.
        mPullDownView.setMore(false);
        adapter.setListView(mListView);
        loadMoreDate(true);

    }

    /**
     * Rows shown so far; its size is the offset sent as currentPage.
     */
    private List<CouponUseModel> data;
    private int currentPage;
    /**
     * Once this many rows are held, onLoadMore turns load-more off.
     */
    private int maxAount = 100;


    private void searchCoupONUserList(Integer couponId, final boolean isFirst) {
        CouponManager.getInstance().searchCoupONUserList(currentPage, couponId, new UINotifyListener<List<CouponUseModel>>() {
            @Override
            public void onError(Object object) {
                super.onError(object);
                if (object != null) {
                    ToastHelper.showInfo(object.toString());
                }
                // Hides the title-bar loading indicator that onPreExecute showed, so it doesn't
                // keep spinning after a failure.
                titleBar.setRightLodingVisible(false, false);

            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                titleBar.setRightLodingVisible(true);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
            }

            @Override
            public void onSucceed(final List<CouponUseModel> result) {
                super.onSucceed(result);
                titleBar.setRightLodingVisible(false, false);
                // An empty first page reports that there are no users; an empty later page reports
                // that there are no more.
                if (result == null || result.size() == 0) {
                    if (currentPage == 0) {
                        showToastInfo("没有用户信息");
                    } else {
                        showToastInfo("没有更多用户");
                    }
                } else {
                    if (result != null) {
                        // A first load replaces the list with the result; a later page is appended
                        // to it.
                        if (isFirst) {
                            if (data == null) {
                                data = result;
                            } else {
                                data.clear();
                                data = result;
                            }
                        } else {
                            data.addAll(result);
                        }
                        adapter.setList(data);
                    }
                    if (isFirst) {
                        // Posted so the scroll to the top and re-enabling load-more run after the
                        // list has taken the new adapter data.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(0);
                                mPullDownView.setMore(true);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_coupon_user);
        titleBar.setRightButtonVisible(false);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {

            }

            @Override
            public void onRightLayClick() {

            }

            @Override
            public void onRightButLayClick() {

            }
        });
    }

    public static void startActivity(Context mContext, Integer c) {
        Intent it = new Intent();
        it.setClass(mContext, CouponUserActivity.class);
        // An instance already in the task is brought to the front instead of a second one being
        // created.
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 防止活动叠加
        it.putExtra("couponId", c);
        mContext.startActivity(it);
    }



    private void loadMoreDate(final boolean isFirst) {

        // Clearing on a first load makes the offset below 0; for example, with 20 rows held, a
        // load-more sends 20.
        if (isFirst && data != null) {
            data.clear();
        }
        // the page value sent to the server is the number of items already loaded
        if (data != null) {
            currentPage = data.size();
        }
        // The search runs on the UI thread because its callbacks update views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchCoupONUserList(couponId,isFirst);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onRefresh() {
        // After 1500 ms this restarts from offset 0 and marks the refresh done right after
        // starting the load.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                currentPage = 0;
                loadMoreDate(true);
                mPullDownView.onRefreshComplete();
                mPullDownView.setMore(true);
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (data != null) {
                    currentPage = data.size();
                }
                loadMoreDate(false);
                mPullDownView.onLoadMoreComplete();
                // Uses the row count at this point: below 100 keeps load-more on, and at 100 or
                // more turns it off.
                if (data == null || data.size() < maxAount) {
                    mPullDownView.setMore(true);
                } else {
                    mPullDownView.setMore(false);
                }
            }
        }, 1500);
    }
}
