/*
 * Checks the payment result screen PayResultActivity, and holds static helpers for other activity
 * tests. The helpers are signIn, caller, started, texts and barcode. A test builds an Order and
 * starts the screen from a bare caller activity. The displayed views are then compared as one
 * "|"-joined string from texts. A discounted Alipay order shows its amounts, coupon dialog, logo
 * and a decodable barcode. A plain QQ order hides the discount, cashier and logo rows. A second
 * startActivity delivers a new intent to the open screen.
 */
package cn.midelor.enterprise.ui.activity;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;
import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.wbank.R;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest
{
    @Before
    public void setUp()
    {
        signIn();
    }

    /** A signed-in cashier of merchant 10001; a fresh backend. */
    public static void signIn()
    {
        BackendServer.shared().reset();
        MainApplication.merchantId = "10001";
        MainApplication.userId = 7;
        MainApplication.realName = "Zhang";
        MainApplication.mchLogo = "";
        MainApplication.body = null;
        MainApplication.isAdmin = "0";
        MainApplication.isOrderAuth = "0";
        MainApplication.signKey = null;
    }

    /**
     * A bare launched activity, used only so that the intent it starts can be captured.
     */
    public static Activity caller()
    {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity that from asked for, as Android would. */
    public static <T extends Activity> T started(Activity from, Class<T> type)
    {
        // Builds the target from the intent the caller last started, so the intent extras reach
        // the new activity.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The texts of the views (a TextView's text, an ImageView's drawable id; GONE: "-"), joined by "|". */
    public static String texts(Object root, int... ids)
    {
        StringBuilder sb = new StringBuilder();
        for (int id : ids)
        {
            View v = root instanceof Activity ? ((Activity)root).findViewById(id) : ((View)root).findViewById(id);
            sb.append('|').append(v.getVisibility() == View.GONE ? "-" : v instanceof TextView ? ((TextView)v).getText()
                : v instanceof ImageView ? shadowOf(((ImageView)v).getDrawable()).getCreatedFromResId() : "");
        }
        // Drops the leading separator. Visible views that are neither a TextView nor an ImageView
        // contribute an empty string.
        return sb.substring(1);
    }

    /**
     * Reads the ImageView's bitmap pixels and decodes them with ZXing. This fails with an
     * exception if no code is found.
     */
    public static String barcode(Activity a, int id) throws Exception
    {
        Bitmap b = ((BitmapDrawable)((ImageView)a.findViewById(id)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /**
     * Goes through the public startActivity entry point, so the intent is built the same way
     * callers build it.
     */
    private static org.robolectric.android.controller.ActivityController<PayResultActivity> open(Order order)
    {
        Activity from = caller();
        PayResultActivity.startActivity(from, order);
        return Robolectric.buildActivity(PayResultActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    @Test
    public void discountedOrderShowsAmountsCardsLogoAndBarcode() throws Exception
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6 by 4 image (type 1 is TYPE_INT_RGB) is served as the merchant logo. Its width is
        // checked after the asynchronous load.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6, 4, 1), "png", png);
        BackendServer.shared().file("logo.png", png.toByteArray());
        MainApplication.mchLogo = ApiConstant.BASE_URL_PORT + "img/logo.png";
        Order order = new Order();
        order.orderNoMch = "20261215100012345";
        order.tradeType = MainApplication.PAY_ZFB_MICROPAY;
        // Amounts are in cents. 1234 received plus a discount of 200 gives the total of 14.34
        // expected below, shown as "¥ 12.34", "¥ 2.00" and "¥ 14.34".
        order.money = 1234;
        order.daMoney = 200;
        Order cash = new Order();
        cash.title = "Cut2";
        cash.cardType = "CASH";
        // Two cards give "使用了2张优惠券". Only the first has a title and type, and it is shown as
        // "Cut2（代金券）".
        order.wxCardList = Arrays.asList(cash, new Order());
        final PayResultActivity a = open(order).get();

        assertEquals("交易成功|20261215100012345|实收金额|¥ 12.34|¥ 2.00|¥ 14.34|使用了2张优惠券|支付宝条码支付|支付宝单号|Zhang(7)|商品|"
            + R.drawable.icon_alipay_color, texts(a, R.id.title, R.id.tv_code, R.id.tx_receiv, R.id.tx_receivable,
                R.id.tx_discount, R.id.tv_money, R.id.tx_vcard, R.id.tv_bank, R.id.wx_title_info, R.id.tv_pay_order,
                R.id.body_info, R.id.iv_pay_img));
        // The barcode image must encode orderNoMch exactly.
        assertEquals("20261215100012345", barcode(a, R.id.iv_code));
        // The logo arrives asynchronously from the backend, so the test waits for a drawable
        // before checking its width.
        waitFor(() -> ((ImageView)a.findViewById(R.id.logo_title)).getDrawable() != null);
        assertEquals(6, ((BitmapDrawable)((ImageView)a.findViewById(R.id.logo_title)).getDrawable()).getBitmap().getWidth());
        assertEquals("-", texts(a, R.id.ll_pay_img));

        a.findViewById(R.id.card_lay).performClick();
        ViewGroup cards = (ViewGroup)ShadowDialog.getLatestDialog().findViewById(R.id.wx_card_list);
        assertEquals(2, cards.getChildCount());
        assertEquals("Cut2（代金券）", ((TextView)cards.getChildAt(0)).getText().toString());
        // The card entries must use the same text color as the first child of the list's parent.
        assertEquals(((TextView)cards.getChildAt(0)).getCurrentTextColor(),
            ((TextView)((ViewGroup)cards.getParent()).getChildAt(0)).getCurrentTextColor());
        // The coupon dialog is sized to 85% of the screen width, truncated to an int.
        assertEquals((int)(a.getResources().getDisplayMetrics().widthPixels * 0.85),
            ShadowDialog.getLatestDialog().getWindow().getAttributes().width);

        // Tapping the barcode opens OneDiCodeActivity, which shows the same number as text and as
        // a larger barcode.
        a.findViewById(R.id.iv_code).performClick();
        OneDiCodeActivity big = started(a, OneDiCodeActivity.class);
        assertEquals("20261215100012345", texts(big, R.id.one_code_tv));
        assertEquals("20261215100012345", barcode(big, R.id.one_code_img));
        a.findViewById(R.id.leftButtonLay).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void plainOrderHidesDiscountRowsCashierAndBarcode()
    {
        MainApplication.isAdmin = "1";
        MainApplication.body = "Tea";
        Order order = new Order();
        order.tradeType = MainApplication.PAY_QQ_MICROPAY;
        order.tradeName = "QQ pay";
        // 990 cents is shown as "¥ 9.90". With no discount or cards, those rows are hidden.
        order.money = 990;
        org.robolectric.android.controller.ActivityController<PayResultActivity> c = open(order);
        PayResultActivity a = c.get();

        assertEquals("¥ 9.90|QQ pay|QQ钱包单号|Tea|" + R.drawable.icon_qq_color + "|-|-|-|-|-", texts(a, R.id.tx_receivable,
            R.id.tv_bank, R.id.wx_title_info, R.id.body_info, R.id.iv_pay_img, R.id.money_lay, R.id.discount_lay,
            R.id.card_lay, R.id.lay_mch, R.id.logo_lay));
        // No orderNoMch is set, so no barcode is drawn.
        assertNull(((ImageView)a.findViewById(R.id.iv_code)).getDrawable());

        // A second payment while this screen is in the task brings it to the front with the new order.
        Order next = new Order();
        next.tradeType = MainApplication.PAY_ZFB_MICROPAY;
        next.money = 100;
        PayResultActivity.startActivity(a, next);
        // Pausing, delivering the captured intent with newIntent and resuming mirrors how Android
        // brings an existing instance to the front.
        c.pause().newIntent(shadowOf(a).getNextStartedActivity()).resume();
        // The same activity now shows the new order: 100 cents as "¥ 1.00" and Alipay as the pay
        // type.
        assertEquals("¥ 1.00|支付宝条码支付", texts(a, R.id.tx_receivable, R.id.tv_bank));
        a.findViewById(R.id.confirm).performClick();
        assertTrue(a.isFinishing());
    }
}
