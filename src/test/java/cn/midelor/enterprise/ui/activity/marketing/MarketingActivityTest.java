/*
 * Drives the marketing screen against the in-process BackendServer, whose activity list is read
 * from the JSON file named by the wbank.activities system property. load builds the activity and
 * polls until either the pager or the empty-state layout appears, because the list arrives
 * asynchronously. The tests then check the status banner, the two-page switch buttons and their
 * background colours, and the screens opened for not-started, ended, new and running activities.
 * Merchant 1001 has activities in that fixture, while 1003 gets none.
 */
package cn.midelor.enterprise.ui.activity.marketing;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        // reset clears backend state left by other test classes, and the property points the
        // backend at the fixture file; tearDown clears the property so it does not leak into later
        // classes.
        BackendServer.shared().reset();
        System.setProperty("wbank.activities", "src/test/resources/backend/activities.json");
        MainApplication.merchantId = "1001";
        MainApplication.signKey = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("wbank.activities");
    }

    private ListView load() throws Exception {
        a = Robolectric.buildActivity(MarketingActivity.class, new Intent()).setup().get();
        pager = a.findViewById(R.id.viewpager);
        // Either view becoming visible means loading finished; waiting on the pager alone would
        // hang in the no-activities case, where it stays hidden.
        waitFor(() -> pager.isShown() || a.findViewById(R.id.lay_start).isShown());
        // The first pager page holds the list of running activities used by the tests.
        return (ListView) pager.getChildAt(0);
    }

    private int color(int id) {
        // Reads the solid fill of the button's GradientDrawable background, which is how its
        // selected or normal state is shown.
        return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Runs posted main-looper work so that the click's effects are visible before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsByStatusSwitchesPagesAndOpensScreens() throws Exception {
        ListView list = load();
        assertEquals("您有1个活动未开始", text(a, R.id.tv_noStart));
        assertEquals(View.GONE, a.findViewById(R.id.lay_start).getVisibility());
        // For merchant 1001 the fixture yields two running rows, plus the one not-started activity
        // that the banner counts.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("开业满200返30", ((TextView) row.findViewById(R.id.tv_active_name)).getText().toString());

        int selected = a.getResources().getColor(R.color.switch_selected);
        click(R.id.tv_full_send);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, color(R.id.tv_full_send));
        click(R.id.tv_scan_minus);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, color(R.id.tv_scan_minus));
        // After a swipe to the second page the first button brings the first page back.
        pager.setCurrentItem(1);
        // The swipe alone turns the first button back to the normal colour, so the colour follows
        // the current page and not only clicks.
        assertEquals(a.getResources().getColor(R.color.switch_normal), color(R.id.tv_scan_minus));
        click(R.id.tv_scan_minus);
        assertEquals(0, pager.getCurrentItem());

        click(R.id.ly_no_start);
        // Each button starts an activity, and the captured Intent is fed into a fresh build to
        // check the title it carries; the same NoStartActivity serves both the not-started and the
        // ended lists, told apart only by that Intent.
        Activity s = Robolectric.buildActivity(NoStartActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("未开始的活动", text(s, R.id.title));
        click(R.id.tv_stop);
        s = Robolectric.buildActivity(NoStartActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("已结束的活动", text(s, R.id.title));
        click(R.id.rightButLay);
        s = Robolectric.buildActivity(MarketingAddActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The new-activity screen opens with an empty name field.
        assertEquals("新增活动|", text(s, R.id.title) + "|" + text(s, R.id.tv_active_name));
    }

    @Test
    public void runningRowFetchesDetailsOrToastsError() throws Exception {
        ListView list = load();
        list.performItemClick(null, 0, 0);
        final Intent[] it = new Intent[1];
        // The detail fetch is asynchronous, so this polls until an Intent is started; the
        // one-element array lets the lambda hand the Intent out.
        waitFor(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
        // The fetched AwardModel travels in the Intent as a Serializable extra and is passed on to
        // the add screen.
        assertEquals(5000, ((AwardModel) it[0].getSerializableExtra("awardModel")).getMinMoney());
        MarketingAddActivity add = Robolectric.buildActivity(MarketingAddActivity.class, it[0]).setup().get();
        assertEquals("周末满50返5", text(add, R.id.tv_active_name));

        // The activity is gone from the backend by the time it is tapped.
        System.clearProperty("wbank.activities");
        // With the property cleared the backend no longer has the activities, so the second row's
        // fetch fails and only a toast results.
        list.performItemClick(null, 1, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noActivitiesShowsLayStartAndToasts() throws Exception {
        MainApplication.merchantId = "1003";
        load();
        // With no activities the pager is hidden and lay_start is shown instead.
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_start).getVisibility());
        click(R.id.ly_no_start);
        assertEquals("暂无未开始的活动", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_stop);
        assertEquals("暂无已结束的活动", ShadowToast.getTextOfLatestToast());
        // Both buttons only toast when their list is empty, and neither starts an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
