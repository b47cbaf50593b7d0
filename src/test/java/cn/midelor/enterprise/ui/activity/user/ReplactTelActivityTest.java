/*
 * Tests the change-phone-number screen against BackendServer: a verification code is requested for
 * the new number, then that code and the current password confirm the change. setUp stores user
 * 2001 with phone 13800001111 and password pw123 under merchant 1001 and points MainApplication at
 * them. The tests check the resend countdown, the order of empty-field messages, the phone format
 * check, and that a backend error appears in a DialogInfoSdk without changing the stored phone.
 */
package cn.midelor.enterprise.ui.activity.user;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.wbank.R;

import com.minevio.pay.utils.DialogInfoSdk;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplactTelActivityTest {

    private static final String NEW_PHONE = "13900002222";

    private BackendServer server;

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.reset();
        server.merchantKey("1001", "k");
        user = new JSONObject().put("userId", "2001").put("phone", "13800001111").put("password", "pw123")
                .put("mchId", "1001");
        // The test keeps this JSONObject, so it sees the backend's change to the phone directly.
        server.table("user").put("2001", user);
        MainApplication.merchantId = "1001";
        MainApplication.phone = "13800001111";
    }

    private static void type(ReplactTelActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String toastAfterConfirm(ReplactTelActivity a) {
        a.findViewById(R.id.confirm).performClick();
        // Validation toasts are read after the main looper has run its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeThenConfirmChangesPhone() throws Exception {
        ReplactTelActivity a = Robolectric.buildActivity(ReplactTelActivity.class).setup().get();
        type(a, R.id.userPhone, NEW_PHONE);
        Button getCode = a.findViewById(R.id.getCode);
        getCode.performClick();
        // The button is disabled as soon as it is tapped, before the request completes.
        assertFalse(getCode.isEnabled());
        waitFor(() -> "获取验证码成功,请注意查收短信!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(getCode.getText().toString().matches("重新获取验证码\\d+秒"));
        // The backend records the code it sent, so the test can type the right one.
        String code = server.lastSms(NEW_PHONE);
        assertNotNull(code);
        // Advancing the looper clock by 61 seconds runs out the countdown, restoring the label and
        // enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(a, R.id.code, code);
        type(a, R.id.password_id, "pw123");
        a.findViewById(R.id.confirm).performClick();
        waitFor(a::isFinishing);
        assertEquals("手机号码切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, user.getString("phone"));
    }

    @Test
    public void emptyFieldsGetTheirMessages() {
        ReplactTelActivity a = Robolectric.buildActivity(ReplactTelActivity.class).setup().get();
        // Messages come in field order, phone then code then password, each only once the earlier
        // fields are filled.
        assertEquals("手机号码不能为空", toastAfterConfirm(a));
        type(a, R.id.userPhone, NEW_PHONE);
        assertEquals("验证码不能为空", toastAfterConfirm(a));
        type(a, R.id.code, "123456");
        assertEquals("密码不能为空", toastAfterConfirm(a));
        // Ten digits fail the format check, and the button stays enabled because no request is
        // sent.
        type(a, R.id.userPhone, "1390000222");
        a.findViewById(R.id.getCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("输入手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.getCode).isEnabled());
    }

    @Test
    public void serverErrorShowsInDialog() throws Exception {
        // Code 654321 is on record for the new number, so typing 000000 gets a code error from the
        // backend.
        server.sendSms(NEW_PHONE, "654321");
        ReplactTelActivity a = Robolectric.buildActivity(ReplactTelActivity.class).setup().get();
        type(a, R.id.userPhone, NEW_PHONE);
        type(a, R.id.code, "000000");
        type(a, R.id.password_id, "pw123");
        a.findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogInfoSdk);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("验证码错误", ((TextView) d.findViewById(R.id.sdk_dialog_content)).getText().toString());
        assertFalse(a.isFinishing());
        assertEquals("13800001111", user.getString("phone"));
    }
}
