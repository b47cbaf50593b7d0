/*
 * Drives CouponActivity's shop coupon list against the backend server, which is reset at sign-in
 * to serve the seeded coupon table. The tests cover paging forward by offset, pull-to-refresh from
 * zero, the add prompt for an empty shop with a reload after an ok result, choosing between the
 * editor and the detail screen by role and status, and long-press deletion. open() sets the shared
 * activity and list fields, and every other helper reads them, so each test must call open()
 * first. Server tables and routes are changed in the middle of a test to produce empty, failing
 * and refused replies.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import static cn.midelor.enterprise.ui.activity.coupon.CouponTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.bussiness.model.SlideViewModel;
import cn.midelor.enterprise.ui.widget.PullDownListView;
import cn.midelor.enterprise.wbank.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest
{
    /**
     * Each test instance signs in as user 5, a cashier rather than a manager, and resets the
     * server before open() runs.
     */
    private BackendServer server = login(5, false);

    private CouponActivity a;

    private ListView lv;

    private ShadowActivity open(int shopId) throws Exception
    {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("shopId", shopId);
        a = Robolectric.buildActivity(CouponActivity.class, it).setup().get();
        // The rows live in the inner ListView of the PullDownListView, and its position 0 is the
        // pull header.
        lv = ((PullDownListView)a.findViewById(R.id.list)).mListView;
        // The first load ends either with rows or, when the shop has no coupons, with the add
        // popup, so the wait accepts either outcome.
        waitFor(0, () -> rows(lv) > 0 || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(a);
    }

    private String name(int position)
    {
        // Positions count the header row, so position 1 holds the first coupon.
        return ((SlideViewModel)lv.getItemAtPosition(position)).c.couponName;
    }

    @Test
    public void listsShopCouponsLoadsMoreByOffsetAndRefreshesFromZero() throws Exception
    {
        open(7);
        // A page holds ten coupons, so shop 7's first load fills exactly one page.
        assertEquals(10, rows(lv));
        assertEquals("券1", name(1));
        // The last adapter position is the load-more footer; the same view is clicked again later
        // and then checked for GONE.
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        footer.performClick();
        // The second page asks from offset 10 and brings the 2 remaining coupons, for 12 in total.
        waitFor(1500, () -> rows(lv) == 12);
        assertEquals("券11", name(11));
        footer.performClick(); // an empty later page only turns load-more off
        waitFor(1500, () -> footer.getVisibility() == View.GONE);
        assertEquals(View.GONE, footer.getVisibility());
        // An empty later page is not treated like an empty shop, so no add popup appears.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        pull();
        // A refresh asks from offset zero again and replaces the list, which brings it back to ten
        // rows.
        waitFor(1500, () -> rows(lv) == 10);
        assertEquals("券1", name(1));
        // From here on the list query answers with result "9", and its message is what the user
        // should see.
        server.route("coupons/CouponsAction_queryCouponList", req -> new JSONObject().put("result", "9").put("message", "系统繁忙"));
        pull(); // a failed refresh is told, and lets its header and the title's loading mark go
        // The header text returning to its idle label shows that the failed refresh released the
        // header.
        waitFor(1500, () -> "下拉刷新".equals(((TextView)lv.getAdapter().getView(0, null, lv)).getText().toString()));
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.rightLoading).getVisibility());
    }

    /** Drags down from the list's top, on past its first row, and lets go. */
    private void pull()
    {
        // The list is dragged from y 10 down to 900 in steps, with the last two events at the same
        // point, so the release happens at full pull distance.
        int[] ys = { 10, 300, 600, 900, 900 };
        for (int i = 0; i < 5; i++)
        {
            // The first event presses down, the last one lifts, and the events between them move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The event time is simply the step index, so the gesture has increasing timestamps.
            a.findViewById(R.id.list).dispatchTouchEvent(MotionEvent.obtain(0, i, action, 50, ys[i], 0));
        }
    }

    @Test
    public void emptyFirstPageOffersAddingAndAnOkAddReloads() throws Exception
    {
        // Shop 8 has no coupons, so open() returns once the add popup is showing.
        ShadowActivity sa = open(8);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.btn_pop_add).performClick();
        assertFalse(pop.isShowing());
        IntentForResult add = sa.getNextStartedActivityForResult();
        assertEquals(CouponAddActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(CouponActivity.REQUEST_CODE_ADD, add.requestCode);
        CouponAddActivity adding = Robolectric.buildActivity(CouponAddActivity.class, add.intent).setup().get();
        assertEquals("添加优惠券", ((TextView)adding.findViewById(R.id.title)).getText().toString());
        // A coupon for shop 8 is put straight into the server table, so any reload after this
        // point finds exactly one.
        server.table("coupon").put("99", new JSONObject("{couponId:99,shopId:8,couponName:新券,discount:100}"));
        // A cancelled result has to leave the list as it is, and the ok result that follows is the
        // one that reloads; the wait after it expects exactly one row.
        sa.receiveResult(add.intent, CouponActivity.RESULT_CANCELED, null);
        sa.receiveResult(add.intent, CouponActivity.RESULT_OK, null);
        waitFor(0, () -> rows(lv) == 1);
        assertEquals("新券", name(1));
        a.findViewById(R.id.rightButton).performClick();
        assertEquals(CouponActivity.REQUEST_CODE_ADD, sa.getNextStartedActivityForResult().requestCode);
        // With the only coupon gone, a refresh gets an empty first page.
        server.table("coupon").remove("99"); // a refresh that finds the shop empty clears the list and lets its header go
        pull();
        waitFor(1500, () -> rows(lv) == 0);
        assertEquals("下拉刷新", ((TextView)lv.getAdapter().getView(0, null, lv)).getText().toString());
    }

    @Test
    public void rowOpensEditorForManagerOrOwnerWhileWaitingElseDetail() throws Exception
    {
        // Each click starts exactly one activity, so the next started intent always belongs to the
        // row just clicked.
        ShadowActivity sa = open(7);
        // 券1 own WAIT, 券2 own ISSUE, 券3 someone else's NOPASS
        Class<?>[] expected = { CouponEditActivity.class, CoupondDetailActivity.class, CoupondDetailActivity.class };
        for (int p = 1; p <= 3; p++)
        {
            // performItemClick uses header-based positions, so p 1 to 3 are 券1 to 券3.
            lv.performItemClick(null, p, p);
            Intent it = sa.getNextStartedActivity();
            assertEquals(expected[p - 1].getName(), it.getComponent().getClassName());
            assertEquals("券" + p, ((CouponModel)it.getSerializableExtra("couponModel")).couponName);
        }
        // The child index subtracts the first visible position, because getChildAt only counts the
        // rows on screen.
        lv.getChildAt(2 - lv.getFirstVisiblePosition()).findViewById(R.id.tv_see_user).performClick(); // the row's swipe menu
        // The users screen receives the coupon's id, 2, under the couponId extra.
        assertEquals(2, sa.getNextStartedActivity().getSerializableExtra("couponId"));
        // Setting manager on the signed-in user takes effect at the next click, and then even
        // someone else's coupon opens the editor for a result.
        LocalAccountManager.getInstance().getLoggedUser().manager = true;
        lv.performItemClick(null, 3, 3);
        IntentForResult edit = sa.getNextStartedActivityForResult();
        assertEquals(CouponActivity.REQUEST_CODE_EDIT, edit.requestCode);
        CouponEditActivity editing = Robolectric.buildActivity(CouponEditActivity.class, edit.intent).setup().get();
        assertEquals("券3", ((TextView)editing.findViewById(R.id.tv_coupon_name)).getText().toString());
    }

    private void longPressOk(int position)
    {
        // A handled long press returns true, which stops a normal click from following it;
        // confirming is the second step.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position)); // no click after
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_ok).performClick();
    }

    @Test
    public void longPressDeletesOnlyOwnUnissuedCouponsAtTheBackend() throws Exception
    {
        open(7);
        longPressOk(2);
        longPressOk(3);
        // 券2 is already issued and 券3 belongs to someone else, so each refusal shows a toast
        // locally and nothing is sent to the server.
        waitFor(0, () -> ShadowToast.shownToastCount() == 2);
        assertEquals("对不起，您无法删除优惠券。", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(lv));
        longPressOk(1);
        waitFor(0, () -> server.table("coupon").get("1") == null);
        assertNull(server.table("coupon").get("1"));
        // The deleted row leaves the list, so 券2 moves up to position 1.
        assertEquals("券2", name(1));
        // After 券1 was removed, position 3 holds the fourth coupon, so deleting key "4" on the
        // server makes the backend refuse that row's delete.
        server.table("coupon").remove("4"); // the backend's refusal is told
        longPressOk(3);
        waitFor(0, () -> "优惠券不存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("优惠券不存在！", ShadowToast.getTextOfLatestToast());
        // The failed delete leaves the other coupons in the table untouched.
        assertNotNull(server.table("coupon").get("3"));
    }
}
