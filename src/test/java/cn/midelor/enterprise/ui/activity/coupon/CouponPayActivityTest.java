/*
 * Runs CouponPayActivity against the shared backend server, which accepts only requests signed
 * with the merchant key registered in setUp. Amounts are built with order(), which derives the
 * paid amount as before minus discount. The tests then check how amounts are shown, the QR-code
 * pay path through ShowQRcodeActivity down to decoding the drawn code, the pay path without QR,
 * the refusal of a zero amount, and the error dialogs. Static settings on ApiConstant and
 * MainApplication are shared by every test, so setUp sets them fresh and tearDown restores the
 * base URL.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.CouponOrderInfo;
import cn.midelor.enterprise.bussiness.model.QRcodeInfo;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.ui.activity.ShowQRcodeActivity;
import cn.midelor.enterprise.wbank.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponPayActivityTest {
    private BackendServer server;

    private final String baseUrl = ApiConstant.BASE_URL_PORT;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // The reset empties the order table, so each test can take the single stored order as its
        // own.
        server.reset();
        server.merchantKey("M100", "k100");
        MainApplication.merchantId = "M100";
        MainApplication.userId = 7;
        // This sign key matches the one registered for M100 two lines above; a different key makes
        // the server refuse the request.
        MainApplication.signKey = "k100";
        // When true, pay asks the server for a QR code and moves to the QR screen; the no-QR test
        // switches it off.
        ApiConstant.isLocaltionQRcode = true;
    }

    @After
    public void tearDown() {
        // One test points the base URL at a closed port, so it is restored here to keep it from
        // affecting later tests.
        ApiConstant.BASE_URL_PORT = baseUrl;
    }

    public static String decodeQr(ImageView img) throws Exception {
        // This assumes the QR view holds a BitmapDrawable; it reads every ARGB pixel in row order
        // for the luminance source.
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
            // a drawn code, not a photo: read it whole, so no part of its data looks like a finder mark
            Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private static <T extends CouponOrderInfo> T order(T c, long before, long discount) {
        c.useId = "U1";
        c.beforeMoney = before;
        c.discountMoney = discount;
        // afterMoney is always derived here, so a test only chooses the amount before and the
        // discount.
        c.afterMoney = before - discount;
        return c;
    }

    private CouponPayActivity start(CouponOrderInfo c) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        if (c instanceof QRcodeInfo) {
            // The cast picks the startActivity overload for QRcodeInfo, which sends the QR data to
            // the pay screen.
            CouponPayActivity.startActivity(caller, (QRcodeInfo) c);
        } else {
            CouponPayActivity.startActivity(caller, c);
        }
        // The pay screen is built from the intent the caller started, so the extras the test sees
        // are exactly the ones startActivity packed.
        Intent it = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CouponPayActivity.class, it).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAmountsInFiguresAndChinese() {
        CouponPayActivity a = start(order(new CouponOrderInfo(), 100005, 1250));
        // 100005 shows as 1000.05, which means amounts are in cents.
        assertEquals("1000.05", text(a, R.id.tv_beforeMoney));
        assertEquals("壹仟元零伍分", text(a, R.id.tv_beforeMoney_up));
        // 1250 shows as 12.5, without a trailing zero, while the uppercase form ends in 整.
        assertEquals("12.5", text(a, R.id.tv_discountMoney));
        assertEquals("壹拾贰元伍角整", text(a, R.id.tv_discountMoney_up));
        // 100005 - 1250 = 98755, which shows as 987.55.
        assertEquals("987.55", text(a, R.id.tv_afterMoney));
        assertEquals("玖佰捌拾柒元伍角伍分", text(a, R.id.tv_afterMoney_up));
    }

    @Test
    public void payAsksForQrCodeAndShowsItWithTotal() throws Exception {
        final CouponPayActivity a = start(order(new QRcodeInfo(), 100000, 1245));
        a.findViewById(R.id.btn_pay).performClick();
        // After a successful QR request the pay screen finishes itself, so that is the signal the
        // test waits for.
        waitFor(() -> a.isFinishing());
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowQRcodeActivity.class.getName(), it.getComponent().getClassName());
        QRcodeInfo info = (QRcodeInfo) it.getSerializableExtra("qrcodeInfo");
        // 100000 - 1245 = 98755, and it is passed on as a string of cents.
        assertEquals("98755", info.totalMoney);
        JSONObject kept = server.table("order").values().iterator().next();
        assertEquals(98755, kept.getLong("money"));
        assertEquals(MainApplication.PAY_WX_NATIVE, kept.getString("tradeType"));

        ShowQRcodeActivity show = Robolectric.buildActivity(ShowQRcodeActivity.class, it).setup().get();
        assertEquals("总金额：¥987.55", text(show, R.id.tv_total_money));
        // The drawn code holds the order's uuId as the server stored it.
        assertEquals(kept.getString("uuId"), decodeQr((ImageView) show.findViewById(R.id.img_qrcode)));
    }

    @Test
    public void payWithoutQrCodeSubmitsTheOrder() throws Exception {
        ApiConstant.isLocaltionQRcode = false;
        CouponPayActivity a = start(order(new CouponOrderInfo(), 3000, 500));
        final View pay = a.findViewById(R.id.btn_pay);
        pay.performClick();
        // The button stops taking clicks while the request is in flight and only becomes clickable
        // again once it ends, which prevents a second order.
        assertFalse(pay.isClickable());
        waitFor(() -> pay.isClickable());
        JSONObject kept = server.table("order").values().iterator().next();
        assertEquals(2500, kept.getLong("money"));
        assertEquals("U1", kept.getString("useId"));
        // An order sent by this path is tagged with the client type ApiConstant.pad.
        assertEquals(ApiConstant.pad, kept.getString("clientType"));
        // Without QR the pay screen stays open after it submits.
        assertFalse(a.isFinishing());
    }

    @Test
    public void zeroAmountIsRefused() {
        // 1000 - 1000 = 0, and a zero amount is refused before anything is sent.
        CouponPayActivity a = start(order(new CouponOrderInfo(), 1000, 1000));
        a.findViewById(R.id.btn_pay).performClick();
        // The toast is posted on the main looper, so it appears only after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无法提交订单，订单金额不对。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(server.table("order").isEmpty());
    }

    @Test
    public void serverErrorShowsConfirmAndClosesProgress() throws Exception {
        // refused by the server: its error code is shown
        MainApplication.signKey = "wrong";
        CouponPayActivity a = start(order(new QRcodeInfo(), 1000, 100));
        a.findViewById(R.id.btn_pay).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The message view is the second child of the progress dialog's content root; it must be
        // light-coloured, with a luminance above 0.5.
        TextView waiting = (TextView) ((ViewGroup) ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(Color.luminance(waiting.getCurrentTextColor()) > 0.5f);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The server's 403 reply is added to the busy message as its error code.
        assertEquals("对不起，服务器繁忙！请稍候  错误码：403", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert also dismisses the progress dialog, while the pay screen stays open
        // so the user can try again.
        assertFalse(progress.isShowing());
        assertFalse(a.isFinishing());

        // no answer at all: no code
        ShadowAlertDialog.reset();
        // Port 1 on loopback refuses the connection, so there is no reply and no error code.
        ApiConstant.BASE_URL_PORT = "http://127.0.0.1:1/";
        a.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("对不起，服务器繁忙！请稍候",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
