/*
 * Tests the card verification detail screen, which shows an Order for a redeemed card, using the
 * launch and text helpers shared from PayResultActivityTest. card builds an order with a fixed
 * code, title, trade number and client; each test then changes the card type or user fields and
 * reopens the screen to see how the type-specific rows, client name and cashier line change.
 */
package cn.midelor.enterprise.ui.activity.user;

import static cn.midelor.enterprise.ui.activity.PayResultActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.ui.activity.DescriptionActivity;
import cn.midelor.enterprise.wbank.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationDetailsTest
{
    /**
     * The four rows whose texts depend on cardType: type name, value label, value and description.
     */
    private static final int[] FIELDS = {R.id.verification_detail_type, R.id.card_name, R.id.verification_detail_info,
        R.id.verification_tv_desc};

    @Before
    public void setUp()
    {
        signIn();
    }

    private static Order card(String type, String desc)
    {
        Order o = new Order();
        o.cardType = type;
        o.description = desc;
        o.cardCode = "C778899";
        o.title = "Fest";
        o.outTradeNo = "V1";
        o.client = "SPAY_AND";
        return o;
    }

    private static VerificationDetails open(Order o)
    {
        Activity from = caller();
        VerificationDetails.startActivity(from, o);
        return started(from, VerificationDetails.class);
    }

    @Test
    public void showsEachCardTypeAndOpensLongDescription()
    {
        Order cash = card("CASH", "Over 50 yuan, weekends too");
        // reduceCost 500 is shown as ¥5.00.
        cash.reduceCost = 500L;
        VerificationDetails a = open(cash);
        assertEquals("代金券|减免金额|¥5.00|Over 50 yuan, weekends too", texts(a, FIELDS));
        assertEquals("核销详情|C778899|Fest|V1|10001|核销成功|安卓|Zhang(7)", texts(a, R.id.title,
            R.id.verification_wx_tvOrderCode, R.id.verification_body_info, R.id.verification_order,
            R.id.verification_tvOrderCode, R.id.verification_tv_state, R.id.verification_client, R.id.verification_user));
        // For the CASH card tapping the description opens it in DescriptionActivity, while for the
        // discount card below the same tap starts nothing.
        a.findViewById(R.id.lay_desc).performClick();
        assertEquals(cash.description, texts(started(a, DescriptionActivity.class), R.id.description_tv));

        Order discount = card("discount", "10% off");
        // discount 80 is shown as 80%.
        discount.discount = 80;
        a = open(discount);
        assertEquals("折扣券|折扣|80%|10% off", texts(a, FIELDS));
        a.findViewById(R.id.lay_desc).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        Order gift = card("GIFT", null);
        gift.gift = "A cup";
        // A null description is shown as an empty text.
        assertEquals("礼品券|礼品|A cup|", texts(open(gift), FIELDS));

        Order groupon = card("GROUPON", "For two");
        groupon.dealDetail = "Two drinks";
        assertEquals("团购券|团购详情|Two drinks|For two", texts(open(groupon), FIELDS));
    }

    @Test
    public void clientAndCashierRules()
    {
        MainApplication.isAdmin = "1";
        Order o = card("GIFT", null);
        o.client = null;
        // A null client is shown as UNKNOW, and an empty outTradeNo gives '-' for order_lay.
        o.outTradeNo = "";
        o.userName = "Li";
        o.useId = "31";
        assertEquals("UNKNOW|Li(31)|-", texts(open(o), R.id.verification_client, R.id.verification_user, R.id.order_lay));
        // Once uid is set it replaces useId in brackets, giving Li(40).
        o.uid = 40;
        assertEquals("Li(40)", texts(open(o), R.id.verification_user));
        // A userName of the literal string "null" gives '-' for the cashier row.
        o.userName = "null";
        assertEquals("-", texts(open(o), R.id.cashierLay));
    }
}
