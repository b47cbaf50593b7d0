/*
 * Shows a coupon in CoupondDetailActivity and checks the text built from its fields, the
 * placeholder colour, the share button and the QR web page for each coupon type and status. open()
 * fills in the shared coupon and the shop's contact details, so a test sets its own fields first
 * and then calls open().
 */
package cn.midelor.enterprise.ui.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.wbank.R;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoupondDetailActivityTest
{
    private CoupondDetailActivity a;

    private CouponModel c = new CouponModel();

    /**
     * type sets both the coupon's issueReceive and the issueReceiveShrae extra, and status sets
     * couponStatus.
     */
    private void open(int type, int status)
    {
        CouponTestKit.login(5, false);
        // The phone and address come from the signed-in shop, so they are set after login() and
        // before the screen is built.
        LocalAccountManager.getInstance().shopModel.linkPhone = "0755-8888";
        LocalAccountManager.getInstance().shopModel.address = "深南大道1号";
        c.couponId = 5;
        c.issueReceive = type;
        c.couponStatus = status;
        // 1250 is shown as "12.5 元" and a minAmount of 5000 as 50元, so both are in cents.
        c.discount = 1250;
        c.minAmount = 5000;
        c.endDate = new GregorianCalendar(2017, 0, 31).getTime();
        // the extras of CoupondDetailActivity.startActivity
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CoupondDetailActivity.class)
            .putExtra("couponModel", c).putExtra("issueReceiveShrae", Integer.valueOf(type));
        a = Robolectric.buildActivity(CoupondDetailActivity.class, it).setup().get();
    }

    private String text(int id)
    {
        return ((TextView)a.findViewById(id)).getText().toString();
    }

    private int shown(int id)
    {
        return a.findViewById(id).getVisibility();
    }

    private int placeholder()
    {
        // The placeholder's fill colour depends on the coupon type.
        return ((GradientDrawable)a.findViewById(R.id.iv_detal).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void saleCouponShowsItsRulesShopAndQrPage()
    {
        c.couponName = "午餐券";
        c.useDaysDefined = "周三半价";
        // Of these use days, only 1 and 3 produce lines, each in its own fixed wording, and 12
        // adds nothing.
        c.useDays = "1,3,12"; // 12 is no preset id
        c.otherLimt = "2";
        c.useHours = "1";
        open(1, 2);
        assertEquals("午餐券", text(R.id.tv_detal_title));
        assertEquals("面值 : 12.5 元", text(R.id.tv_detal_face));
        assertEquals("• 截止日期 : 2017-01-31\n• 周三半价\n• 周一至周五可用\n• 法定节假日可用\n• 每桌限用一张\n• 全天可用\n",
            text(R.id.tv_detal_explain));
        assertEquals("消费满50元方可使用一张", text(R.id.tv_detal_minAmounttxt));
        assertEquals("电话 : 0755-8888", text(R.id.tv_detal_edit_phone));
        assertEquals("地址 : 深南大道1号", text(R.id.tv_detal_edit_add));
        // A sale coupon is painted orange.
        assertEquals(0xFFF08A24, placeholder());
        // 0 is View.VISIBLE, so the share button shows for a sale coupon with status 2.
        assertEquals(0, shown(R.id.imgRight));
        WebView wb = a.findViewById(R.id.wv_code);
        String url = ApiConstant.BASE_URL_PORT + "coupons/CouponsAction_createQRCode.action?couponId=5";
        assertEquals(url, shadowOf(wb).getLastLoadedUrl());
        assertEquals(0, shown(R.id.dialog));
        // A load error replaces the QR page with the bundled error page and hides the loading view
        // (8 is GONE).
        shadowOf(wb).getWebViewClient().onReceivedError(wb, -2, "host lookup", url);
        assertEquals("file:///android_asset/error.htm", shadowOf(wb).getLastLoadedUrl());
        assertEquals(8, shown(R.id.dialog));
    }

    @Test
    public void giveCouponShowsItsRewardWithoutQrPageOrShare()
    {
        c.issueX = 10000;
        open(2, 2);
        // An issueX of 10000 reads as 100元, and the give count is 0 because issueY is never set.
        assertEquals("消费满50元方可使用一张,消费满100元赠送0张", text(R.id.tv_detal_minAmounttxt));
        // None of the rule fields are set, so only the end date line is listed.
        assertEquals("• 截止日期 : 2017-01-31\n", text(R.id.tv_detal_explain));
        assertEquals(8, shown(R.id.wv_code));
        assertEquals(8, shown(R.id.imgRight));
        // A give coupon is painted blue, and it shows neither the QR page nor the share button.
        assertEquals(0xFF3A8EE6, placeholder());
        // open() can be called again here: it refills the same coupon and builds a fresh screen in
        // place of the previous one.
        open(1, 3); // an overdue sale coupon is not shared
        assertEquals(8, shown(R.id.imgRight));
    }
}
