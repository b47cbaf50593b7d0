package cn.midelor.enterprise.ui.activity.user;

import static cn.midelor.enterprise.ui.activity.PayResultActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.ui.activity.DescriptionActivity;
import cn.midelor.enterprise.wbank.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationDetailsTest
{
    @Before
    public void setUp()
    {
        signIn();
    }

    private static Order card(String type)
    {
        Order o = new Order();
        o.cardType = type;
        o.cardCode = "C778899";
        o.title = "店庆券";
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

    private static final int[] FIELDS = {R.id.verification_detail_type, R.id.card_name, R.id.verification_detail_info,
        R.id.verification_tv_desc};

    @Test
    public void showsEachCardTypeAndOpensLongDescription()
    {
        Order cash = card("CASH");
        cash.reduceCost = 500L;
        cash.description = "满五十元可用，周末及节假日通用，不与其他优惠同享";
        VerificationDetails a = open(cash);
        assertEquals("代金券|减免金额|¥5.00|" + cash.description, texts(a, FIELDS));
        assertEquals("核销详情|C778899|店庆券|V1|10001|核销成功|安卓|张三(7)", texts(a, R.id.title,
            R.id.verification_wx_tvOrderCode, R.id.verification_body_info, R.id.verification_order,
            R.id.verification_tvOrderCode, R.id.verification_tv_state, R.id.verification_client, R.id.verification_user));
        a.findViewById(R.id.lay_desc).performClick();
        assertEquals(cash.description, texts(started(a, DescriptionActivity.class), R.id.description_tv));

        Order discount = card("discount");
        discount.discount = 80;
        discount.description = "九折券";
        a = open(discount);
        assertEquals("折扣券|折扣|80%|九折券", texts(a, FIELDS));
        a.findViewById(R.id.lay_desc).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        Order gift = card("GIFT");
        gift.gift = "咖啡一杯";
        assertEquals("礼品券|礼品|咖啡一杯|", texts(open(gift), FIELDS));

        Order groupon = card("GROUPON");
        groupon.description = "双人套餐";
        groupon.dealDetail = "含饮料两杯";
        assertEquals("团购券|团购详情|含饮料两杯|双人套餐", texts(open(groupon), FIELDS));
    }

    @Test
    public void clientAndCashierRules()
    {
        MainApplication.isAdmin = "1";
        Order o = card("GIFT");
        o.client = null;
        o.outTradeNo = "";
        o.userName = "小李";
        o.useId = "31";
        VerificationDetails a = open(o);
        assertEquals("UNKNOW|小李(31)", texts(a, R.id.verification_client, R.id.verification_user));
        assertEquals(View.GONE, a.findViewById(R.id.order_lay).getVisibility());
        o.uid = 40;
        assertEquals("小李(40)", texts(open(o), R.id.verification_user));
        o.userName = "null";
        assertEquals(View.GONE, open(o).findViewById(R.id.cashierLay).getVisibility());
    }
}
