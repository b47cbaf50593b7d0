package cn.midelor.enterprise.bussiness.logica.order;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.threading.Executable;
import cn.midelor.enterprise.bussiness.logica.threading.ThreadHelper;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.AwardModel;
import cn.midelor.enterprise.bussiness.model.RequestResult;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.io.net.NetHelper;
import cn.midelor.enterprise.utils.SignUtil;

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
                params.put("mchId", MainApplication.merchantId);
                params.put("activeType", activeType);
                if (activeStatus != null) {
                    params.put("activeStatus", "" + activeStatus);
                }
                params.put("currentPage", "" + currentPage);
                params.put("pageSize", "" + ApiConstant.PAGE_SIZE);
                JSONObject data = post("spay/active/queryActiveList", params, listener);
                if (data == null) {
                    return null;
                }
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
                params.put("mchId", MainApplication.merchantId);
                params.put("activeId", activeId);
                JSONObject data = post("spay/active/queryActiveDetail", params, listener);
                if (data == null) {
                    return null;
                }
                return new Gson().fromJson(data.getString("data"), AwardModel.class);
            }
        }, listener);
    }

    /**
     * 发送签名后的请求；成功(result 200)时返回应答，否则把错误交给 listener 并返回 null。
     */
    private JSONObject post(String path, Map<String, String> params, UINotifyListener<?> listener) throws Exception {
        JSONObject json = new JSONObject(params);
        if (MainApplication.signKey != null && !"".equals(MainApplication.signKey)) {
            json.put("sign", SignUtil.getInstance().createSign(params, MainApplication.signKey));
        }
        RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT + path, json);
        result.setNotifyListener(listener);
        if (result.hasError() || result.data == null) {
            return null;
        }
        if (!"200".equals(result.data.optString("result"))) {
            result.returnErrorMessage();
            return null;
        }
        return result.data;
    }
}
