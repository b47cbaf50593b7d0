package cn.midelor.enterprise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.midelor.enterprise.wbank.R;

/**
 * 下拉刷新、点击加载更多的列表。mListView 带一行表头(下拉提示)，所以列表位置比数据下标大 1。
 */
public class PullDownListView extends FrameLayout implements View.OnClickListener {

    public interface OnRefreshListioner {
        void onRefresh();

        void onLoadMore();
    }

    public ListView mListView;

    private TextView mHeader;

    private TextView mFooter;

    private OnRefreshListioner mListener;

    private boolean mMore;

    private boolean mRefreshing;

    private boolean mLoading;

    private float mDownY = -1;

    /** 下拉超过该距离(px)松开即刷新 */
    private int mThreshold;

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mListView = new ListView(context);
        mHeader = (TextView) View.inflate(context, R.layout.pull_down_header, null);
        mFooter = (TextView) View.inflate(context, R.layout.pull_down_footer, null);
        mFooter.setOnClickListener(this);
        mListView.addHeaderView(mHeader, null, false);
        mListView.addFooterView(mFooter, null, false);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHeader(0);
        setMore(false);
    }

    public void setRefreshListioner(OnRefreshListioner listener) {
        mListener = listener;
    }

    /** 是否还有更多，决定底部“加载更多”是否显示 */
    public void setMore(boolean more) {
        mMore = more;
        mFooter.setText(R.string.pull_load_more);
        mFooter.setVisibility(more ? View.VISIBLE : View.GONE);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setHeader(0);
    }

    public void onLoadMoreComplete() {
        mLoading = false;
        mFooter.setText(R.string.pull_load_more);
    }

    @Override
    public void onClick(View v) {
        if (mMore && !mLoading && mListener != null) {
            mLoading = true;
            mFooter.setText(R.string.pull_loading);
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mRefreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = atTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY >= 0) {
                        setHeader((int) Math.max(0, ev.getY() - mDownY) / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDownY >= 0 && mHeader.getPaddingTop() >= mThreshold && mListener != null) {
                        mRefreshing = true;
                        setHeader(mThreshold);
                        mHeader.setText(R.string.pull_refreshing);
                        mListener.onRefresh();
                    } else {
                        setHeader(0);
                    }
                    mDownY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean atTop() {
        return mListView.getFirstVisiblePosition() == 0
                && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
    }

    private void setHeader(int pull) {
        mHeader.setPadding(0, pull, 0, 0);
        mHeader.setText(pull >= mThreshold ? R.string.pull_release : R.string.pull_down);
    }
}
