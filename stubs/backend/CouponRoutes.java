/*
 * Stand-in for the merchant backend's coupon endpoints that CouponManager posts to: a shop's
 * coupons and a coupon's users, each paged by row offset ("currentPage") and "pageSize", and
 * deleting a coupon. Creating coupons is not in this code base, so the coupons and coupon users
 * come from a JSON data file named by the system property wbank.coupons:
 *   {"coupons": [{"couponId": 1, "shopId": 7, "userId": 5, "couponName": "...", ...CouponModel fields}],
 *    "couponUsers": [{"couponId": 1, "userName": "...", "phone": "...", "addTime": "..."}]}
 * It is read into the BackendServer tables "coupon" and "couponUser" at the first coupon request,
 * and again at the first one after reset(). Answers carry "result" "0" for success, "1" (with a
 * "message") for missing parameters, "4" for a coupon that isn't there.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CouponRoutes
{
    private static JSONObject result(String code, String message) throws Exception
    {
        return new JSONObject().put("result", code).put("message", message);
    }

    /** Reads the data file once after each reset (the table "couponFile" marks it read). */
    private static synchronized void load(BackendServer s) throws Exception
    {
        if (!s.table("couponFile").isEmpty())
        {
            return;
        }
        String path = System.getProperty("wbank.coupons");
        s.table("couponFile").put("path", new JSONObject().put("path", String.valueOf(path)));
        if (path == null)
        {
            return;
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        JSONArray coupons = data.optJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++)
        {
            s.table("coupon").put(coupons.getJSONObject(i).getString("couponId"), coupons.getJSONObject(i));
        }
        JSONArray users = data.optJSONArray("couponUsers");
        for (int i = 0; users != null && i < users.length(); i++)
        {
            s.table("couponUser").put(String.valueOf(i), users.getJSONObject(i));
        }
    }

    /** The rows of table whose field equals value, from the offset currentPage, pageSize of them. */
    private static JSONObject page(BackendServer s, String table, String field, String value, JSONObject req)
            throws Exception
    {
        List<JSONObject> found = new ArrayList<>();
        Map<String, JSONObject> rows = s.table(table);
        synchronized (rows)
        {
            for (JSONObject row : rows.values())
            {
                if (row.optString(field).equals(value) && row.optString("couponName").contains(req.optString("couponName")))
                {
                    found.add(row);
                }
            }
        }
        int size = Math.max(req.optInt("pageSize", 10), 1);
        int from = Math.max(req.optInt("currentPage", 0), 0);
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++)
        {
            list.put(found.get(i));
        }
        return result("0", "").put("list", list);
    }

    static void register(BackendServer s)
    {
        s.route("coupons/CouponsAction_queryCouponList", req -> {
            load(s);
            if (req.optString("shopId").isEmpty())
            {
                return result("1", "参数错误！");
            }
            return page(s, "coupon", "shopId", req.getString("shopId"), req);
        });
        s.route("coupons/CouponsAction_deleteCoupon", req -> {
            load(s);
            if (req.optString("couponId").isEmpty())
            {
                return result("1", "参数错误！");
            }
            return s.table("coupon").remove(req.getString("couponId")) == null ? result("4", "优惠券不存在！") : result("0", "");
        });
        s.route("coupons/CouponsAction_queryCouponUserList", req -> {
            load(s);
            if (req.optString("couponId").isEmpty())
            {
                return result("1", "参数错误！");
            }
            return page(s, "couponUser", "couponId", req.getString("couponId"), req);
        });
    }
}
