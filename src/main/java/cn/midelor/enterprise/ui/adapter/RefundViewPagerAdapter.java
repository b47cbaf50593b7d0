/*
 * Supplies a fixed list of prebuilt views as ViewPager pages, attaching each view to the pager
 * when it is instantiated and detaching it when it is destroyed.
 */
package cn.midelor.enterprise.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组 View 为页面的 ViewPager 适配器
 */
public class RefundViewPagerAdapter extends PagerAdapter {

    private List<View> pageList;

    public RefundViewPagerAdapter(List<View> pageList) {
        this.pageList = pageList;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageList.get(position);
        // A view can have only one parent, so a page must not already be attached elsewhere.
        // destroyItem's removal is what lets the page be added again later.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
