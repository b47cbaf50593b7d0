/*
 * Sets up the signed-in user and the backend that the coupon tests run against, and gives them a
 * way to wait for work in the background and a row count that ignores the list's extra views.
 * login() has to run before any coupon screen is built, because it writes the static merchant and
 * user state that those screens read.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.TestKit;
import cn.midelor.enterprise.bussiness.model.UserModel;
import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Sign-in and waiting shared by the coupon screen tests. */
class CouponTestKit
{
    /** Signs in as user uid, a manager or a cashier; the reset stand-in serves src/test/resources/coupons.json. */
    static BackendServer login(int uid, boolean manager)
    {
        // Every coupon test works under merchant "m1" and merchant id 1.
        MainApplication.merchantId = "m1";
        UserModel u = LocalAccountManager.getInstance().getLoggedUser();
        u.uId = uid;
        u.merId = 1;
        // A userType of 1 stands for a manager; initRole() must run after this so the role flags
        // are derived again from the new type.
        u.userType = manager ? 1 : UserModel.USER_TYPE_CASHIER;
        u.initRole();
        // The server reads the seed file path from this property, so it has to be set before the
        // reset below.
        System.setProperty("wbank.coupons", CouponTestKit.class.getResource("/coupons.json").getPath());
        BackendServer s = BackendServer.shared();
        // The reset brings back the seeded tables, so edits made to them in an earlier test do not
        // carry over.
        s.reset();
        return s;
    }

    /** Lets the screens' delayed runnables (ms) run, then waits up to 5 s for done. */
    static void waitFor(int ms, BooleanSupplier done) throws InterruptedException
    {
        // Posted work that is due within ms runs first, and only after that does the loop poll
        // done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        TestKit.waitFor(done);
    }

    /** Rows of a PullDownListView's list, without its header and footer. */
    static int rows(ListView lv)
    {
        // In a PullDownListView's list this subtracts the pull header and the load-more footer,
        // which leaves only the data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }
}
