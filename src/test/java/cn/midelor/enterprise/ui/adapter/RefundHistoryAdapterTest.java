/*
 * Checks the rows RefundHistoryAdapter builds in each list mode: refund history, stream refunds,
 * refund search, the order stream and card redemption. Each case makes a one-order adapter through
 * row(), which sets the search text and then asks for view 0 with no view to reuse. It then reads
 * the row's texts, icons and colours. order() fills every field a refund or stream row reads, so
 * each case changes only the number, pay type and state it tests.
 */
package cn.midelor.enterprise.ui.adapter;

import static cn.midelor.enterprise.ui.activity.PayResultActivityTest.texts;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.wbank.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class RefundHistoryAdapterTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private static final long TIME = 1765800000000L;

    private static final String EASY = DateUtil.getEasyTime(TIME);

    /** Number, money, time, state, list icon, mark. */
    private static final int[] ROW = {R.id.order_id_tv, R.id.sum_of_busines, R.id.refund_time_tv, R.id.refund_state_tv,
        R.id.refund_img_id, R.id.img_id};

    /**
     * Builds a fresh adapter on every call, so no case reuses another's view, and sets the search
     * text before the row is made.
     */
    private View row(int state, String search, Order order)
    {
        RefundHistoryAdapter adapter = new RefundHistoryAdapter(context, Arrays.asList(order), state);
        adapter.setSeachContent(search);
        return adapter.getView(0, null, new ListView(context));
    }

    private static int colour(View row, int id)
    {
        return ((TextView)row.findViewById(id)).getCurrentTextColor();
    }

    private static Order order(String no, String tradeType, int refundState)
    {
        Order o = new Order();
        o.outRefundNo = no;
        o.outTradeNo = no;
        o.tradeType = tradeType;
        o.refundState = refundState;
        // Refund rows are expected to show refundMoney (¥12.50) and search and stream rows to show
        // money (¥35.99), so the two values must differ.
        o.refundMoney = 1250;
        o.money = 3599;
        o.add_time = TIME;
        o.notify_time = TIME;
        return o;
    }

    @Test
    public void refundRowsShowNumberMoneyTimeStateAndSearchHighlight()
    {
        // State 0 reads 退款中 in orange under 申请时间：, and 2026121500R0001 is shown as R0001, without
        // its first ten characters.
        View r = row(RefundHistoryAdapter.REFUND_HISTORY_RECORD, "", order("2026121500R0001", MainApplication.PAY_WX_MICROPAY, 0));
        assertEquals("R0001|¥12.50|" + EASY + "|退款中|" + R.drawable.icon_list_wechat + "|-|申请时间：", texts(r, ROW[0], ROW[1],
            ROW[2], ROW[3], ROW[4], ROW[5], R.id.tuikuan_time_title));
        assertEquals(Color.parseColor("#ff7f00"), colour(r, R.id.refund_state_tv));

        r = row(RefundHistoryAdapter.ORDER_STREAM_REFUND_RECORD, "", order("R78", MainApplication.PAY_ALIPAY_WAP, 1));
        assertEquals("R78|¥12.50|" + EASY + "|退款已受理|" + R.drawable.icon_list_pay + "|" + R.drawable.icon_mark_code
            + "|受理时间：", texts(r, ROW[0], ROW[1], ROW[2], ROW[3], ROW[4], ROW[5], R.id.tuikuan_time_title));
        assertEquals(Color.BLACK, colour(r, R.id.refund_state_tv));

        // Search rows show money, not refundMoney, and leave the time title empty.
        r = row(RefundHistoryAdapter.REFUND_SEARCH, "0012", order("2026121500R0012R0012", MainApplication.PAY_JINGDONG, 2));
        assertEquals("R0012R0012|¥35.99|退款失败|" + R.drawable.icon_list_jd + "|", texts(r, ROW[0], ROW[1], ROW[3], ROW[4],
            R.id.tuikuan_time_title));
        // 0012 occurs in R0012R0012 at index 1 and again at index 6, yet a single span from 1 to 5
        // is expected, so only the first match is coloured.
        Spanned no = (Spanned)((TextView)r.findViewById(R.id.order_id_tv)).getText();
        ForegroundColorSpan[] spans = no.getSpans(0, no.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("1-5", no.getSpanStart(spans[0]) + "-" + no.getSpanEnd(spans[0]));
        assertEquals(context.getColor(R.color.refund_1), spans[0].getForegroundColor());
        // A null number with a search text gives an empty number rather than an exception.
        assertEquals("", texts(row(RefundHistoryAdapter.REFUND_SEARCH, "0012", order(null, null, 0)), ROW[0]));
        RefundHistoryAdapter reusing = new RefundHistoryAdapter(context, Arrays.asList(order("R1", null, 0), order("R2", null, 2)),
            RefundHistoryAdapter.REFUND_SEARCH); // a failed refund in a row that showed one in progress
        // Row 0 is handed back as the view to reuse for row 1, with no parent, and its state
        // colour must then equal that of the fresh failed row.
        assertEquals(colour(r, R.id.refund_state_tv), colour(reusing.getView(1, reusing.getView(0, null, null), null), R.id.refund_state_tv));
    }

    @Test
    public void streamAndCardRowsShowStateTextsAndColours()
    {
        Order paid = order("10001202612150000123", MainApplication.PAY_WX_SJPAY, 0);
        paid.tradeState = 3;
        paid.tradeStateText = "Paid";
        // notifyTime is a minute after add_time, so the expected time shows that the stream row
        // reads notifyTime.
        paid.notifyTime = "" + (TIME + 60000);
        // This 20-character trade number is expected without its first five characters, as
        // 202612150000123.
        View r = row(RefundHistoryAdapter.ORDER_STREAM, "", paid);
        assertEquals("202612150000123|¥35.99|" + DateUtil.getEasyTime(TIME + 60000) + "|Paid|"
            + R.drawable.icon_list_wechat_public + "|" + R.drawable.icon_mark_code, texts(r, ROW));
        assertEquals(context.getColor(R.color.setting_tx_color), colour(r, R.id.refund_state_tv));
        assertEquals(context.getColor(R.color.bg_color_text), colour(r, R.id.sum_of_busines));
        paid.affirm = 2; // a card's mark wins over the code mark
        assertEquals("" + R.drawable.icon_mark_card, texts(row(RefundHistoryAdapter.ORDER_STREAM, "", paid), R.id.img_id));

        Order unpaid = order("S12", MainApplication.PAY_QQ_NATIVE, 0);
        // tradeState 8 with no state text reads 未知 in stram_nopay_state.
        unpaid.tradeState = 8;
        r = row(RefundHistoryAdapter.ORDER_STREAM, "", unpaid);
        assertEquals("S12|¥35.99|" + EASY + "|未知|" + R.drawable.icon_list_qq + "|-", texts(r, ROW));
        assertEquals(context.getColor(R.color.stram_nopay_state), colour(r, R.id.refund_state_tv));

        Order card = new Order();
        card.cardCode = "C5566";
        card.title = "Fest";
        card.useTime = TIME;
        assertEquals("C5566|Fest|" + EASY + "|核销成功", texts(row(RefundHistoryAdapter.ORDER_HEXIAO, "", card), ROW[0],
            ROW[1], ROW[2], ROW[3]));
        // A useTime of 0 gives an empty time text.
        card.useTime = 0;
        assertEquals("", texts(row(RefundHistoryAdapter.ORDER_HEXIAO, "", card), ROW[2]));
    }
}
