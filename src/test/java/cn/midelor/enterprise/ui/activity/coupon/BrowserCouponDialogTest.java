/*
 * Shows a coupon in BrowserCouponDialog and checks how each field is rendered and that the ok
 * button closes the dialog and notifies the listener. The listener writes into a shared
 * StringBuilder, so the test can check the exact order and count of callbacks.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.wbank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserCouponDialogTest
{
    private final StringBuilder calls = new StringBuilder();

    /**
     * Looks the view up in whichever dialog was shown last, so this is only valid after show().
     */
    private TextView tv(int id)
    {
        return (TextView)ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void showsTheCouponAndOkTellsTheListener()
    {
        CouponModel c = new CouponModel();
        // A discount of 1250 is expected to display as "12", with only the whole units shown and
        // the fraction dropped.
        c.discount = 1250;
        // The count shows as used/total, so 50 coupons with none taken becomes "0/50".
        c.couponCount = 50;
        c.couponName = "午餐券";
        c.strStartDate = "6.1";
        c.strEndDate = "6.30";
        // Each listed day number turns into a weekday name: 1,3,6,7 become Monday, Wednesday,
        // Saturday and Sunday, each followed by a space.
        c.weekDays = "1,3,6,7";
        // Colour scheme 2 is expected to paint the name in #336600 and the date range in #428400.
        c.color = 2;
        BrowserCouponDialog.show(RuntimeEnvironment.getApplication(), c, new BrowserCouponDialog.ConfirmListener()
        {
            public void ok()
            {
                calls.append("ok");
            }

            public void cancel()
            {
                calls.append("cancel");
            }
        });
        assertEquals("12", tv(R.id.tv_money).getText().toString());
        assertEquals("0/50", tv(R.id.tv_number).getText().toString());
        assertEquals("午餐券", tv(R.id.tv_info1).getText().toString());
        assertEquals("6.1至6.30", tv(R.id.tv_datetime).getText().toString());
        assertEquals(" 使用期限：星期一 星期三 星期六 星期日 ", tv(R.id.tv_info2).getText().toString());
        // 8 is View.GONE.
        assertEquals(8, tv(R.id.tv_info4).getVisibility());
        assertEquals(Color.parseColor("#336600"), tv(R.id.tv_info1).getCurrentTextColor());
        assertEquals(Color.parseColor("#428400"), tv(R.id.tv_datetime).getCurrentTextColor());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ok).performClick();
        assertFalse(d.isShowing());
        // Only "ok" appears in the log, which shows that cancel was not also called when the
        // dialog closed.
        assertEquals("ok", calls.toString());
    }
}
