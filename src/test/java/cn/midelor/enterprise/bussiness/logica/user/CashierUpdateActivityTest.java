/*
 * Opens CashierUpdateActivity under Robolectric. It checks that the shared title-bar template is
 * shown with the title "收银员", and that the back button finishes the activity.
 */
package cn.midelor.enterprise.bussiness.logica.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.wbank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CashierUpdateActivityTest
{
    @Test
    public void opensUnderTitleBarAndBackCloses()
    {
        // merchantId is set before setup, since the activity is created with whatever static value
        // is present.
        MainApplication.merchantId = "m1";
        ActivityController<CashierUpdateActivity> controller =
            Robolectric.buildActivity(CashierUpdateActivity.class).setup();
        CashierUpdateActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.template_layout));
        assertNotNull(activity.findViewById(R.id.cashier_view));
        assertEquals("收银员", ((TextView)activity.findViewById(R.id.title)).getText().toString());
        View back = activity.findViewById(R.id.leftButtonLay);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The click on the visible back area must finish the activity itself.
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
