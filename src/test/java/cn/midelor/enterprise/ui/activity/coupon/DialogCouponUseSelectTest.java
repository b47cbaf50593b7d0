/*
 * Checks the coupon-use dialog: which radio button it preselects for a given ret value, and what
 * it reports to the callback when a row is tapped, with every report captured in the shared picked
 * buffer.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.RadioButton;

import cn.midelor.enterprise.wbank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogCouponUseSelectTest
{
    /**
     * Collects every callback as "r v;" across all dialogs shown in one test, so the final
     * assertion also proves the order of the calls.
     */
    private final StringBuilder picked = new StringBuilder();

    private Dialog show(int ret, boolean allowChecked)
    {
        DialogCouponUseSelect.show(RuntimeEnvironment.getApplication(), (r, v) -> picked.append(r + " " + v + ";"), ret);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(allowChecked, ((RadioButton)d.findViewById(R.id.rb_allow_use)).isChecked());
        assertEquals(!allowChecked, ((RadioButton)d.findViewById(R.id.rb_refuse_use)).isChecked());
        return d;
    }

    @Test
    public void preselectsByRetAndReportsTheTappedRow()
    {
        // ret 0 and 1 both preselect the allow button, while ret 2 preselects refuse.
        show(0, true);
        Dialog d = show(2, false);
        d.findViewById(R.id.ll_content1).performClick();
        // Tapping a row closes the dialog as well as reporting the choice.
        assertFalse(d.isShowing());
        show(1, true).findViewById(R.id.ll_content2).performClick();
        assertEquals("1 允许与其他优惠同时使用;2 不允许与其他优惠同时使用;", picked.toString());
    }
}
