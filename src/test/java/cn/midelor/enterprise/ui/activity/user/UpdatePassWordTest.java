/*
 * Tests the set-new-password screen: two matching entries update the stored password of the user
 * whose id is in MainApplication.userId, finish every activity in updatePwdActivities and start
 * WelcomeActivity. setUp stores user 1024 with password old and clears that list, so activities
 * from earlier tests are not finished again.
 */
package cn.midelor.enterprise.ui.activity.user;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.ui.activity.WelcomeActivity;
import cn.midelor.enterprise.wbank.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePassWordTest {

    private BackendServer server;

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.reset();
        user = new JSONObject().put("userId", "1024").put("phone", "13800001111").put("password", "old");
        server.table("user").put("1024", user);
        MainApplication.merchantId = "1001";
        MainApplication.userId = 1024;
        MainApplication.updatePwdActivities.clear();
    }

    private static UpdatePassWord typed(String pwd, String repeat) {
        UpdatePassWord a = Robolectric.buildActivity(UpdatePassWord.class).setup().get();
        ((TextView) a.findViewById(R.id.newPwd)).setText(pwd);
        ((TextView) a.findViewById(R.id.repeatPwd)).setText(repeat);
        // Confirms at once; callers wait or idle the looper for the result.
        a.findViewById(R.id.confirm).performClick();
        return a;
    }

    @Test
    public void equalPasswordsUpdateAndReturnToWelcome() throws Exception {
        Activity before = Robolectric.buildActivity(ReplactTelActivity.class).setup().get();
        // Any activity registered in this list is closed when the change succeeds.
        MainApplication.updatePwdActivities.add(before);
        UpdatePassWord a = typed("new456", "new456");
        waitFor(a::isFinishing);
        assertEquals("new456", user.getString("password"));
        assertTrue(before.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mismatchOrNoUserSendsNothing() throws Exception {
        UpdatePassWord a = typed("new456", "new457");
        shadowOf(Looper.getMainLooper()).idle();
        // Mismatched entries only toast, and no request is sent.
        assertEquals("两次密码不一致，请从新输入!!", ShadowToast.getTextOfLatestToast());
        // userId 0 makes the request fail even though the entries now match.
        MainApplication.userId = 0;
        ((TextView) a.findViewById(R.id.repeatPwd)).setText("new456");
        a.findViewById(R.id.confirm).performClick();
        // The sleep lets the background request finish before the looper posts its toast.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("修改密码失败!!", ShadowToast.getTextOfLatestToast());
        // Neither attempt changed the stored password or closed the screen.
        assertEquals("old", user.getString("password"));
        assertFalse(a.isFinishing());
    }
}
