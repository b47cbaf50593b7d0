/*
 * Stand-in for the merchant backend's account endpoints that UserManager posts to: phone codes
 * (the "text message" is kept by BackendServer: lastSms(phone)), registration (a merchant with a
 * random signing key: BackendServer.merchantKey(mchId), and its admin user), password and phone
 * changes, the business name, cashiers and agent applications. All kept in BackendServer tables.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class UserRoutes
{
    static JSONObject answer(String result, String message) throws Exception
    {
        return new JSONObject().put("result", result).put("message", message);
    }

    static void register(BackendServer s)
    {
        s.route("spay/user/getAuthCode", req -> {
            String phone = req.optString("telephone");
            if (phone.isEmpty())
            {
                return answer("400", "手机号码不能为空");
            }
            s.sendSms(phone, String.format("%06d", new Random().nextInt(1000000)));
            return answer("200", "验证码已发送");
        });
        s.route("spay/user/spayRegis", req -> {
            String phone = req.optString("telephone");
            if (!codeOk(s, phone, req))
            {
                return answer("400", "验证码错误");
            }
            if (!req.optString("password").equals(req.optString("repPassword")))
            {
                return answer("400", "两次输入的密码不一致");
            }
            if (userByPhone(s, phone) != null)
            {
                return answer("400", "该手机号已注册");
            }
            String mchId = String.valueOf(s.nextId());
            s.merchantKey(mchId, UUID.randomUUID().toString().replace("-", ""));
            JSONObject mch = s.table("merchant").get(mchId).put("phone", phone).put("remark", "待审核");
            String userId = String.valueOf(s.nextId());
            s.table("user").put(userId, new JSONObject().put("userId", userId).put("phone", phone)
                    .put("password", req.optString("password")).put("mchId", mchId));
            return answer("200", mch.toString());
        });
        s.route("spay/user/setPasswordForPhone", req -> {
            JSONObject user = userByPhone(s, req.optString("telephone"));
            if (!codeOk(s, req.optString("telephone"), req))
            {
                return answer("400", "验证码错误");
            }
            if (user == null || !user.getString("mchId").equals(req.optString("mchId")))
            {
                return answer("400", "商户号与手机号不符");
            }
            if (!req.optString("password").equals(req.optString("repPassword")))
            {
                return answer("400", "两次输入的密码不一致");
            }
            user.put("password", req.optString("password"));
            return answer("200", "密码已设置");
        });
        s.route("spay/user/updatePhone", req -> {
            String newPhone = req.optString("newTelephone");
            JSONObject user = userByPhone(s, req.optString("telephone"));
            if (!codeOk(s, newPhone, req))
            {
                return answer("400", "验证码错误");
            }
            if (user == null || !user.getString("password").equals(req.optString("password")))
            {
                return answer("400", "手机号或密码错误");
            }
            if (userByPhone(s, newPhone) != null)
            {
                return answer("400", "该手机号已注册");
            }
            user.put("phone", newPhone);
            s.table("merchant").get(user.getString("mchId")).put("phone", newPhone);
            return answer("200", "手机号已更换");
        });
        s.route("employee/updatePwd", req -> {
            JSONObject user = s.table("user").get(req.optString("userId"));
            if (user == null || req.optString("password").isEmpty())
            {
                return new JSONObject().put("result", "1");
            }
            user.put("password", req.getString("password"));
            return new JSONObject().put("result", "0");
        });
        // "1" when the user exists, "0" when not.
        s.route("employee/checkin_user", req -> new JSONObject().put("result",
                s.table("user").containsKey(req.optString("userId")) ? "1" : "0"));
        s.route("spay/mch/saveUpBusName", req -> {
            JSONObject mch = merchant(s, req);
            if (mch == null)
            {
                return answer("400", s.signOk(req) ? "商户不存在" : "签名错误");
            }
            mch.put("tradeName", req.optString("name"));
            return answer("200", "保存成功");
        });
        s.route("spay/mch/getBusName", req -> {
            JSONObject mch = merchant(s, req);
            if (mch == null)
            {
                return answer("400", s.signOk(req) ? "商户不存在" : "签名错误");
            }
            JSONObject body = new JSONObject();
            if (mch.has("tradeName"))
            {
                body.put("tradeName", mch.getString("tradeName"));
            }
            return answer("200", body.toString());
        });
        s.route("spay/user/saveOrUpdateSpayUser", req -> {
            if (merchant(s, req) == null)
            {
                return answer("400", s.signOk(req) ? "商户不存在" : "签名错误");
            }
            JSONObject cashier = cashier(s, req);
            if (req.has("id") && cashier == null)
            {
                return answer("400", "收银员不存在");
            }
            long id = cashier == null ? s.nextId() : cashier.getLong("id");
            JSONObject record = new JSONObject(req.toString());
            record.remove("sign");
            s.table("cashier").put(String.valueOf(id), record.put("id", id));
            return answer("200", "保存成功");
        });
        s.route("spay/user/queryPageCashier", req -> {
            if (merchant(s, req) == null)
            {
                return answer("400", s.signOk(req) ? "商户不存在" : "签名错误");
            }
            List<JSONObject> all = new ArrayList<>();
            synchronized (s.table("cashier"))
            {
                for (JSONObject c : s.table("cashier").values())
                {
                    if (c.getString("mchId").equals(req.getString("mchId")))
                    {
                        all.add(c);
                    }
                }
            }
            int size = Math.max(req.optInt("pageSize", 10), 1);
            int page = Math.max(req.optInt("page", 1), 1);
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++)
            {
                data.put(all.get(i));
            }
            return answer("200", new JSONObject().put("pageCount", (all.size() + size - 1) / size)
                    .put("data", data).toString());
        });
        s.route("spay/user/deleteSpayUser", req -> {
            if (merchant(s, req) == null)
            {
                return answer("400", s.signOk(req) ? "商户不存在" : "签名错误");
            }
            if (cashier(s, req) == null)
            {
                return answer("400", "收银员不存在");
            }
            s.table("cashier").remove(req.getString("id"));
            return answer("200", "删除成功");
        });
        s.route("agentApplyContact/AgentApplyContactAction_doAdd", req -> {
            s.table("agent").put(String.valueOf(s.nextId()), req);
            return new JSONObject().put("result", "0");
        });
        // The agent of a city is the one whose application named it.
        s.route("employee/getAgentPhone", req -> {
            synchronized (s.table("agent"))
            {
                for (JSONObject a : s.table("agent").values())
                {
                    if (a.optString("agentContactAddress").equals(req.optString("city")))
                    {
                        return new JSONObject().put("result", "0").put("city", a.getString("agentContactPhone"));
                    }
                }
            }
            return answer("1", "该城市暂无代理");
        });
    }

    private static boolean codeOk(BackendServer s, String phone, JSONObject req)
    {
        String code = s.lastSms(phone);
        return code != null && code.equals(req.optString("phoneCode"));
    }

    private static JSONObject userByPhone(BackendServer s, String phone)
    {
        synchronized (s.table("user"))
        {
            for (JSONObject u : s.table("user").values())
            {
                if (u.optString("phone").equals(phone))
                {
                    return u;
                }
            }
        }
        return null;
    }

    /** The request's merchant, null when unknown or the sign is wrong. */
    private static JSONObject merchant(BackendServer s, JSONObject req) throws Exception
    {
        return s.signOk(req) ? s.table("merchant").get(req.optString("mchId")) : null;
    }

    /** The request's cashier ("id") of the request's merchant, null when there is none. */
    private static JSONObject cashier(BackendServer s, JSONObject req) throws Exception
    {
        JSONObject c = s.table("cashier").get(req.optString("id"));
        return c != null && c.getString("mchId").equals(req.getString("mchId")) ? c : null;
    }
}
