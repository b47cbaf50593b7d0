package cn.midelor.enterprise.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.ui.widget.WxCardDialog;
import cn.midelor.enterprise.wbank.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest
{
    /** The session a signed-in cashier of merchant 10001 has. */
    public static void signIn()
    {
        BackendServer.shared().reset();
        MainApplication.merchantId = "10001";
        MainApplication.userId = 7;
        MainApplication.realName = "张三";
        MainApplication.mchName = "测试商户";
        MainApplication.mchLogo = "";
        MainApplication.body = null;
        MainApplication.isAdmin = "0";
        MainApplication.isOrderAuth = "0";
        MainApplication.signKey = null;
    }

    /** A screen to start others from. */
    public static Activity caller()
    {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity that from asked for, as Android would. */
    public static <T extends Activity> T started(Activity from, Class<T> type)
    {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(type, it).setup().get();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception
    {
        for (int i = 0; i < 250 && !done.call(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    public static String barcode(ImageView iv) throws Exception
    {
        Bitmap b = ((BitmapDrawable)iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    public static String text(Activity a, int id)
    {
        return ((TextView)a.findViewById(id)).getText().toString();
    }

    public static int iconOf(Activity a, int id)
    {
        return shadowOf(((ImageView)a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Order card(String title, String type)
    {
        Order c = new Order();
        c.title = title;
        c.cardType = type;
        return c;
    }

    @Before
    public void setUp()
    {
        signIn();
    }

    @Test
    public void discountedOrderShowsAmountsCardsLogoAndBarcode() throws Exception
    {
        java.awt.image.BufferedImage logo = new java.awt.image.BufferedImage(6, 4, 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(logo, "png", png);
        BackendServer.shared().file("logo.png", png.toByteArray());
        MainApplication.mchLogo = ApiConstant.BASE_URL_PORT + "img/logo.png";
        Order order = new Order();
        order.orderNoMch = "20261215100012345";
        order.outTradeNo = "S8001";
        order.transactionId = "4200001";
        order.tradeType = MainApplication.PAY_ZFB_MICROPAY;
        order.money = 1234;
        order.daMoney = 200;
        order.wxCardList = Arrays.asList(card("满10减2", "CASH"), card("九折", "DISCOUNT"));

        Activity from = caller();
        PayResultActivity.startActivity(from, order);
        final PayResultActivity a = started(from, PayResultActivity.class);

        assertEquals("交易成功", text(a, R.id.title));
        assertEquals("20261215100012345", text(a, R.id.tv_code));
        assertEquals("20261215100012345", barcode((ImageView)a.findViewById(R.id.iv_code)));
        assertEquals("¥ 12.34", text(a, R.id.tx_receivable));
        assertEquals("实收金额", text(a, R.id.tx_receiv));
        assertEquals("¥ 2.00", text(a, R.id.tx_discount));
        assertEquals("¥ 14.34", text(a, R.id.tv_money));
        assertEquals("使用了2张优惠券", text(a, R.id.tx_vcard));
        assertEquals("支付宝条码支付", text(a, R.id.tv_bank));
        assertEquals("支付宝单号", text(a, R.id.wx_title_info));
        assertEquals(R.drawable.icon_alipay_color, iconOf(a, R.id.iv_pay_img));
        assertEquals("张三(7)", text(a, R.id.tv_pay_order));
        assertEquals("商品", text(a, R.id.body_info));

        waitFor(() -> ((ImageView)a.findViewById(R.id.logo_title)).getDrawable() != null);
        assertEquals(6, ((BitmapDrawable)((ImageView)a.findViewById(R.id.logo_title)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, a.findViewById(R.id.ll_pay_img).getVisibility());

        a.findViewById(R.id.card_lay).performClick();
        WxCardDialog dialog = (WxCardDialog)ShadowDialog.getLatestDialog();
        LinearLayout cards = (LinearLayout)dialog.findViewById(R.id.wx_card_list);
        assertEquals("满10减2（代金券）", ((TextView)cards.getChildAt(0)).getText().toString());
        assertEquals("九折（折扣券）", ((TextView)cards.getChildAt(1)).getText().toString());

        a.findViewById(R.id.iv_code).performClick();
        OneDiCodeActivity big = started(a, OneDiCodeActivity.class);
        assertEquals("20261215100012345", text(big, R.id.one_code_tv));
        assertEquals("20261215100012345", barcode((ImageView)big.findViewById(R.id.one_code_img)));

        a.findViewById(R.id.leftButtonLay).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void plainOrderHidesDiscountRowsCashierAndBarcode()
    {
        MainApplication.isAdmin = "1";
        MainApplication.body = "咖啡";
        Order order = new Order();
        order.tradeType = MainApplication.PAY_QQ_MICROPAY;
        order.tradeName = "QQ付款";
        order.money = 990;

        Activity from = caller();
        PayResultActivity.startActivity(from, order);
        PayResultActivity a = started(from, PayResultActivity.class);

        assertEquals("¥ 9.90", text(a, R.id.tx_receivable));
        for (int id : new int[] {R.id.money_lay, R.id.discount_lay, R.id.card_lay, R.id.lay_mch, R.id.logo_lay})
        {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertNull(((ImageView)a.findViewById(R.id.iv_code)).getDrawable());
        assertEquals("QQ付款", text(a, R.id.tv_bank));
        assertEquals("QQ钱包单号", text(a, R.id.wx_title_info));
        assertEquals(R.drawable.icon_qq_color, iconOf(a, R.id.iv_pay_img));
        assertEquals("咖啡", text(a, R.id.body_info));
        a.findViewById(R.id.confirm).performClick();
        assertTrue(a.isFinishing());
    }
}
