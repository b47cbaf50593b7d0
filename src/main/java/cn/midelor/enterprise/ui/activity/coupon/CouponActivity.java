/*
 * Shows the coupons of one shop in a pull-to-refresh list and lets the user add, edit, view and
 * delete them. The shop comes from the "shopId" extra, or from the logged-in user when that is 0,
 * and onNewIntent can switch it. Every load goes through loadMoreDate to onSearch, which asks
 * CouponManager for rows starting at currentPage. A refresh resets that to 0 and replaces data,
 * while load-more sets it to the row count held and appends. Returning from add or edit reloads
 * from 0; deleting removes the row first and reloads only if the server call fails.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.midelor.enterprise.bussiness.enums.CouponStatusEnum;
import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.logica.coupon.CouponManager;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.bussiness.model.ShopModel;
import cn.midelor.enterprise.bussiness.model.SlideViewModel;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.adapter.CouponAdapter;
import cn.midelor.enterprise.ui.widget.CouponAddPopupWindow;
import cn.midelor.enterprise.ui.widget.DialogInfo;
import cn.midelor.enterprise.ui.widget.PullDownListView;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.utils.DialogHelper;
import cn.midelor.enterprise.utils.ToastHelper;
import cn.midelor.enterprise.wbank.R;

import java.util.List;

/**
 * 优惠券管理
 */
public class CouponActivity extends TemplateActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    PullDownListView.OnRefreshListioner, CouponAdapter.OnDelItemListener, CouponAddPopupWindow.OnClikPopListener, DialogInfo.OnItemLongDelListener {
    private Context mContext;

    private PullDownListView mPullDownView;

    private ListView mListView;

    /**
     * Rows backing the list; null until the first non-empty result, then given to the adapter
     * through setList.
     */
    private List<SlideViewModel> data;

    private Integer shopId;

    /**
     * Despite the name, this is a row offset, not a page index: it is 0 for a refresh and
     * data.size() for load-more, e.g. 20 once 20 rows are held.
     */
    private int currentPage;

    private int maxAount = 100;//最多加载数量 这里按总数考虑

    /**
     * Used only to delay refresh and load-more by 1500 ms.
     */
    private Handler handler = new Handler();

    private CouponAdapter adapter;

    private RelativeLayout coupon_layout;

    /**
     * Request codes for onActivityResult; add and edit both trigger a reload on RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD = 65537;

    public static final int REQUEST_CODE_EDIT = 65538;

    public static final int REQUEST_CODE_DEL = 65539;

    private CouponAddPopupWindow popupWindow;

    /**
     * Set once the add prompt has been shown, so the empty-list prompt appears at most once per
     * activity instance.
     */
    private boolean isFirstView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mContext = this;
        setContentView(R.layout.activity_coupon);
        mPullDownView = (PullDownListView) findViewById(R.id.list);
        mPullDownView.setRefreshListioner(this);
        mListView = mPullDownView.mListView;
        adapter = new CouponAdapter(mContext, mListView);
        mListView.setAdapter(adapter);
        mPullDownView.setMore(false);
        adapter.setListView(mListView);
        adapter.setDelItemListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView = (ListView) getViewById(R.id.listView);
        // A missing or 0 shopId extra falls back to the logged-in user's shop.
        shopId = getIntent().getIntExtra("shopId", 0);
        coupon_layout = (RelativeLayout) getViewById(R.id.coupon_layout);
        if (shopId == 0) {
            shopId = LocalAccountManager.getInstance().getLoggedUser().shopId;
        }
        // 请求优惠卷列表
        loadMoreDate(true);
    }

    /**
     * 查询优惠列表
     * @param shopId
     * @param isFirst
     */
    private void onSearch(int shopId, boolean isFirst) {
        // The offset is read from currentPage when the request starts, so callers set it before
        // calling loadMoreDate.
        CouponManager.getInstance().searchList(currentPage, shopId, null, new UINotifyListener<List<SlideViewModel>>() {
            @Override
            public void onError(Object object) {
                super.onError(object);
                // 查询失败也结束加载标记和下拉刷新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setRightLodingVisible(false, true);
                        mPullDownView.onRefreshComplete();
                    }
                });
                if (object != null) {
                    ToastHelper.showInfo(object.toString());
                }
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
            public void onSucceed(List<SlideViewModel> result) {
                super.onSucceed(result);
                titleBar.setRightLodingVisible(false, true);
                // An empty first page prompts the user to add a coupon, ends a refresh and clears the
                // rows shown. An empty later page only turns off load-more.
                if (result == null || result.size() == 0) {
                    if (currentPage == 0) {
                        // 弹出提示添加一条记录
                        showPop();
                        mPullDownView.onRefreshComplete();
                        if (result != null && data != null) {
                            // 门店已没有优惠券，旧行不再显示
                            data.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        mPullDownView.setMore(false);
                    }
                    return;
                }
                if (result != null) {
                    coupon_layout.setVisibility(View.GONE);
                    mPullDownView.setVisibility(View.VISIBLE);
                    // A refresh makes the returned list the new data. Load-more appends to data
                    // and stops offering more once 100 rows are held, e.g. 80 held plus 20 new
                    // gives 100, so setMore(false).
                    if (isFirst) {
                        if (data == null) {
                            data = result;
                        } else {
                            data.clear();
                            data = result;
                        }
                    } else {
                        data.addAll(result);
                        // 已到最多加载数量时不再加载更多
                        mPullDownView.setMore(data.size() < maxAount);
                    }
                    adapter.setList(data);
                }
                // After a refresh, load-more is switched back on and the list scrolls to the top;
                // post makes setSelection run after the list's pending layout work.
                if (isFirst) {
                    mPullDownView.onRefreshComplete();
                    mPullDownView.setMore(true);
                    mPullDownView.post(new Runnable() {
                        @Override
                        public void run() {
                            mPullDownView.mListView.setSelection(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes, in place, each later row whose couponId equals an earlier row's, keeping the first
     * of each. The inner loop walks backwards so removals don't shift rows not yet checked, e.g.
     * ids 5,7,5,9,7 become 5,7,9.
     */
    public List<SlideViewModel> removeDuplicate(List<SlideViewModel> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).c.couponId == list.get(i).c.couponId) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_coupon);
        titleBar.setRightButtonVisible(true, getString(R.string.btn_add));
        // The left button closes the screen. The right button opens the add screen, whose OK
        // result reloads the list in onActivityResult.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
                Intent it = new Intent();
                it.setClass(mContext, CouponAddActivity.class);
                startActivityForResult(it, REQUEST_CODE_ADD);
            }

            @Override
            public void onRightLayClick() {

            }

            @Override
            public void onRightButLayClick() {

            }
        });
    }

    /**
     * Also writes the shop id into the logged-in user's model, so later reads of that field see
     * this shop. With REORDER_TO_FRONT an existing instance is brought forward, and onNewIntent
     * loads this shop's coupons.
     */
    public static void startActivity(Context mContext, ShopModel shop) {
        Intent it = new Intent();
        it.setClass(mContext, CouponActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        LocalAccountManager.getInstance().getLoggedUser().shopId = shop.shopId;
        it.putExtra("shopId", shop.shopId);
        mContext.startActivity(it);
    }

    /**
     * 获取数据
     * @param isFirst 是否第一次
     */
    private void loadMoreDate(final boolean isFirst) {
        // Routes every load through the main thread; runOnUiThread runs the search at once when
        // already on that thread and posts it otherwise.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onSearch(shopId, isFirst);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one past the data index here, so position 1 reads data[0]. A manager
        // or the coupon's creator may edit it while its status is WAIT or NOPASS; every other case
        // opens the read-only detail.
        CouponModel c = data.get(position - 1).c;
        if (LocalAccountManager.getInstance().isManager() || c.userId.intValue() == LocalAccountManager.getInstance().getUID()) {
            if (c.couponStatus == CouponStatusEnum.WAIT.getValue() || c.couponStatus == CouponStatusEnum.NOPASS.getValue()) {
                Intent it = new Intent();
                it.setClass(mContext, CouponEditActivity.class);
                it.putExtra("couponModel", c);
                startActivityForResult(it, REQUEST_CODE_EDIT);
                return;
            }
        }

        CoupondDetailActivity.startActivity(mContext, c, c.issueReceive);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 已在任务中时换成新门店的优惠券
        setIntent(intent);
        // Keeps the current shop when the new intent carries no shopId, then reloads from offset
        // 0.
        shopId = intent.getIntExtra("shopId", shopId);
        currentPage = 0;
        loadMoreDate(true);
    }

    /**
     * The row has already been removed from the adapter when this runs. When the deletion fails,
     * the list is loaded again, so the coupon shows again.
     */
    private void deleteCoupon(CouponModel c) {
        CouponManager.getInstance().deleteCoupon(c.couponId, new UINotifyListener<Boolean>() {
            @Override
            public void onError(Object object) {
                super.onError(object);
                if (object != null) {
                    showToastInfo(object.toString());
                }
                dismissLoading();
                currentPage = 0;
                loadMoreDate(true);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showLoading("删除中...");
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                dismissLoading();
            }

            @Override
            public void onSucceed(Boolean result) {
                super.onSucceed(result);
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results change nothing; the list reloads only after an add or edit screen
        // reports RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD:
            case REQUEST_CODE_EDIT:
                currentPage = 0;
                loadMoreDate(true);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出提示
     */
    private void showPop() {
        // 弹出新建项
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        if (!isFirstView) {
            isFirstView = true;
            popupWindow = new CouponAddPopupWindow(this, 2);
            // 显示窗口
            popupWindow.showAtLocation(this.findViewById(R.id.imgRight), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

            popupWindow.setOnClickPopListener(this);
        }

    }

    @Override
    public void onClikPop() {
        // Same as the title-bar add button, so a saved coupon also triggers a reload on return.
        Intent it = new Intent();
        it.setClass(mContext, CouponAddActivity.class);
        startActivityForResult(it, REQUEST_CODE_ADD);
    }

    @Override
    public void onSeeMessage(int position) {

        // Unlike the click handlers, this position is used as a data index with no shift.
        SlideViewModel c = data.get(position);
        CouponUserActivity.startActivity(mContext, c.c.couponId);
    }

    @Override
    public void onRefresh() {
        // Waits 1500 ms, then reloads from offset 0 and replaces all rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 0;
                loadMoreDate(true);
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    // The offset becomes the number of rows held, e.g. 40 rows means the next
                    // request starts at 40. Load-more is marked complete and re-enabled from the
                    // size before the new page arrives; onSucceed then sets it again from the
                    // updated size.
                    currentPage = data.size();
                }
                loadMoreDate(false);
                mPullDownView.onLoadMoreComplete();
                if (data.size() < maxAount) {
                    mPullDownView.setMore(true);
                } else {
                    mPullDownView.setMore(false);
                }
            }
        }, 1500);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press so onItemClick does not also fire; the confirm
        // dialog passes the position on to onItemLongDelMessage.
        DialogInfo dialogInfo = new DialogInfo(mContext, "提示框", "你确定要删除优惠卷？", "确定", 6, null, null);
        DialogHelper.resize(this, dialogInfo);
        dialogInfo.setmDelListener(this, position);
        dialogInfo.show();
        return true;
    }

    @Override
    public void onItemLongDelMessage(int position) {
        // Uses the same shift by one as onItemClick. Only a manager or the creator may delete, and
        // never a coupon in ISSUE status. The row leaves the list before the server call, and
        // deleteCoupon brings it back by reloading if that call fails. Every other case shows the
        // refusal toast.
        SlideViewModel c = data.get(position - 1);

        if (LocalAccountManager.getInstance().isManager() || c.c.userId.intValue() == LocalAccountManager.getInstance().getUID()) {

            if (c.c.couponStatus != CouponStatusEnum.ISSUE.getValue()) {

                adapter.removeItem(c);
                deleteCoupon(c.c);
                return;
            }
        }

        showToastInfo("对不起，您无法删除优惠券。");

    }
}
