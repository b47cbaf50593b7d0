package cn.midelor.enterprise.ui.activity.user;

import static cn.midelor.enterprise.ui.activity.PayResultActivityTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.ui.activity.OneDiCodeActivity;
import cn.midelor.enterprise.ui.widget.RefundDialog;
import cn.midelor.enterprise.wbank.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefundRecordOrderDetailsActivityTest
{
    private Order order = new Order();

    @Before
    public void setUp()
    {
        signIn();
        order.outTradeNo = "T1001";
        order.orderNoMch = "M20261215000077";
        order.tradeType = MainApplication.PAY_WX_NATIVE;
        order.client = "SPAY_IOS";
        order.body = "咖啡";
        order.money = 5000;
        order.totalFee = 5000L;
        order.userName = "小王";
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
        RefundDialog dialog = (RefundDialog)ShadowDialog.getLatestDialog();
        ((EditText)dialog.findViewById(R.id.refund_money_et)).setText(amount);
        dialog.findViewById(R.id.refund_ok).performClick();
        return dialog;
    }

    private static JSONObject kept() throws Exception
    {
        return BackendServer.shared().table("refund").get("T1001");
    }

    @Test
    public void showsOrderAndRefundsTheAmountChosen() throws Exception
    {
        MainApplication.signKey = "k9";
        BackendServer.shared().merchantKey("10001", "k9");
        final RefundRecordOrderDetailsActivity a = open();

        assertEquals("退款详情|苹果|M20261215000077|咖啡|¥50.00|¥10.00|小王(12)|退款已受理|微信扫码支付|张三(7)",
            texts(a, R.id.title, R.id.spay_pay_client, R.id.tv_code, R.id.body_info, R.id.tv_money, R.id.refund_money,
                R.id.refund_apply_peop, R.id.refund_status, R.id.pay_method, R.id.cashierText));
        assertEquals("M20261215000077", barcode(a, R.id.iv_code));
        assertEquals(R.drawable.icon_cancel_wechat, icon(a, R.id.iv_pay_img));
        a.findViewById(R.id.iv_code).performClick();
        assertEquals("M20261215000077", texts(started(a, OneDiCodeActivity.class), R.id.one_code_tv));

        refund(a, "12.5");
        waitFor(a::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("申请退款成功"));
        assertEquals(1250, kept().getLong("refundFee"));
    }

    @Test
    public void refundOverTheOrderOrRefusedKeepsTheScreen() throws Exception
    {
        RefundRecordOrderDetailsActivity a = open();
        RefundDialog dialog = refund(a, "50.01");
        waitFor(() -> "请输入正确的退款金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(kept());

        BackendServer.shared().table("refund").put("T1001", new JSONObject().put("refundFee", 4500));
        refund(a, "10");
        waitFor(() -> "退款金额超过可退金额".equals(ShadowToast.getTextOfLatestToast()));
        MainApplication.signKey = "wrong";
        BackendServer.shared().merchantKey("10001", "k9");
        refund(a, "1");
        waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(4500, kept().getLong("refundFee"));
    }

    @Test
    public void refundStatesAndApplicantFallback()
    {
        String[] texts = {"退款审核中", "退款已受理", "退款失败", "退款已受理"};
        for (int state = 0; state < 4; state++)
        {
            order.refundState = state;
            RefundRecordOrderDetailsActivity a = open();
            assertEquals(texts[state], texts(a, R.id.refund_status));
            assertEquals(state % 2 == 1 ? View.VISIBLE : View.GONE, a.findViewById(R.id.lay_refund_time).getVisibility());
        }
        MainApplication.isAdmin = "1";
        order.userName = "null";
        order.mchName = "总店";
        order.client = null;
        order.refundMoney = 0;
        order.tradeType = MainApplication.PAY_ZFB_NATIVE;
        RefundRecordOrderDetailsActivity a = open();
        assertEquals("总店(12)|UNKNOW|支付宝单号", texts(a, R.id.refund_apply_peop, R.id.spay_pay_client, R.id.wx_title_info));
        assertEquals(View.GONE, a.findViewById(R.id.cashierLay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.refund_money_layout).getVisibility());
        assertEquals(R.drawable.icon_alipay_color, icon(a, R.id.iv_pay_img));
        order.useId = null;
        assertEquals(View.GONE, open().findViewById(R.id.lay_refund_peo).getVisibility());
    }
}
