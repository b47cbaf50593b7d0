/*
 * Sends shop requests to the server as background tasks: adding or updating a shop with its
 * picture, looking one up, and deleting one. Each method builds a JSON body from the logged-in
 * user and its own arguments and posts it with NetHelper.httpsPost inside an Executable. It then
 * maps the server's numeric "result" field to a return value or an onError message. The task and
 * listener go to ThreadHelper.executeWithCallback, which decides the thread the listener hears on.
 * The only state written outside a request is MainApplication.shopID, set after a successful add.
 */
package cn.midelor.enterprise.bussiness.logica.shop;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.logica.threading.Executable;
import cn.midelor.enterprise.bussiness.logica.threading.ThreadHelper;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.RequestResult;
import cn.midelor.enterprise.bussiness.model.ShopModel;
import cn.midelor.enterprise.bussiness.model.UserModel;
import cn.midelor.enterprise.io.database.access.ShopInfoDB;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.io.net.NetHelper;
import cn.midelor.enterprise.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class ShopManager {
    /**
     * Holder class: the JVM initialises it, and so creates the single instance, on the first
     * getInstance call.
     */
    private static class Container {
        public static ShopManager instance = new ShopManager();
    }
    
    public static ShopManager getInstance() {
        return Container.instance;
    }
    
    public void addShow(final ShopModel shopModel, final boolean isAdd, final String picPath, final UINotifyListener<Boolean> listener) {
        Executable<Boolean> task = new Executable<Boolean>() {
            @Override
            public Boolean execute() throws Exception {
                UserModel userModel = LocalAccountManager.getInstance().getLoggedUser();
                // This runs before the request is sent, so the local shop record is removed
                // whether or not the save later succeeds.
                ShopInfoDB.getInstance().deleteById();               
                JSONObject json = new JSONObject();
                json.put("userId",""+userModel.uId);
                json.put("merId",""+userModel.merId);
                json.put("shopName",shopModel.shopName);
                json.put("shopTypeId", ""+shopModel.shopTypeId);
                json.put("startTime", shopModel.strStartTime);
                json.put("endTime", shopModel.strEndTime);
                json.put("address",shopModel.address);
                json.put("shopPic", shopModel.shopPic);
                json.put("linkPhone", ""+shopModel.linkPhone);
                json.put("city", shopModel.city);
                json.put("trafficInfo", shopModel.trafficInfo);
                json.put("attachInfo", shopModel.attachInfo);
                String url;
                // isAdd picks the endpoint, and only the update request carries shopId to say
                // which shop to change.
                if (isAdd) {
                    url = ApiConstant.BASE_URL_PORT+"shop/ShopAction_addShop";
                } else {
                    url = ApiConstant.BASE_URL_PORT+"shop/ShopAction_updateShop";
                    json.put("shopId", ""+shopModel.shopId);
                }
                // shopPic goes into the JSON body and is also passed, with picPath, as the last
                // two arguments of httpsPost. The other two requests pass null for both.
                RequestResult result = NetHelper.httpsPost(url, json,
                        shopModel.shopPic,picPath);
                result.setNotifyListener(listener);
                if (!result.hasError()) {
                    // A missing or non-numeric "result" parses to -1 and is handled like an
                    // explicit -1. Codes outside -1..4 fall through to return false with no
                    // onError.
                    int res = Utils.Integer.tryParse(result.data.getString("result"), -1);
                    switch(res){
                    case -1:
                        // onError is called inside execute, on the background thread, and the task
                        // then still returns false. ThreadHelper passes that on as
                        // onSucceed(false), so the listener hears both.
                        listener.onError("保存店铺失败！");
                        return false;
                    case 0:
                        if (isAdd) {
                            // Only an add returns a new id, so an update leaves
                            // MainApplication.shopID as it was.
                            MainApplication.shopID = result.data.getString("shopId");
                        }
                        return true;
                    case 1:
                        listener.onError("参数错误！");
                        return false;
                    case 2:
                        listener.onError("用户无效！");
                        return false;
                    case 3:
                        listener.onError("商户还未终审通过不能够完善资料。");
                        return false;
                    case 4:
                        listener.onError("操作失败，稍候再试！");
                        return false;
                    }
                }
                return false;
            }
        };
        ThreadHelper.executeWithCallback(task, listener);
    }
    
    public void searchShop(final int currentPage, final Integer shopId, final String shopName, final UINotifyListener<ShopModel> listener) {
        Executable<ShopModel> task = new Executable<ShopModel>() {
            @Override
            public ShopModel execute() throws Exception {
                UserModel userModel = LocalAccountManager.getInstance().getLoggedUser();
                ShopModel shopModel = null;
                JSONObject json = new JSONObject();
                json.put("userId",""+userModel.uId);
                json.put("merId",""+userModel.merId);
                // Paging values go out as strings, while shopId, when given, is put as an Integer
                // value.
                json.put("pageSize", ""+ApiConstant.PAGE_SIZE);
                json.put("currentPage", ""+currentPage);
                // A null filter is left out of the request entirely.
                if (shopName != null) {
                    json.put("shopName",shopName);
                }
                if (shopId != null) {
                    json.put("shopId", shopId);
                }
                RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT+"shop/ShopAction_queryShopList", json,null,null);
                result.setNotifyListener(listener);
                if (!result.hasError()) {
                    int res = Utils.Integer.tryParse(result.data.getString("result"), -1);
                    switch(res){
                    case -1:
                        listener.onError("保存店铺失败！");
                        break;
                    case 0:
                        String strList = result.data.getString("list");
                        Gson gson = new Gson();
                        // The "list" field is a JSON array string that Gson decodes into ShopModel
                        // objects. Only the first one is kept, so a page of three shops yields the
                        // first of them.
                        List<ShopModel> shopModels = gson.fromJson(strList, new TypeToken<List<ShopModel>>(){}.getType());
                        if (shopModels.size() > 0) {
                            shopModel = shopModels.get(0);
                        }
                        break;
                    case 1:
                        listener.onError("参数错误！");
                        break;
                    case 2:
                        listener.onError("用户无效！");
                        break;
                    case 3:
                        listener.onError("商户无效！");
                        break;
                    case 4:
                        listener.onError("操作失败，稍候再试！");
                        break;
                    }
                }
                // Null comes back on any error code or an empty list. On the AsyncTask path
                // ThreadHelper drops a null result, so the listener then gets no onSucceed.
                return shopModel;
            }
        };
        ThreadHelper.executeWithCallback(task, listener);
    }
    
    public void deleteShop(final int shopId, final UINotifyListener<Boolean> listener) {
        Executable<Boolean> task = new Executable<Boolean>() {
            @Override
            public Boolean execute() throws Exception {
                UserModel userModel = LocalAccountManager.getInstance().getLoggedUser();
                JSONObject json = new JSONObject();
                // This request names the user under the key uId, not userId as the other two
                // requests do.
                json.put("uId",""+userModel.uId);
                json.put("shopId",""+shopId);
                RequestResult result = NetHelper.httpsPost(ApiConstant.BASE_URL_PORT+"shop/ShopAction_deleteShop", json,null,null);
                result.setNotifyListener(listener);
                if (!result.hasError()) {
                    int res = Utils.Integer.tryParse(result.data.getString("result"), -1);
                    // Only 0 counts as success. Every other code, including an unparsable one,
                    // returns false without calling onError.
                    switch(res){
                    case -1:
                        return false;
                    case 0:
                        return true;
                    }
                }
                return false;
            }
        };
        ThreadHelper.executeWithCallback(task, listener);
    }
}
