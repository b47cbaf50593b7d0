/*
 * Checks that CouponUserActivity pages through the users of one coupon until the server reports no
 * more, and that it tells the user when a coupon has no users at all. Each test signs in through
 * CouponTestKit, builds the screen with the couponId extra and waits until rows or a toast appear.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import static cn.midelor.enterprise.ui.activity.coupon.CouponTestKit.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.midelor.enterprise.ui.widget.PullDownListView;
import cn.midelor.enterprise.wbank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponUserActivityTest
{
    private ListView open(int couponId) throws Exception
    {
        // The sign-in resets the server, so each open() starts from the seeded users.
        login(5, false);
        // as CouponUserActivity.startActivity puts it: an Integer extra
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CouponUserActivity.class)
            .putExtra("couponId", Integer.valueOf(couponId));
        CouponUserActivity a = Robolectric.buildActivity(CouponUserActivity.class, it).setup().get();
        ListView lv = ((PullDownListView)a.findViewById(R.id.list)).mListView;
        // An empty first page shows a toast and no rows, so the wait accepts either outcome.
        waitFor(0, () -> rows(lv) > 0 || ShadowToast.shownToastCount() > 0);
        return lv;
    }

    @Test
    public void listsCouponUsersPageByPageUntilNoMore() throws Exception
    {
        ListView lv = open(1);
        assertEquals(10, rows(lv));
        // Position 1 is the first user, because position 0 is the pull header.
        TextView name = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_user_name);
        assertEquals("用户1", name.getText().toString());
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        // Coupon 1 has 11 users: ten on the first page and one on the second.
        waitFor(1500, () -> rows(lv) == 11);
        assertEquals(11, rows(lv));
        footer.performClick();
        // A third request brings nothing back, so the only result is a toast and the list stays at
        // 11 rows.
        waitFor(1500, () -> ShadowToast.shownToastCount() > 0);
        assertEquals("没有更多用户", ShadowToast.getTextOfLatestToast());
        assertEquals(11, rows(lv));
    }

    @Test
    public void couponWithoutUsersSaysSo() throws Exception
    {
        ListView lv = open(2);
        assertEquals("没有用户信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(lv));
    }
}
