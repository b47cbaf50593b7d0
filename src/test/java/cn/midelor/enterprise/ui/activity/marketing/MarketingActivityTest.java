package cn.midelor.enterprise.ui.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.AwardModel;
import cn.midelor.enterprise.wbank.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketingActivityTest {

    private MarketingActivity a;

    private ViewPager pager;

    @Before
    public void setUp() {
        BackendServer.shared().reset();
        System.setProperty("wbank.activities", "src/test/resources/backend/activities.json");
        MainApplication.merchantId = "1001";
    }

    @After
    public void tearDown() {
        System.clearProperty("wbank.activities");
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void load() throws Exception {
        a = Robolectric.buildActivity(MarketingActivity.class, new Intent()).setup().get();
        pager = a.findViewById(R.id.viewpager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE || a.findViewById(R.id.lay_start).getVisibility() == View.VISIBLE);
    }

    private ListView firstPage() {
        return (ListView) pager.getChildAt(0);
    }

    private int color(int id) {
        return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private Intent started() throws Exception {
        final Intent[] it = new Intent[1];
        waitFor(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
        return it[0];
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsByStatusAndSwitchesPages() throws Exception {
        load();
        assertEquals("您有1个活动未开始", text(a, R.id.tv_noStart));
        assertEquals(View.GONE, a.findViewById(R.id.lay_start).getVisibility());
        ListView list = firstPage();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("开业满200返30", ((TextView) row.findViewById(R.id.tv_active_name)).getText().toString());

        int selected = a.getResources().getColor(R.color.switch_selected);
        int normal = a.getResources().getColor(R.color.switch_normal);
        a.findViewById(R.id.tv_full_send).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, color(R.id.tv_full_send));
        a.findViewById(R.id.tv_scan_minus).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, color(R.id.tv_scan_minus));

        // A swipe to the second page lets the first switch button bring the first page back.
        pager.setCurrentItem(1);
        assertEquals(normal, color(R.id.tv_scan_minus));
        a.findViewById(R.id.tv_scan_minus).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void runningRowFetchesDetailsOrToastsError() throws Exception {
        load();
        ListView list = firstPage();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent it = started();
        assertEquals(MarketingAddActivity.class.getName(), it.getComponent().getClassName());
        AwardModel award = (AwardModel) it.getSerializableExtra("awardModel");
        assertEquals(5000, award.getMinMoney());
        MarketingAddActivity add = Robolectric.buildActivity(MarketingAddActivity.class, it).setup().get();
        assertEquals("周末满50返5", text(add, R.id.tv_active_name));

        // The activity is gone from the backend by the time it is tapped.
        System.clearProperty("wbank.activities");
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void statusRowsAndTitleButtonOpenScreens() throws Exception {
        load();
        a.findViewById(R.id.ly_no_start).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(NoStartActivity.class.getName(), it.getComponent().getClassName());
        NoStartActivity noStart = Robolectric.buildActivity(NoStartActivity.class, it).setup().get();
        assertEquals("未开始的活动", text(noStart, R.id.title));

        a.findViewById(R.id.tv_stop).performClick();
        NoStartActivity stop = Robolectric.buildActivity(NoStartActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("已结束的活动", text(stop, R.id.title));

        a.findViewById(R.id.rightButLay).performClick();
        it = shadowOf(a).getNextStartedActivity();
        MarketingAddActivity add = Robolectric.buildActivity(MarketingAddActivity.class, it).setup().get();
        assertEquals("新增活动", text(add, R.id.title));
    }

    @Test
    public void noActivitiesShowsLayStartAndToasts() throws Exception {
        MainApplication.merchantId = "1003";
        load();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_start).getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        a.findViewById(R.id.ly_no_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无未开始的活动", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无已结束的活动", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
