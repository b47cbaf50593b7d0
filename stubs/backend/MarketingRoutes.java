/*
 * Stand-in for the marketing part of the payment backend: the activity list of a merchant and one
 * activity's details (the requests HistoryRankingManager makes). The activities are read from the
 * JSON file named by the system property "wbank.activities": an array of objects with AwardModel's
 * field names plus "mchId", e.g. [{"mchId":"1001","activeId":"7","activeName":"...","activeType":1,
 * "activeStatus":1,"startDate":"2026-12-01","endDate":"2026-12-31"}]. No file means no activities.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MarketingRoutes
{
    /** The merchant's activities in the data file, in file order. */
    private static List<JSONObject> activities(String mchId) throws Exception
    {
        List<JSONObject> list = new ArrayList<>();
        String file = System.getProperty("wbank.activities");
        if (file == null)
        {
            return list;
        }
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (int i = 0; i < all.length(); i++)
        {
            if (all.getJSONObject(i).optString("mchId").equals(mchId))
            {
                list.add(all.getJSONObject(i));
            }
        }
        return list;
    }

    static void register(BackendServer s)
    {
        s.route("spay/active/queryActiveList", req -> {
            if (!s.signOk(req))
            {
                return UserRoutes.answer("403", "签名错误");
            }
            String status = req.optString("activeStatus", null);
            JSONArray found = new JSONArray();
            for (JSONObject a : activities(req.optString("mchId")))
            {
                if (a.optString("activeType").equals(req.optString("activeType"))
                        && (status == null || a.optString("activeStatus").equals(status)))
                {
                    found.put(a);
                }
            }
            int from = req.optInt("currentPage", 0);
            int to = Math.min(found.length(), from + req.optInt("pageSize", found.length()));
            JSONArray page = new JSONArray();
            for (int i = from; i < to; i++)
            {
                page.put(found.get(i));
            }
            return new JSONObject().put("result", "200").put("data", page);
        });
        s.route("spay/active/queryActiveDetail", req -> {
            if (!s.signOk(req))
            {
                return UserRoutes.answer("403", "签名错误");
            }
            for (JSONObject a : activities(req.optString("mchId")))
            {
                if (a.optString("activeId").equals(req.optString("activeId")))
                {
                    return new JSONObject().put("result", "200").put("data", a);
                }
            }
            return UserRoutes.answer("404", "活动不存在");
        });
    }
}
