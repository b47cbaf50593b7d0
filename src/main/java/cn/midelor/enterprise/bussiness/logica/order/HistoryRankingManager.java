/*
 * Fetches marketing activity lists and details. Each method builds a parameter map and sends it
 * through OrderManager.post, which adds the merchant and user fields, signs the map, and returns
 * the reply only when its result is "200". The activity data sits under "data" as a JSON string
 * that Gson parses.
 */
package cn.midelor.enterprise.bussiness.logica.order;

import cn.midelor.enterprise.bussiness.logica.threading.Executable;
import cn.midelor.enterprise.bussiness.logica.threading.ThreadHelper;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.AwardModel;
import cn.midelor.enterprise.io.net.ApiConstant;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 营销活动：活动列表、活动详情
 */
public class HistoryRankingManager {
    private static class Container {
        public static HistoryRankingManager instance = new HistoryRankingManager();
    }

    public static HistoryRankingManager getInstance() {
        return Container.instance;
    }

    /**
     * 查询某类型的活动列表。activeStatus 为 null 时不按状态筛选；currentPage 是已加载的条数。
     */
    public void getActiveList(final String activeType, final Integer activeStatus, final int currentPage, final UINotifyListener<List<AwardModel>> listener) {
        ThreadHelper.executeWithCallback(new Executable<List<AwardModel>>() {
            @Override
            public List<AwardModel> execute() throws Exception {
                Map<String, String> params = new HashMap<String, String>();
                params.put("activeType", activeType);
                // A null status leaves the key out instead of sending the text "null".
                if (activeStatus != null) {
                    params.put("activeStatus", "" + activeStatus);
                }
                // currentPage counts rows already loaded; for example, it is 40 after two pages
                // when PAGE_SIZE is 20.
                params.put("currentPage", "" + currentPage);
                params.put("pageSize", "" + ApiConstant.PAGE_SIZE);
                // With codeAsError false, a non-200 reply is reported through the result's message
                // and null comes back here.
                JSONObject data = OrderManager.post("spay/active/queryActiveList", params, listener, false);
                if (data == null) {
                    return null;
                }
                // A new default Gson is used, so dates are not parsed with CouponManager's
                // pattern.
                return new Gson().fromJson(data.getString("data"), new TypeToken<List<AwardModel>>() {
                }.getType());
            }
        }, listener);
    }

    /**
     * 查询一个活动的详情
     */
    public void queryActiveDetais(final String activeId, final UINotifyListener<AwardModel> listener) {
        ThreadHelper.executeWithCallback(new Executable<AwardModel>() {
            @Override
            public AwardModel execute() throws Exception {
                Map<String, String> params = new HashMap<String, String>();
                params.put("activeId", activeId);
                JSONObject data = OrderManager.post("spay/active/queryActiveDetail", params, listener, false);
                if (data == null) {
                    return null;
                }
                // Here "data" holds a single object, not an array.
                return new Gson().fromJson(data.getString("data"), AwardModel.class);
            }
        }, listener);
    }
}
