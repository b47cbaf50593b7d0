/*
 * Drives ApplyActivity, the agent application form, against the shared BackendServer. The tests
 * cover showing the agent phone for MainApplication.cityStr and submitting a filled form as an
 * agent row. Local validation must stop an empty name or a malformed phone before any request.
 * Each field's prompt icon and clear button also switch with its text. Submit goes through the
 * apple_but button, and the activity's answers are checked through the latest toast.
 */
package cn.midelor.enterprise.ui.activity;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.wbank.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.shared();
        server.reset();
        // merchantId is set and cityStr cleared before each activity is built, because the
        // activity reads both at creation.
        MainApplication.merchantId = "1001";
        MainApplication.cityStr = null;
    }

    private static void type(ApplyActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks submit and idles the main looper so that validation toasts are shown before the
     * latest one is read.
     */
    private static String toastAfterSubmit(ApplyActivity a) {
        a.findViewById(R.id.apple_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsAgentPhoneOfTheCity() throws Exception {
        // Seeds one agent row whose address matches the city, so the lookup by city finds its
        // phone.
        server.table("agent").put("1", new JSONObject().put("agentContactAddress", "杭州")
                .put("agentContactPhone", "0571-88886666"));
        MainApplication.cityStr = "杭州";
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        TextView tel = a.findViewById(R.id.agent_tel);
        // The agent phone is fetched asynchronously, so the test waits for the TextView to change
        // instead of checking once.
        waitFor(() -> "0571-88886666".contentEquals(tel.getText()));
    }

    @Test
    public void submitsFilledFormAndCloses() throws Exception {
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        type(a, R.id.userName, "王先生");
        type(a, R.id.phone, "13800001111");
        type(a, R.id.city, "宁波");
        type(a, R.id.ac, "宁波某某贸易");
        a.findViewById(R.id.apple_but).performClick();
        // A successful submit finishes the activity, so finishing marks the end of the request.
        waitFor(a::isFinishing);
        assertEquals("您提交申请已成功，稍候示例科技工作人员会主动与你联系!", ShadowToast.getTextOfLatestToast());
        // After the reset this is the only agent row, and all four fields of the form must be kept
        // in it.
        JSONObject kept = server.table("agent").values().iterator().next();
        assertEquals("王先生|13800001111|宁波|宁波某某贸易", kept.getString("agentContactName") + "|"
                + kept.getString("agentContactPhone") + "|" + kept.getString("agentContactAddress") + "|"
                + kept.getString("agentContactCompany"));
    }

    @Test
    public void emptyNameAndMalformedPhoneAreRefused() throws Exception {
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        type(a, R.id.phone, "13800001111");
        type(a, R.id.city, "宁波");
        type(a, R.id.ac, "宁波某某贸易");
        // The name field is left empty while the other fields are valid, so the name check is what
        // fails.
        assertEquals("称呼不能为空!", toastAfterSubmit(a));
        type(a, R.id.userName, "王先生");
        // Ten digits instead of eleven fails the phone format check.
        type(a, R.id.phone, "1380000111");
        assertEquals("输入手机号码格式不正确!", toastAfterSubmit(a));
        // Gives any request that might have been sent time to arrive, then drains the looper. Only
        // then is the absence of a stored row meaningful.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.table("agent").isEmpty());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void iconsFollowFocusedFieldAndClearButtonsEmptyIt() {
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        // Each row lists a field, its prompt icon and its clear button.
        int[][] rows = {{R.id.userName, R.id.iv_user_promt, R.id.iv_clearUser},
                {R.id.phone, R.id.iv_phone_promt, R.id.iv_clearPhone},
                {R.id.city, R.id.iv_city_promt, R.id.iv_clearCity},
                {R.id.ac, R.id.iv_ac_promt, R.id.iv_clearAc}};
        for (int[] row : rows) {
            TextView field = a.findViewById(row[0]);
            View promt = a.findViewById(row[1]), clear = a.findViewById(row[2]);
            // Focus is needed first, since only the focused field's icons react to text changes.
            assertTrue(field.requestFocus());
            field.setText("1");
            assertEquals(View.GONE, promt.getVisibility());
            assertEquals(View.VISIBLE, clear.getVisibility());
            clear.performClick();
            assertEquals("", field.getText().toString());
            assertEquals(View.VISIBLE, promt.getVisibility());
            assertEquals(View.GONE, clear.getVisibility());
        }
        // A change in a field without focus leaves its icons as they are.
        ((TextView) a.findViewById(R.id.userName)).setText("王");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_user_promt).getVisibility());
    }
}
