/*
 * Calls the coupon endpoints. Each public method builds a JSON body of string values, posts it
 * with NetHelper inside an Executable, and passes the outcome to the listener via ThreadHelper. A
 * call succeeds when its "result" field parses to 0; the payload then sits under "list" as a JSON
 * string, which Gson turns into models. On failure the method returns null after the RequestResult
 * has been bound to the listener, so error reporting goes through that result object.
 */
package cn.midelor.enterprise.bussiness.logica.coupon;

import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.logica.threading.Executable;
import cn.midelor.enterprise.bussiness.logica.threading.ThreadHelper;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.bussiness.model.CouponUseModel;
import cn.midelor.enterprise.bussiness.model.RequestResult;
import cn.midelor.enterprise.bussiness.model.SlideViewModel;
import cn.midelor.enterprise.bussiness.model.UserModel;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.io.net.NetHelper;
import cn.midelor.enterprise.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券管理：列表、删除、领取用户列表。currentPage 均为行偏移量。
 */
public class CouponManager {
    private static class Container {
        public static CouponManager instance = new CouponManager();
    }

    public static CouponManager getInstance() {
        return Container.instance;
    }

    /**
     * Shared parser: Date fields such as CouponModel.endDate must arrive as "yyyy-MM-dd HH:mm:ss"
     * text, or parsing throws out of execute.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * 查询门店的优惠券；couponName 不为 null 时按名称筛选。成功时返回列表(可能为空)，失败返回 null。
     */
    public void searchList(final int currentPage, final int shopId, final String couponName, final UINotifyListener<List<SlideViewModel>> listener) {
        Executable<List<SlideViewModel>> task = new Executable<List<SlideViewModel>>() {
            @Override
            public List<SlideViewModel> execute() throws Exception {
                // The logged-in user is read when the task runs, not when searchList is called.
                UserModel userModel = LocalAccountManager.getInstance().getLoggedUser();
                JSONObject json = new JSONObject();
                // Every number is sent as a string; for example, shopId 7 becomes "7".
                json.put("userId", "" + userModel.uId);
                json.put("merId", "" + userModel.merId);
                json.put("shopId", "" + shopId);
                // currentPage is a row offset: a caller already holding two pages of PAGE_SIZE
                // rows passes 2 × PAGE_SIZE, not 2.
                json.put("pageSize", "" + ApiConstant.PAGE_SIZE);
                json.put("currentPage", "" + currentPage);
                // A null name leaves the key out of the request instead of sending an empty
                // filter.
                if (couponName != null) {
                    json.put("couponName", couponName);
                }
                RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT + "coupons/CouponsAction_queryCouponList", json);
                // The listener is bound before the checks below, since those checks rely on the
                // result to report failures.
                result.setNotifyListener(listener);
                if (!result.hasError()) {
                    // getString throws if "result" is missing; any value other than 0 falls
                    // through to returnErrorMessage and a null return.
                    if (Utils.Integer.tryParse(result.data.getString("result"), -1) == 0) {
                        // "list" is read as a string and parsed with the shared Gson, so its JSON
                        // must be an array of coupon objects.
                        List<CouponModel> coupons = gson.fromJson(result.data.getString("list"), new TypeToken<List<CouponModel>>(){}.getType());
                        List<SlideViewModel> list = new ArrayList<SlideViewModel>();
                        // Each coupon is wrapped in a SlideViewModel through its c field; an empty
                        // array yields an empty list, not null.
                        for (CouponModel c : coupons) {
                            SlideViewModel m = new SlideViewModel();
                            m.c = c;
                            list.add(m);
                        }
                        return list;
                    }
                    result.returnErrorMessage();
                }
                return null;
            }
        };
        ThreadHelper.executeWithCallback(task, listener);
    }

    /**
     * 删除优惠券，成功返回 true，失败时 listener.onError 收到原因。
     */
    public void deleteCoupon(final int couponId, final UINotifyListener<Boolean> listener) {
        Executable<Boolean> task = new Executable<Boolean>() {
            @Override
            public Boolean execute() throws Exception {
                UserModel userModel = LocalAccountManager.getInstance().getLoggedUser();
                JSONObject json = new JSONObject();
                json.put("userId", "" + userModel.uId);
                json.put("couponId", "" + couponId);
                RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT + "coupons/CouponsAction_deleteCoupon", json);
                result.setNotifyListener(listener);
                if (!result.hasError()) {
                    // Success returns true; every failure path returns null, never false.
                    if (Utils.Integer.tryParse(result.data.getString("result"), -1) == 0) {
                        return true;
                    }
                    result.returnErrorMessage();
                }
                return null;
            }
        };
        ThreadHelper.executeWithCallback(task, listener);
    }

    /**
     * 查询领取了该优惠券的用户。成功时返回列表(可能为空)，失败返回 null。
     */
    public void searchCoupONUserList(final int currentPage, final Integer couponId, final UINotifyListener<List<CouponUseModel>> listener) {
        Executable<List<CouponUseModel>> task = new Executable<List<CouponUseModel>>() {
            @Override
            public List<CouponUseModel> execute() throws Exception {
                // Unlike searchList, this request carries no user or merchant fields; couponId is
                // sent as text, and a null Integer becomes "null".
                JSONObject json = new JSONObject();
                json.put("couponId", "" + couponId);
                json.put("pageSize", "" + ApiConstant.PAGE_SIZE);
                json.put("currentPage", "" + currentPage);
                RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT + "coupons/CouponsAction_queryCouponUserList", json);
                result.setNotifyListener(listener);
                if (!result.hasError()) {
                    if (Utils.Integer.tryParse(result.data.getString("result"), -1) == 0) {
                        // The parsed list is returned directly, so an empty array gives an empty
                        // list.
                        return gson.fromJson(result.data.getString("list"), new TypeToken<List<CouponUseModel>>(){}.getType());
                    }
                    result.returnErrorMessage();
                }
                return null;
            }
        };
        ThreadHelper.executeWithCallback(task, listener);
    }
}
