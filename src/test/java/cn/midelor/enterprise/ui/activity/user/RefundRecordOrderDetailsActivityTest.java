/*
 * Tests the refund record detail screen, which shows an Order's payment and refund fields and lets
 * the user ask for a further refund through RefundDialog. signIn, caller, started, texts and
 * barcode come from PayResultActivityTest: the screen is launched through its static startActivity
 * from a caller activity and then built from the Intent that was started. Refund requests go to
 * BackendServer, whose refund table, keyed by outTradeNo, records the refunded fee in hundredths
 * of a yuan, and outcomes are read from toasts.
 */
package cn.midelor.enterprise.ui.activity.user;

import static cn.midelor.enterprise.TestKit.waitFor;
import static cn.midelor.enterprise.ui.activity.PayResultActivityTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.ui.activity.OneDiCodeActivity;
import cn.midelor.enterprise.ui.widget.RefundDialog;
import cn.midelor.enterprise.wbank.R;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RefundRecordOrderDetailsActivityTest
{
    /**
     * A fresh order per test; setUp fills it so money 5000 reads as ¥50.00 and refundMoney 1000 as
     * ¥10.00.
     */
    private Order order = new Order();

    @Before
    public void setUp()
    {
        signIn();
        order.outTradeNo = "T1001";
        order.orderNoMch = "M20261215000077";
        order.tradeType = MainApplication.PAY_WX_NATIVE;
        order.client = "SPAY_IOS";
        order.money = 5000;
        order.totalFee = 5000L;
        order.userName = "Wang";
        order.useId = "12";
        order.refundMoney = 1000;
        order.refundState = 1;
    }

    private RefundRecordOrderDetailsActivity open()
    {
        Activity from = caller();
        RefundRecordOrderDetailsActivity.startActivity(from, order);
        return started(from, RefundRecordOrderDetailsActivity.class);
    }

    /** Asks for a refund of amount (yuan) through the screen's button and dialog. */
    private static RefundDialog refund(Activity a, String amount)
    {
        a.findViewById(R.id.btn_refund).performClick();
        // The dialog is taken as the latest one shown, so it must be the one the click just
        // opened.
        RefundDialog dialog = (RefundDialog)ShadowDialog.getLatestDialog();
        ((EditText)dialog.findViewById(R.id.refund_money_et)).setText(amount);
        dialog.findViewById(R.id.refund_ok).performClick();
        return dialog;
    }

    private static JSONObject kept()
    {
        // Null until a refund for T1001 has been recorded.
        return BackendServer.shared().table("refund").get("T1001");
    }

    private static void toast(String text) throws Exception
    {
        // Polls because the toast only follows a background request.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsOrderAndRefundsTheAmountChosen() throws Exception
    {
        MainApplication.signKey = "k9";
        // The app's sign key matches the one the backend holds for merchant 10001, so the request
        // is accepted.
        BackendServer.shared().merchantKey("10001", "k9");
        RefundRecordOrderDetailsActivity a = open();
        // For iv_pay_img texts yields the drawable resource id, which is why the wechat icon id
        // ends the expected string.
        assertEquals("退款详情|苹果|M20261215000077|¥50.00|¥10.00|Wang(12)|退款已受理|微信扫码支付|Zhang(7)|"
            + R.drawable.icon_cancel_wechat, texts(a, R.id.title, R.id.spay_pay_client, R.id.tv_code, R.id.tv_money,
                R.id.refund_money, R.id.refund_apply_peop, R.id.refund_status, R.id.pay_method, R.id.cashierText,
                R.id.iv_pay_img));
        assertEquals("M20261215000077", barcode(a, R.id.iv_code));
        a.findViewById(R.id.iv_code).performClick();
        // Tapping the barcode opens OneDiCodeActivity showing the same order number.
        assertEquals("M20261215000077", texts(started(a, OneDiCodeActivity.class), R.id.one_code_tv));

        refund(a, "12.5");
        waitFor(a::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("申请退款成功"));
        // The 12.5 yuan typed in is stored as 1250.
        assertEquals(1250, kept().getLong("refundFee"));
    }

    @Test
    public void refundOverTheOrderOrRefusedKeepsTheScreen() throws Exception
    {
        RefundRecordOrderDetailsActivity a = open();
        // 50.01 is over the ¥50.00 order; the first label in the row holding refund_max_tv must
        // still have the plain TextView colour.
        RefundDialog dialog = refund(a, "50.01");
        assertEquals(new TextView(dialog.getContext()).getCurrentTextColor(),
            ((TextView)((ViewGroup)dialog.findViewById(R.id.refund_max_tv).getParent()).getChildAt(0)).getCurrentTextColor());
        toast("请输入正确的退款金额");
        assertTrue(dialog.isShowing());
        assertNull(kept());
        // Seeding 4500 as already refunded leaves 500 refundable, so a further 10 yuan (1000) is
        // rejected by the backend.
        BackendServer.shared().table("refund").put("T1001", new JSONObject().put("refundFee", 4500));
        refund(a, "10");
        toast("退款金额超过可退金额");
        // A wrong sign key makes the backend refuse even a 1 yuan refund.
        MainApplication.signKey = "wrong";
        BackendServer.shared().merchantKey("10001", "k9");
        refund(a, "1");
        toast("签名错误");
        assertFalse(a.isFinishing());
        // None of the refused requests changed the stored fee or closed the screen.
        assertEquals(4500, kept().getLong("refundFee"));
    }

    @Test
    public void refundStatesAndApplicantFallback()
    {
        // States 0 and 2 give '-' for lay_refund_time while 1 and 3 give an empty string, so that
        // row depends on the state.
        String[] expected = {"退款审核中|-", "退款已受理|", "退款失败|-", "退款已受理|"};
        for (int state = 0; state < 4; state++)
        {
            order.refundState = state;
            assertEquals(expected[state], texts(open(), R.id.refund_status, R.id.lay_refund_time));
        }
        // With isAdmin "1" and userName the literal string "null", the applicant falls back to
        // mchName, and a null client is shown as UNKNOW.
        MainApplication.isAdmin = "1";
        order.userName = "null";
        order.mchName = "Shop";
        order.client = null;
        order.refundMoney = 0;
        order.tradeType = MainApplication.PAY_ZFB_NATIVE;
        assertEquals("Shop(12)|UNKNOW|支付宝单号|" + R.drawable.icon_alipay_color + "|-|-", texts(open(),
            R.id.refund_apply_peop, R.id.spay_pay_client, R.id.wx_title_info, R.id.iv_pay_img, R.id.cashierLay,
            R.id.refund_money_layout));
        // Without useId the whole applicant row gives '-'.
        order.useId = null;
        assertEquals("-", texts(open(), R.id.lay_refund_peo));
    }
}
