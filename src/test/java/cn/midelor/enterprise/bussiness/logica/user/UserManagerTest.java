/*
 * Runs UserManager's account calls against the shared BackendServer: SMS codes, registration, data
 * checks, phone change, password reset, auth checks, agent applications, and signed body and
 * cashier requests. Each call reports through a RecordingListener. TestKit.done waits for success,
 * and waitFor is used where the outcome is an error or a result carried alongside a message.
 * Registration is the starting point for most tests. It fills the MainApplication session fields
 * that the later signed requests use.
 */
package cn.midelor.enterprise.bussiness.logica.user;

import static cn.midelor.enterprise.TestKit.*;
import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.ApplyInfo;
import cn.midelor.enterprise.bussiness.model.GoodsMode;
import cn.midelor.enterprise.bussiness.model.RequestResult;
import cn.midelor.enterprise.bussiness.model.UserModel;
import cn.midelor.enterprise.io.net.NetHelper;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest
{
    private BackendServer server;

    /**
     * signKey is cleared so each test starts unsigned. Only the signed test sets a key.
     */
    @Before
    public void setUp()
    {
        server = BackendServer.shared();
        server.reset();
        MainApplication.signKey = null;
    }

    /**
     * A result of 0 means the backend accepted the request and recorded an SMS code for the phone.
     */
    private void sendCode(String phone, String key) throws Exception
    {
        RecordingListener<Integer> code = new RecordingListener<>();
        UserManager.getRegisterCode(phone, key, code);
        assertEquals(Integer.valueOf(0), done(code).result);
    }

    /** Registers phone as a merchant through getRegisterCode and register; returns the model. */
    private UserModel register(String phone) throws Exception
    {
        sendCode(phone, "register");
        RecordingListener<UserModel> reg = new RecordingListener<>();
        UserManager.register(phone, "pw1", "pw1", "c9", server.lastSms(phone), reg);
        return done(reg).result;
    }

    /**
     * Scans the backend's user table for the phone. Returns null when no row matches.
     */
    private String userId(String phone) throws Exception
    {
        for (JSONObject u : server.table("user").values())
        {
            if (u.getString("phone").equals(phone))
            {
                return u.getString("userId");
            }
        }
        return null;
    }

    @Test
    public void registerSetsSessionOnlyWithTheRightCode() throws Exception
    {
        // Sentinel values that registration overwrites. merchantId still being "none" after a
        // wrong code shows that the session was left untouched.
        MainApplication.merchantId = "none";
        MainApplication.isAdmin = "0";
        sendCode("13800000001", "register");
        RecordingListener<UserModel> wrong = new RecordingListener<>();
        UserManager.register("13800000001", "pw1", "pw1", "c9", "x", wrong);
        waitFor(() -> wrong.error != null);
        assertEquals("验证码错误", wrong.error);
        assertEquals("none", MainApplication.merchantId);

        UserModel user = register("13800000001");
        // After a reset the only merchant row is the new one, so its key must equal the returned
        // merchantId.
        assertEquals(server.table("merchant").keySet().iterator().next(), user.merchantId);
        assertEquals(user.merchantId, MainApplication.merchantId);
        assertEquals("13800000001", MainApplication.phone);
        assertEquals("待审核", MainApplication.remark);
        assertEquals("1", MainApplication.isAdmin);
        assertEquals("c9", MainApplication.channelId);
    }

    @Test
    public void checkDataReportsTheServerMessage() throws Exception
    {
        UserModel mch = register("13800000002");
        UserModel model = new UserModel();
        model.phone = "13800000002";
        model.idNumber = "pw2";
        model.code = server.lastSms("13800000002");
        // "0" is not this phone's merchant, so the backend refuses with a message, and that
        // message becomes the listener's error.
        model.mchId = "0";
        RecordingListener<Boolean> refused = new RecordingListener<>();
        UserManager.checkData(model, refused);
        waitFor(() -> refused.error != null);
        assertEquals("商户号与手机号不符", refused.error);

        model.mchId = mch.merchantId;
        RecordingListener<Boolean> ok = new RecordingListener<>();
        UserManager.checkData(model, ok);
        assertEquals(true, done(ok).result);
        // The password stored on the backend takes the value passed in idNumber.
        assertEquals("pw2", server.table("user").get(userId("13800000002")).getString("password"));
    }

    @Test
    public void replasePhoneAndUpdatePdw() throws Exception
    {
        register("13800000003");
        // The code for a phone change is requested with the key "phoneCode" for the new number,
        // and is then read back from that number's SMS.
        sendCode("13900000003", "phoneCode");
        RecordingListener<Boolean> replaced = new RecordingListener<>();
        UserManager.replasePhone("13800000003", "13900000003", "pw1", server.lastSms("13900000003"), replaced);
        assertEquals(true, done(replaced).result);

        RecordingListener<Boolean> updated = new RecordingListener<>();
        // updatePdw reports both outcomes as success. The boolean result and the message in error
        // carry the outcome, so the test waits on succeeded, not on error.
        UserManager.updatePdw("pw3", userId("13900000003"), updated);
        waitFor(() -> updated.succeeded);
        assertEquals(true, updated.result);
        assertEquals("重置密码成功!", updated.error);
        RecordingListener<Boolean> unknown = new RecordingListener<>();
        UserManager.updatePdw("pw3", "1", unknown);
        waitFor(() -> unknown.succeeded);
        assertEquals(false, unknown.result);
        assertEquals("修改密码失败!", unknown.error);
    }

    @Test
    public void existAuthAnswersOrTimesOut() throws Exception
    {
        register("13800000004");
        RecordingListener<Integer> known = new RecordingListener<>();
        UserManager.existAuth(Long.valueOf(userId("13800000004")), 1, known);
        assertEquals(Integer.valueOf(1), done(known).result);

        // The route sleeps 1500 ms, far beyond the 300 ms read timeout set next. The request
        // therefore times out before the null reply is returned.
        server.route("employee/checkin_user", req -> {
            Thread.sleep(1500);
            return null;
        });
        // readTimeout is static, so it is saved and restored in finally. Without that, later tests
        // would keep the 300 ms limit.
        int timeout = NetHelper.readTimeout;
        NetHelper.readTimeout = 300;
        try
        {
            RecordingListener<Integer> slow = new RecordingListener<>();
            UserManager.existAuth(1L, 1, slow);
            waitFor(() -> slow.succeeded);
            // A timeout is delivered as a successful call whose result is
            // RequestResult.SERVICE_TIMEOUT, with a fixed message in error.
            assertEquals(Integer.valueOf(RequestResult.SERVICE_TIMEOUT), slow.result);
            assertEquals("请求服务连接超时，请稍候再试!", slow.error);
        }
        finally
        {
            NetHelper.readTimeout = timeout;
        }
    }

    @Test
    public void agentApplicationNamesTheCityAgent() throws Exception
    {
        ApplyInfo info = new ApplyInfo();
        info.setName("王五");
        info.setPhone("13700000005");
        info.setCity("深圳");
        info.setCompany("某公司");
        RecordingListener<Boolean> applied = new RecordingListener<>();
        // The stored application's phone becomes the agent phone returned for its city.
        UserManager.addApply(info, applied);
        assertEquals(true, done(applied).result);
        RecordingListener<String> agent = new RecordingListener<>();
        UserManager.getAgentPhone("深圳", agent);
        assertEquals("13700000005", done(agent).result);
    }

    @Test
    public void signedBodyAndCashierRequests() throws Exception
    {
        UserModel mch = register("13800000006");
        // The backend's key for this merchant is used as the signing key, so the signed requests
        // below pass the signature check.
        MainApplication.signKey = server.merchantKey(mch.merchantId);
        RecordingListener<Boolean> saved = new RecordingListener<>();
        UserManager.updateOrAddBody("咖啡", saved);
        assertEquals(true, done(saved).result);
        RecordingListener<GoodsMode> body = new RecordingListener<>();
        UserManager.queryBody(body);
        // Fields the backend leaves unset come back as empty strings in the serialized GoodsMode.
        assertEquals("{\"body\":\"咖啡\",\"status\":\"\",\"tmpName\":\"\"}", new Gson().toJson(done(body).result));

        // Eleven cashiers with one page of ten leave one cashier on page 2. The pageCount is 2,
        // and the last one added is the one on page 2.
        for (int i = 0; i < 11; i++)
        {
            UserModel cashier = new UserModel();
            cashier.phone = "1360000000" + i;
            cashier.realname = "收银员" + i;
            cashier.isRefundAuth = "1";
            RecordingListener<Boolean> added = new RecordingListener<>();
            UserManager.cashierAdd(cashier, added);
            assertEquals(true, done(added).result);
        }
        RecordingListener<List<UserModel>> page2 = new RecordingListener<>();
        UserManager.queryCashier(2, page2);
        List<UserModel> cashiers = done(page2).result;
        assertEquals(1, cashiers.size());
        assertEquals(2, cashiers.get(0).pageCount);
        assertEquals("收银员10", cashiers.get(0).getRealname());

        RecordingListener<Boolean> deleted = new RecordingListener<>();
        UserManager.cashierDelete(cashiers.get(0).getId(), deleted);
        assertEquals(true, done(deleted).result);
        RecordingListener<List<UserModel>> page1 = new RecordingListener<>();
        UserManager.queryCashier(1, page1);
        // After deleting the eleventh cashier, ten remain, so the first page reports a pageCount
        // of 1.
        assertEquals(1, done(page1).result.get(0).pageCount);

        // A key that differs from the merchant's makes the backend refuse the request. The refusal
        // arrives as a false result with the message "签名错误".
        MainApplication.signKey = "wrong";
        RecordingListener<Boolean> refused = new RecordingListener<>();
        UserManager.cashierDelete(cashiers.get(0).getId(), refused);
        waitFor(() -> refused.succeeded);
        assertEquals(false, refused.result);
        assertEquals("签名错误", refused.error);
    }
}
