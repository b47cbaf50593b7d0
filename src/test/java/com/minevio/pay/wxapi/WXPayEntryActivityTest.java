/*
 * Drives WXPayEntryActivity with payment results as the WeChat app sends them, and checks what it
 * announces to the pay handler registered under 3. With errCode 0 the activity shows a
 * ProgressInfoDialog and queries the order of MainApplication.tokenId, which order() seeds in the
 * shared backend's payOrder table. Any other code is reported at once, with no query. Each message
 * is recorded as its what and obj, and await() also catches extra messages.
 */
package com.minevio.pay.wxapi;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import backend.BackendServer;

import com.minevio.pay.MainApplication;
import com.minevio.pay.R;
import com.minevio.pay.handle.PayHandlerManager;
import com.minevio.pay.utils.ProgressInfoDialog;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest
{
    /** what and obj of each message handler 3 received */
    private final List<String> notified = new ArrayList<String>();

    private BackendServer server;

    @Before
    public void setUp()
    {
        // The backend is shared by all tests, so reset() empties its tables and puts back its
        // routes before each one.
        server = BackendServer.shared();
        server.reset();
        // Registered on the main looper, which await() idles so that queued messages are recorded
        // before they are counted.
        PayHandlerManager.registerHandler(3, new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                notified.add(msg.what + " " + msg.obj);
            }
        });
        // The token selects the payOrder record the activity queries, and mchId matches the mchId
        // of the seeded record.
        MainApplication.tokenId = "TK-1";
        MainApplication.mchId = "M100";
    }

    private void order(String tokenId, String status) throws Exception
    {
        server.table("payOrder").put(tokenId, new JSONObject().put("mchId", "M100").put("status", status));
    }

    /** the Intent the WeChat app opens the entry activity with */
    private static Intent result(int errCode)
    {
        BaseResp resp = new BaseResp(5);
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The response's fields are written into the Bundle, which becomes the Intent's extras.
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
    }

    /** waits for the count of notifications, then a little longer for any more */
    private void await(int count) throws InterruptedException
    {
        waitFor(() -> notified.size() >= count);
        // The pause and idle give a second, unwanted message time to arrive, so the exact count
        // below rejects duplicates.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, notified.size());
    }

    @Test
    public void paidOrderIsAnnouncedOnceBehindTheProgressDialog() throws Exception
    {
        order("TK-1", "201");
        ActivityController<WXPayEntryActivity> controller =
            Robolectric.buildActivity(WXPayEntryActivity.class, result(0)).create();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressInfoDialog);
        assertTrue(progress.isShowing());
        // Status 201 is announced as what 4 with 支付成功, and the progress dialog is closed.
        await(1);
        assertEquals("4 支付成功", notified.get(0));
        assertFalse(progress.isShowing());

        // A second success result for the same activity yields -1 未支付, though the stored order is
        // unchanged.
        controller.newIntent(result(0));
        await(2);
        assertEquals("-1 未支付", notified.get(1));
    }

    @Test
    public void unpaidOrUnknownOrderIsReportedUnpaid() throws Exception
    {
        order("TK-1", "100");
        Robolectric.buildActivity(WXPayEntryActivity.class, result(0)).create();
        await(1);
        assertEquals("-1 未支付", notified.get(0));

        // No payOrder record exists for this token; it is reported like an unpaid order, and the
        // dialog still closes.
        MainApplication.tokenId = "TK-none";
        Robolectric.buildActivity(WXPayEntryActivity.class, result(0)).create();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(2);
        assertEquals("-1 未支付", notified.get(1));
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedOrCancelledPaymentIsReportedWithoutQuery() throws Exception
    {
        order("TK-1", "201");
        ActivityController<WXPayEntryActivity> controller =
            Robolectric.buildActivity(WXPayEntryActivity.class, result(-1)).create();
        controller.newIntent(result(-2));
        controller.newIntent(result(-5));
        await(3);
        // -1 gives a message beginning 支付错误 with a possible cause, -2 gives user cancelled and -5
        // gives the bare 支付错误. No dialog was ever shown, so none of them ran a query.
        assertTrue(notified.get(0).startsWith("5 支付错误,可能的原因：签名错误"));
        assertTrue(notified.get(1).startsWith("5 用户取消"));
        assertEquals("5 支付错误", notified.get(2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interruptPromptClosesWhenTheQueryEnds() throws Exception
    {
        order("TK-1", "201");
        Robolectric.buildActivity(WXPayEntryActivity.class, result(0)).create();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling opens a prompt asking whether to interrupt the trade but does not stop the
        // query: success is still announced, and both dialogs close.
        progress.findViewById(R.id.btn_progress_cancel).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("交易进行中，确认是否中断交易？", shadowOf(prompt).getMessage().toString());
        assertTrue(prompt.isShowing());
        await(1);
        assertEquals("4 支付成功", notified.get(0));
        assertFalse(prompt.isShowing());
        assertFalse(progress.isShowing());
    }
}
