/*
 * Checks StaticCodeActivity, which shows a merchant's payment QR code. The code is a URL whose
 * parameters are signed with the merchant's key. setUp registers key k100 for merchant M100 on the
 * backend and uses the same key as signKey. code() then decodes the QR, splits the query and has
 * the backend verify the signature. The title button alternates between opening
 * SetCodeMoneyActivity and clearing a fixed amount. Saving writes the current code's image once
 * per distinct code.
 */
package cn.midelor.enterprise.ui.activity;

import static cn.midelor.enterprise.TestKit.waitFor;
import static cn.midelor.enterprise.ui.activity.coupon.CouponPayActivityTest.decodeQr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.wbank.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaticCodeActivityTest {
    private BackendServer server;

    private StaticCodeActivity a;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.reset();
        // The backend's key and signKey must match, or signOk would reject every code.
        server.merchantKey("M100", "k100");
        MainApplication.merchantId = "M100";
        MainApplication.userId = 7;
        MainApplication.signKey = "k100";
        MainApplication.mchName = "好运小店";
        MainApplication.body = null;
        a = Robolectric.buildActivity(StaticCodeActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), StaticCodeActivity.class)).setup().get();
    }

    /** The code's URL parameters, checked to be signed with the merchant's key. */
    private JSONObject code() throws Exception {
        String url = decodeQr((ImageView) a.findViewById(R.id.img));
        assertTrue(url, url.startsWith(ApiConstant.BASE_URL_PORT + "spay/payMoneyNew?"));
        JSONObject p = new JSONObject();
        // Each pair is split at its first '=', so a value containing '=' keeps the rest.
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
            p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        assertEquals("zh_cn", p.remove("fp-lang"));
        assertTrue(server.signOk(p));
        assertEquals(5 + (p.has("fixedMoney") ? 1 : 0), p.length());
        return p;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void titleButton() {
        a.findViewById(R.id.rightButLay).performClick();
    }

    /**
     * Opens SetCodeMoneyActivity from the intent the title button started, fills it in and
     * confirms. The looper is idled so the result reaches this screen before the next check.
     */
    private void setAmount(String money, String remark) {
        titleButton();
        Intent it = shadowOf(a).getNextStartedActivity();
        SetCodeMoneyActivity set = Robolectric.buildActivity(SetCodeMoneyActivity.class, it).setup().get();
        ((EditText) set.findViewById(R.id.et_money)).setText(money);
        ((EditText) set.findViewById(R.id.et_remark)).setText(remark);
        set.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.isFinishing());
    }

    /**
     * The toast record is reset so that waitFor sees only the toast from this save.
     */
    private String save() throws Exception {
        ShadowToast.reset();
        a.findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsSignedOpenAmountCode() throws Exception {
        JSONObject p = code();
        assertEquals("M100", p.get("mchId"));
        assertEquals("7", p.get("userId"));
        assertEquals(MainApplication.CLIENT, p.get("client"));
        // With MainApplication.body null, the code carries the default body "移动支付".
        assertEquals("移动支付", p.get("body"));
        assertFalse(p.has("fixedMoney"));
        assertEquals("好运小店", text(R.id.tx_company));
        assertEquals("设置金额", text(R.id.rightButLayText));
    }

    @Test
    public void setAmountDrawsFixedCodeAndTitleButtonClearsIt() throws Exception {
        JSONObject open = code();
        setAmount("12", "午餐");
        // An amount of 12 becomes fixedMoney "1200", in cents, and is shown as "¥12.00".
        assertEquals("1200", code().get("fixedMoney"));
        assertEquals("¥12.00", text(R.id.tx_money));
        assertEquals("午餐", text(R.id.tx_reMark));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tx_reMark).getVisibility());
        assertEquals("清除金额", text(R.id.rightButLayText));

        titleButton();
        // Clearing the amount must restore a code identical to the original open one.
        assertEquals(open.toString(), code().toString());
        assertEquals("", text(R.id.tx_money));
        assertEquals(View.GONE, a.findViewById(R.id.tx_money).getVisibility());
        assertEquals("设置金额", text(R.id.rightButLayText));
    }

    @Test
    public void setAmountRefusesNoAmount() {
        titleButton();
        SetCodeMoneyActivity set = Robolectric.buildActivity(SetCodeMoneyActivity.class,
            shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) set.findViewById(R.id.et_money)).setText("");
        set.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertEquals("", text(R.id.tx_money));
    }

    @Test
    public void savesEachCodeOnce() throws Exception {
        String saved = save();
        assertTrue(saved, saved.startsWith("保存成功,保存路径为"));
        String openPath = saved.substring("保存成功,保存路径为".length());
        assertTrue(new File(openPath).length() > 0);
        // Saving the same code a second time writes nothing and reports that the image already
        // exists.
        assertEquals("此收款二维码图片已存在", save());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_scan_but).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.confirm).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.leftButtonLay).getVisibility());

        // a fixed amount is a new code; cleared, the open code is saved under its own name again
        setAmount("12", "");
        String fixed = save();
        // A fixed-amount code is a different code, so it is saved to a path other than the open
        // code's.
        assertTrue(fixed, fixed.startsWith("保存成功") && !fixed.endsWith(openPath));
        assertEquals("清除金额", text(R.id.rightButLayText));
        titleButton();
        assertEquals("保存成功,保存路径为" + openPath, save());
    }

    /**
     * The switch hides the scan instructions and changes its own label; a second click restores
     * both.
     */
    @Test
    public void switchHidesAndShowsScanViews() {
        TextView but = a.findViewById(R.id.tv_scan_but);
        but.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.lay_scan).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_scan).getVisibility());
        assertEquals("显示扫码说明", but.getText().toString());
        but.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_scan).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_scan).getVisibility());
        assertEquals("只显示收款码", but.getText().toString());
    }
}
