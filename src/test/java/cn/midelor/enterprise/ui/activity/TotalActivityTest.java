/*
 * Checks the totals screen end to end: it shows today's date and a five-row list, takes a new date
 * from the picker, and opens the detail screens. The same activity instance carries through every
 * step, so the date view fetched at the start is also the one checked after the pick. The intents
 * captured from the two buttons are then used to build the detail screens, which confirms that
 * each one launches with its own title.
 */
package cn.midelor.enterprise.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.ui.activity.user.DealScatterFragmentActivity;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.wbank.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TotalActivityTest {

    @Test
    public void showsTodayPicksDateAndOpensDetails() {
        // A merchant id must be set before the activity is built, because the screen reads it
        // during setup.
        MainApplication.merchantId = "1001";
        TotalActivity a = Robolectric.buildActivity(TotalActivity.class, new Intent()).setup().get();
        TextView date = a.findViewById(R.id.ll_total_date_tv);
        // The date label is the YYMD form of the current time inside round brackets, as in "(" +
        // date + ")".
        assertEquals("(" + DateUtil.formatYYMD(System.currentTimeMillis()) + ")", date.getText().toString());
        ListView list = a.findViewById(R.id.total_listview);
        assertEquals(5, list.getAdapter().getCount());

        a.findViewById(R.id.total_search_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 0 is January; the picker is set to 15 January 2026.
        picker.updateDate(2026, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click only queues its work on the main looper, so the label changes after
        // idle() runs it.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar picked = Calendar.getInstance();
        // The expected label is built with the same Calendar fields and the same formatter, so the
        // time of day in the Calendar cannot change the result.
        picked.set(2026, 0, 15);
        assertEquals("(" + DateUtil.formatYYMD(picked.getTimeInMillis()) + ")", date.getText().toString());

        // Each click records exactly one started intent, so taking the next one after each click
        // pairs every button with its target.
        a.findViewById(R.id.totle_money_more_btn).performClick();
        Intent stream = shadowOf(a).getNextStartedActivity();
        assertEquals(DealStreamNew.class.getName(), stream.getComponent().getClassName());
        a.findViewById(R.id.deal_scatter_btn).performClick();
        Intent scatter = shadowOf(a).getNextStartedActivity();
        assertEquals(DealScatterFragmentActivity.class.getName(), scatter.getComponent().getClassName());

        // Each detail screen is built from the captured intent, so its title comes only from the
        // extras that the totals screen supplied.
        TemplateActivity s = Robolectric.buildActivity(DealStreamNew.class, stream).setup().get();
        assertEquals("交易流水", ((TextView) s.findViewById(R.id.title)).getText().toString());
        s = Robolectric.buildActivity(DealScatterFragmentActivity.class, scatter).setup().get();
        assertEquals("交易分布", ((TextView) s.findViewById(R.id.title)).getText().toString());
    }
}
