/*
 * Stand-in for the merchant backend's shop endpoints that ShopManager posts to: add (with the
 * uploaded picture, kept by BackendServer.file(name) and listed as the URL where img/<name> serves
 * it), update, list and delete shops, kept in the BackendServer table "shop". Answers carry
 * "result" "0" for success, "1" for missing parameters, "4" for a shop that isn't there.
 */
package backend;

import cn.midelor.enterprise.io.net.ApiConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopRoutes
{
    /** Request field -> field of the listed shop. */
    private static final String[][] FIELDS = { { "userId", "uId" }, { "merId", "merchantId" },
            { "shopName", "shopName" }, { "shopTypeId", "shopTypeId" }, { "startTime", "strStartTime" },
            { "endTime", "strEndTime" }, { "address", "address" }, { "shopPic", "shopPic" },
            { "linkPhone", "linkPhone" }, { "city", "city" }, { "trafficInfo", "trafficInfo" },
            { "attachInfo", "attachInfo" } };

    private static JSONObject result(String code) throws Exception
    {
        return new JSONObject().put("result", code);
    }

    private static boolean userGiven(JSONObject req)
    {
        return !req.optString("userId", "0").equals("0") && !req.optString("merId", "0").equals("0");
    }

    private static JSONObject fill(BackendServer s, JSONObject shop, JSONObject req) throws Exception
    {
        for (String[] f : FIELDS)
        {
            if (req.has(f[0]))
            {
                shop.put(f[1], req.get(f[0]));
            }
        }
        if (s.file(req.optString("shopPic")) != null)
        {
            shop.put("shopPic", ApiConstant.BASE_URL_PORT + "img/" + req.getString("shopPic"));
        }
        return shop;
    }

    static void register(BackendServer s)
    {
        s.route("shop/ShopAction_addShop", req -> {
            if (!userGiven(req) || req.optString("shopName").isEmpty())
            {
                return result("1");
            }
            long id = s.nextId();
            s.table("shop").put(String.valueOf(id), fill(s, new JSONObject().put("shopId", id), req));
            return result("0").put("shopId", String.valueOf(id));
        });
        s.route("shop/ShopAction_updateShop", req -> {
            if (!userGiven(req))
            {
                return result("1");
            }
            JSONObject shop = s.table("shop").get(req.optString("shopId"));
            if (shop == null || !shop.optString("merchantId").equals(req.getString("merId")))
            {
                return result("4");
            }
            fill(s, shop, req);
            return result("0");
        });
        s.route("shop/ShopAction_queryShopList", req -> {
            if (!userGiven(req))
            {
                return result("1");
            }
            List<JSONObject> found = new ArrayList<>();
            synchronized (s.table("shop"))
            {
                for (JSONObject shop : s.table("shop").values())
                {
                    if (shop.optString("merchantId").equals(req.getString("merId"))
                            && (!req.has("shopId") || shop.optString("shopId").equals(req.optString("shopId")))
                            && shop.optString("shopName").contains(req.optString("shopName")))
                    {
                        found.add(shop);
                    }
                }
            }
            int size = Math.max(req.optInt("pageSize", 10), 1);
            int page = Math.max(req.optInt("currentPage", 1), 1);
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++)
            {
                list.put(found.get(i));
            }
            return result("0").put("list", list);
        });
        s.route("shop/ShopAction_deleteShop", req -> {
            if (req.optString("shopId").isEmpty())
            {
                return result("1");
            }
            return result(s.table("shop").remove(req.getString("shopId")) == null ? "4" : "0");
        });
    }
}
