/*
 * Wraps the server calls for registration, cashier accounts, business names, phone and password
 * changes and agent lookups. Each public method builds a JSONObject from its arguments and from
 * static MainApplication fields such as merchantId, phone and signKey. It posts that object with
 * NetHelper.httpsPost to one of the endpoint strings below and reads the reply's "result" code and
 * "message" field. It then returns a value through ThreadHelper.executeWithCallback to the
 * caller's UINotifyListener. Most methods treat result 200 as success, while getAgentPhone,
 * addApply and updatePdw check 0. Methods that send mchId rely on MainApplication.merchantId,
 * which register sets on success.
 */
package cn.midelor.enterprise.bussiness.logica.user;

import android.util.Log;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.threading.Executable;
import cn.midelor.enterprise.bussiness.logica.threading.ThreadHelper;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.ApplyInfo;
import cn.midelor.enterprise.bussiness.model.GoodsMode;
import cn.midelor.enterprise.bussiness.model.RequestResult;
import cn.midelor.enterprise.bussiness.model.UserModel;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.io.net.NetHelper;
import cn.midelor.enterprise.utils.SignUtil;
import cn.midelor.enterprise.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理服务类： 对用户状态、用户信息管理
 */
public class UserManager
{
    /**
     * Log tag used by replasePhone, checkData and existAuth.
     */
    private static final String TAG = UserManager.class.getCanonicalName();

    /**
     * The endpoint strings are built once, when the class is initialised, by appending a path to
     * ApiConstant.BASE_URL_PORT; a later change to that base is not reflected in them. Each field
     * is passed to httpsPost by exactly one method below.
     */
    private static String registerUrl = ApiConstant.BASE_URL_PORT + "spay/user/spayRegis";

    /**
     * Endpoint posted to by checkData.
     */
    private static String chackData = ApiConstant.BASE_URL_PORT + "spay/user/setPasswordForPhone";

    /**
     * Endpoint posted to by updatePdw.
     */
    private static String updatePwd = ApiConstant.BASE_URL_PORT + "employee/updatePwd";

    /**
     * Endpoint posted to by getRegisterCode.
     */
    private static String registerCode = ApiConstant.BASE_URL_PORT + "spay/user/getAuthCode";

    /**
     * Endpoint posted to by updateOrAddBody.
     */
    private static String bodyAdd = ApiConstant.BASE_URL_PORT + "spay/mch/saveUpBusName";

    /**
     * Endpoint posted to by queryBody.
     */
    private static String bodyQuery = ApiConstant.BASE_URL_PORT + "spay/mch/getBusName";

    /**
     * Endpoint posted to by existAuth.
     */
    private static String authorize = ApiConstant.BASE_URL_PORT + "employee/checkin_user";

    /**
     * Endpoint posted to by getAgentPhone.
     */
    private static String getAgentTel = ApiConstant.BASE_URL_PORT + "employee/getAgentPhone";

    /**
     * Endpoint posted to by cashierAdd, which both creates and updates depending on whether an id
     * is sent.
     */
    private static String cashierAdd = ApiConstant.BASE_URL_PORT + "spay/user/saveOrUpdateSpayUser";

    /**
     * Endpoint posted to by queryCashier.
     */
    private static String cashierQuery = ApiConstant.BASE_URL_PORT + "spay/user/queryPageCashier";

    /**
     * Endpoint posted to by cashierDelete.
     */
    private static String cashierDelete = ApiConstant.BASE_URL_PORT + "spay/user/deleteSpayUser";

    /**
     * Endpoint posted to by replasePhone.
     */
    private static String replacePhone = ApiConstant.BASE_URL_PORT + "spay/user/updatePhone";

    /**
     * Endpoint posted to by the addApply method, which shares this field's name.
     */
    private static String addApply = ApiConstant.BASE_URL_PORT + "agentApplyContact/AgentApplyContactAction_doAdd";

    //注册
    public static void register(final String telNum, final String password, final String commit_password,
            final String requestcode, final String code, final UINotifyListener<UserModel> listener)
    {
        // Posts phone, verification code, both password entries and the channel id, then returns a
        // UserModel only when the server answers 200. On that path it also fills shared
        // MainApplication state that later calls read. Every other outcome hands null to the
        // listener: a reply without data, a transport error, a non-200 code (whose message goes to
        // onError) or a JSONException.
        ThreadHelper.executeWithCallback(new Executable<UserModel>()
        {
            @Override
            public UserModel execute()
            {
                UserModel userModel;
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("telephone", telNum);
                    json.put("phoneCode", code);
                    json.put("password", password);
                    json.put("repPassword", commit_password);
                    json.put("channelId", requestcode);
                    RequestResult result = NetHelper.httpsPost(registerUrl, json);
                    // The listener is attached to the RequestResult before hasError is consulted,
                    // so the result object has it available for its own error handling.
                    result.setNotifyListener(listener);
                    // A fresh model is created up front; every branch except case 200 overwrites
                    // it with null, so a non-null return always means a successful registration.
                    userModel = new UserModel();
                    if (!result.hasError())
                    {
                        if (null == result.data)
                        {
                            userModel = null;
                        }
                        else
                        {
                            // The "result" field arrives as a string and is converted here. A
                            // non-numeric value throws NumberFormatException, which the
                            // JSONException handler below does not catch.
                            int resCode = Integer.parseInt(result.data.getString("result"));
                            switch (resCode)
                            {
                                case 200:
                                    // These MainApplication assignments run only on success.
                                    // merchantId set here is what queryCashier, cashierAdd,
                                    // cashierDelete, queryBody and updateOrAddBody later send as
                                    // mchId.
                                    MainApplication.channelId = requestcode;
                                    // "message" holds a JSON object encoded as a string, so it is
                                    // parsed a second time. Missing keys fall back to empty
                                    // strings through optString.
                                    JSONObject jsonObject = new JSONObject(result.data.getString("message"));
                                    userModel.merchantId = jsonObject.optString("mchId", "");
                                    MainApplication.merchantId = userModel.merchantId;
                                    MainApplication.remark = jsonObject.optString("remark", "");
                                    MainApplication.phone = jsonObject.optString("phone", "");
                                    // The account created through this call is recorded as admin
                                    // by setting the string "1".
                                    MainApplication.isAdmin = "1";
                                    userModel.setPhone(MainApplication.phone);
                                    break;
                                default:
                                    listener.onError(result.data.getString("message"));
                                    userModel = null;
                                    break;
                            }

                        }
                    }
                    else
                    {
                        userModel = null;
                    }
                }
                catch (JSONException e)
                {
                    // Any JSONException, whether raised while building the request or while
                    // reading the reply, ends in this generic onError message and a null result.
                    listener.onError("注册失败，请稍后在试!!");
                    userModel = null;
                }

                return userModel;
            }
        }, listener);
    }

    //查询收银员列表
    public static void queryCashier(final int page, final UINotifyListener<List<UserModel>> listener)
    {
        // Fetches one page of cashiers for the current merchant and returns them as a list. The
        // total page count from the reply is stored only on the first element, so callers read it
        // from list.get(0). For example, a reply with pageCount 4 and ten users yields ten models,
        // and only the first carries pageCount 4. An empty page comes back as an empty list with
        // no page count anywhere.
        ThreadHelper.executeWithCallback(new Executable<List<UserModel>>()
        {
            @Override
            public List<UserModel> execute()
            {
                List<UserModel> list;
                try
                {
                    JSONObject json = new JSONObject();
                    // params mirrors the JSON fields as strings because createSign takes a
                    // Map<String, String>. The sign covers only what is in params, so a field
                    // added to json must also be added here to be signed.
                    Map<String, String> params = new HashMap<String, String>();
                    json.put("mchId", MainApplication.merchantId);
                    json.put("page", page);
                    json.put("pageSize", ApiConstant.PAGE_SIZE);
                    
                    params.put("mchId", MainApplication.merchantId);
                    // page and pageSize are numbers in json but concatenated to strings for
                    // params.
                    params.put("page",page+"");  
                    params.put("pageSize",""+ApiConstant.PAGE_SIZE); 
                    // The request is signed only when signKey is non-null and non-empty; otherwise
                    // it is sent without a "sign" field.
                    if (MainApplication.signKey != null && !"".equals(MainApplication.signKey))
                    {
                        json.put("sign", SignUtil.getInstance().createSign(params,MainApplication.signKey));
                    }   
                    
                    
                    RequestResult result = NetHelper.httpsPost(cashierQuery, json);
                    result.setNotifyListener(listener);
                    if (!result.hasError())
                    {// 没有错误
                        if (null == result.data)
                        {// 没有结果
                            // A reply without data returns null and calls no onError.
                            return null;
                        }
                        else
                        {// 解析数据
                            int status = Integer.parseInt(result.data.getString("result"));
                            switch (status)
                            {
                                case 200:
                                    JSONObject messageJson = new JSONObject(result.data.getString("message"));
                                    int pageCount = messageJson.getInt("pageCount");
                                    Gson gson = new Gson();
                                    // "data" is read as a string and handed to Gson, which maps
                                    // each array element onto a UserModel by field name.
                                    list = gson.fromJson(messageJson.getString("data"), new TypeToken<List<UserModel>>()
                                    {
                                    }.getType());
                                    // This guard keeps list.get(0) from failing on an empty page.
                                    if (list.size() > 0)
                                    {
                                        UserModel item = list.get(0);
                                        item.setPageCount(pageCount);
                                        list.set(0, item);
                                    }
                                    return list;
                                default:
                                    listener.onError(result.data.getString("message"));
                                    return null;
                            }

                        }
                    }
                    else
                    {
                        return null;
                    }

                }
                catch (JSONException e)
                {
                    // Reached on malformed JSON, including a missing "pageCount" or "data" key,
                    // since getInt and getString throw when a key is absent.
                    listener.onError("收银员列表加载失败，请稍后在试!");
                    return null;
                }
            }
        }, listener);
    }
    
    
    //删除 收银员
    public static void cashierDelete(final long userId,  final UINotifyListener<Boolean> listener)
    {
        // Deletes the cashier with the given id under the current merchant and returns true only
        // when the server answers 200. All other outcomes return false: no data, a transport
        // error, another code (its message goes to onError) or a JSONException.
        ThreadHelper.executeWithCallback(new Executable<Boolean>()
        {
            @Override
            public Boolean execute()
            {
                try
                {
                    JSONObject json = new JSONObject();
                    Map<String, String> params = new HashMap<String, String>();
                    // The id is sent as text in both json and params, so the signed value matches
                    // the sent value exactly.
                    json.put("id", userId+"");
                    params.put("id", userId+"");
                    json.put("mchId", MainApplication.merchantId);
                    params.put("mchId", MainApplication.merchantId);
                    // The sign is computed after both id and mchId are in params, so both are
                    // covered.
                    if (MainApplication.signKey != null && !"".equals(MainApplication.signKey))
                    {
                        json.put("sign", SignUtil.getInstance().createSign(params,MainApplication.signKey));
                        Log.i("sign_debug", "sign-->" + SignUtil.getInstance().createSign(params,MainApplication.signKey));
                    }
                    RequestResult result = NetHelper.httpsPost(cashierDelete, json);
                    result.setNotifyListener(listener);
                    if (!result.hasError())
                    {// 没有错误
                        if (null == result.data)
                        {// 没有结果
                            return false;
                        }
                        else
                        {// 解析数据
                            int status = Integer.parseInt(result.data.getString("result"));
                            switch (status)
                            {
                                case 200:
                                    return true;
                                default:
                                    listener.onError(result.data.getString("message"));
                                    return false;
                            }
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                catch (JSONException e)
                {
                    // Any JSONException is reported through onError and the call returns false.
                    listener.onError("添加收银员失败，请稍后在试!");
                    return false;
                }
            }
        }, listener);
    }
    
    //添加 收银员
    public static void cashierAdd(final UserModel userModel,  final UINotifyListener<Boolean> listener)
    {
        // Creates or updates a cashier from the given UserModel, including its refund, order,
        // total and activity permission flags and its enabled state. The same request serves both
        // purposes: an id is added only when the model's id is non-zero. The result is true only
        // for server code 200, and false for no data, a transport error, any other code (message
        // to onError) or a JSONException.
        ThreadHelper.executeWithCallback(new Executable<Boolean>()
        {
            @Override
            public Boolean execute()
            {
                try
                {
                    JSONObject json = new JSONObject();
                    Map<String, String> params = new HashMap<String, String>();
                    json.put("phone", userModel.getPhone());
                    json.put("realname", userModel.getRealname());
                    json.put("deptname", userModel.getDeptname());
                    json.put("mchId", MainApplication.merchantId);
                    json.put("isRefundAuth", userModel.getIsRefundAuth());
                    json.put("isOrderAuth", userModel.getIsOrderAuth());
                    json.put("enabled", userModel.getEnabled());
                    // isTotalAuth and isActivityAuth are concatenated with "" to turn them into
                    // strings. The other getters are put as returned, and params requires strings,
                    // so their values must already be strings for the params lines to compile.
                    json.put("isTotalAuth", userModel.getIsTotalAuth()+"");
                    json.put("isActivityAuth", userModel.getIsActivityAuth()+"");
                    
                    params.put("phone", userModel.getPhone());
                    params.put("realname", userModel.getRealname());
                    params.put("deptname", userModel.getDeptname());
                    params.put("mchId", MainApplication.merchantId);
                    params.put("isRefundAuth", userModel.getIsRefundAuth());
                    params.put("isOrderAuth", userModel.getIsOrderAuth());
                    params.put("enabled", userModel.getEnabled());
                    params.put("isTotalAuth", userModel.getIsTotalAuth()+"");
                    params.put("isActivityAuth", userModel.getIsActivityAuth()+"");
                    
                    // Example: a model with id 0 sends no "id" key and is treated as a new
                    // cashier. A model with id 15 sends "15" in both json and params, so the sign
                    // includes it.
                    if (userModel.getId() !=0)
                    {
                    json.put("id", userModel.getId()+"");
                    params.put("id", userModel.getId()+"");
                    }
                    // Signing happens after the optional id is added, so the id is covered by the
                    // sign.
                    if (MainApplication.signKey != null && !"".equals(MainApplication.signKey))
                    {
                        json.put("sign", SignUtil.getInstance().createSign(params,MainApplication.signKey));
                        Log.i("sign_debug", "sign-->" + SignUtil.getInstance().createSign(params,MainApplication.signKey));
                    }
                    RequestResult result = NetHelper.httpsPost(cashierAdd, json);
                    result.setNotifyListener(listener);
                    if (!result.hasError())
                    {// 没有错误
                        if (null == result.data)
                        {// 没有结果
                            return false;
                        }
                        else
                        {// 解析数据
                            int status = Integer.parseInt(result.data.getString("result"));
                            switch (status)
                            {
                                case 200:
                                    return true;
                                default:
                                    listener.onError(result.data.getString("message"));
                                    return false;
                            }
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                catch (JSONException e)
                {
                    listener.onError("添加收银员失败，请稍后在试!");
                    return false;
                }
            }
        }, listener);
    }
    
    
    /**
     * 根据城市，请求对应的城市代理
     */
    public static void getAgentPhone(final String city, final UINotifyListener<String> listener)
    {
        // Looks up a phone number for the given city and returns it as a string, or null. The
        // value comes from the reply's "city" field and is returned only when both conditions
        // hold: the transport resultCode is RESULT_OK and the body's result code is 0. Every other
        // outcome returns null, and only a JSONException triggers onError.
        ThreadHelper.executeWithCallback(new Executable<String>()
        {
            @Override
            public String execute()
            {
                // Starts as null, so every path that does not reach case 0 leaves the listener
                // with null.
                String tel = null;
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("clientType ", ApiConstant.SPAY_SUB);
                    json.put("city", city);
                    RequestResult result = NetHelper.httpsPost(getAgentTel, json);
                    result.setNotifyListener(listener);
                    if (!result.hasError())
                    {
                        if (null != result.data)
                        {
                            // The body code is parsed before resultCode is checked, so a malformed
                            // "result" fails even when the transport status would have skipped the
                            // switch.
                            int resCode = Integer.parseInt(result.data.getString("result"));
                            if (result.resultCode == RequestResult.RESULT_OK)
                            {

                                switch (resCode)
                                {
                                    case 0:
                                        tel = result.data.getString("city");
                                        break;
                                    default:
                                }
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A JSONException is reported through onError and null is returned.
                    listener.onError("注册失败，请稍后在试!!");
                }
                return tel;
            }
        }, listener);
    }

    public static void addApply(final ApplyInfo applyInfo, final UINotifyListener<Boolean> listener)
    {
        // Submits an agent application built from the name, phone, city and company in applyInfo.
        // The Boolean result can take three values, so callers must handle null. Body code 0 gives
        // true. Code 9 gives false plus an onError message. A non-OK transport resultCode gives
        // null with an onError message. Any other code, a missing body, a hasError result or a
        // JSONException also gives null.
        ThreadHelper.executeWithCallback(new Executable<Boolean>()
        {
            @Override
            public Boolean execute()
            {
                Boolean flag = null;
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("clientType ", ApiConstant.SPAY_SUB);
                    json.put("agentContactName", applyInfo.getName());
                    json.put("agentContactPhone", applyInfo.getPhone());
                    // The applicant's city is sent under the address key.
                    json.put("agentContactAddress", applyInfo.getCity());
                    json.put("agentContactCompany", applyInfo.getCompany());
                    RequestResult result = NetHelper.httpsPost(addApply, json);
                    result.setNotifyListener(listener);
                    if (!result.hasError())
                    {
                        if (null != result.data)
                        {
                            // As in getAgentPhone, the body code is parsed before the transport
                            // resultCode is checked.
                            int resCode = Integer.parseInt(result.data.getString("result"));
                            if (result.resultCode == RequestResult.RESULT_OK)
                            {

                                switch (resCode)
                                {
                                    case 0:
                                        flag = true;
                                        break;
                                    case 9:
                                        flag = false;
                                        listener.onError("服务器内部错误，请稍后在试!");
                                        break;
                                    default:
                                }
                            }
                            else
                            {
                                listener.onError("请求失败，请稍后在试!!");
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    listener.onError("注册失败，请稍后在试!!");
                }
                return flag;
            }
        }, listener);
    }

    /**
     * Fills a UserModel from a JSON string and also copies userId and userName into
     * MainApplication. A missing userId yields 0 through the "0" default. A present but
     * non-numeric userId makes Long.parseLong throw NumberFormatException, whereas uId falls back
     * to 0 through tryParse. merId is read the same tolerant way.
     */
    private static void paseJson(String data, UserModel userModel) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(data);
        userModel.id = Long.parseLong(jsonObject.optString("userId", "0"));
        userModel.uId = Utils.Integer.tryParse(jsonObject.optString("userId", "0"), 0);
        MainApplication.userId = Long.parseLong(jsonObject.optString("userId", "0"));
        userModel.name = jsonObject.optString("userName", "");
        MainApplication.userName = jsonObject.optString("userName", "");
        userModel.pwd = jsonObject.optString("pwd", "");
        userModel.merId = Utils.Integer.tryParse(jsonObject.optString("merId", "0"), 0);
        // getString throws JSONException when userType is absent. USER_TYPE_CASHIER is used only
        // when the value is present but does not parse.
        userModel.userType = Utils.Integer.tryParse(jsonObject.getString("userType"), UserModel.USER_TYPE_CASHIER);
        userModel.merchantId = jsonObject.optString("merchantId", "");
        userModel.merchantName = jsonObject.optString("merchantName", "");
        // initRole runs last, after every field above has been assigned, so anything it derives
        // sees the parsed values.
        userModel.initRole();
    }

    /**
     * 替换手机号
     */
    public static void replasePhone(final String oldPhone, final String newPhone, final String pwd, final String code,
            final UINotifyListener<Boolean> listener)
    {
        // Moves the account from oldPhone to newPhone using the password and verification code,
        // and returns true only for server code 200. The result starts as false, so a transport
        // error (hasError) also yields false, with no onError from this method. A JSONException is
        // logged but not reported through the listener.
        ThreadHelper.executeWithCallback(new Executable<Boolean>()
        {
            @SuppressWarnings("boxing")
            @Override
            public Boolean execute()
            {
                Boolean result = false;
                JSONObject json = new JSONObject();
                try
                {
                    json.put("phoneCode", code);
                    json.put("telephone", oldPhone);
                    json.put("newTelephone", newPhone);
                    json.put("password", pwd);
                    RequestResult httpresult = NetHelper.httpsPost(replacePhone, json);
                    httpresult.setNotifyListener(listener);
                    if (!httpresult.hasError())
                    {
                        if (null == httpresult.data)
                        {
                            result = false;
                        }
                        else
                        {
                            int resCode = Integer.parseInt(httpresult.data.getString("result"));
                            switch (resCode)
                            {
                                case 200:
                                    result = true;
                                    break;
                                default:
                                    // For a non-200 code the server's message is passed straight
                                    // to the listener.
                                    listener.onError(httpresult.data.getString("message"));
                                    result = false;
                                    break;
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "check Data failed ");
                    result = false;
                }
                return result;
            }
        }, listener);
    }

    //验证信息
    public static void checkData(final UserModel userModel, final UINotifyListener<Boolean> listener)
    {
        // Verifies the user's phone and code, sending getIDNumber as both password and repPassword
        // along with the merchant id. It returns true for code 200 and false when the reply has no
        // data or JSON fails. It returns null for a hasError result or any non-200 code; in the
        // non-200 case, returnErrorMessage on the result is called instead of listener.onError.
        ThreadHelper.executeWithCallback(new Executable<Boolean>()
        {
            @SuppressWarnings("boxing")
            @Override
            public Boolean execute()
            {
                // Starting at null rather than false is what separates a rejected check (null)
                // from an empty reply (false).
                Boolean result = null;
                JSONObject json = new JSONObject();
                try
                {
                    json.put("telephone", userModel.getPhone());
                    json.put("password", userModel.getIDNumber());
                    json.put("repPassword", userModel.getIDNumber());
                    json.put("phoneCode", userModel.getCode());
                    json.put("mchId", userModel.getMchId());
                    RequestResult httpresult = NetHelper.httpsPost(chackData, json);
                    httpresult.setNotifyListener(listener);
                    if (!httpresult.hasError())
                    {
                        if (null == httpresult.data)
                        {
                            result = false;
                        }
                        else
                        {
                            int resCode = Integer.parseInt(httpresult.data.getString("result"));
                            switch (resCode)
                            {
                                case 200:
                                    result = true;
                                    break;
                                default:
                                    httpresult.returnErrorMessage();
                                    break;
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "check Data failed ");
                    result = false;
                }
                return result;
            }
        }, listener);
    }

    // 判断是否已经 传一个常量 参数。
    public static void existAuth(final Long userId, final int dataType, final UINotifyListener<Integer> listener)
    {
        // Sends the user id and an integer data type and returns an Integer status rather than a
        // Boolean. For connect timeout, network unavailable and service timeout, the transport
        // constant itself is returned and a matching onError message is sent. Otherwise the body's
        // result code is returned, 0 is returned when there is no body, and 11 is returned after a
        // JSONException. No notify listener is attached to the result, so this switch is the only
        // error reporting.
        ThreadHelper.executeWithCallback(new Executable<Integer>()
        {
            @SuppressWarnings("boxing")
            @Override
            public Integer execute()
            {
                Integer result = 0;
                JSONObject json = new JSONObject();
                try
                {
                    json.put("clientType ", ApiConstant.SPAY);
                    json.put("userId", String.valueOf(userId));
                    json.put("dataType", String.valueOf(dataType));
                    Log.i(TAG, "existAuth() json -->" + json.toString());
                    RequestResult httpresult = NetHelper.httpsPost(authorize, json);

                    // Transport status is checked before the body is read, so on a timeout the
                    // body is never parsed.
                    switch (httpresult.resultCode)
                    {
                        case RequestResult.CONNECT_TIMEOUT: // 连接超时
                        {
                            result = RequestResult.CONNECT_TIMEOUT;
                            listener.onError("请求连接超时，请稍候再试!");
                            break;
                        }
                        case RequestResult.NETWORK_UNAVAILABLE: // 网络不可用
                        {
                            result = RequestResult.NETWORK_UNAVAILABLE;
                            listener.onError("网络连接不可用，请检查你网络连接!");
                            break;
                        }

                        case RequestResult.SERVICE_TIMEOUT: // 服务连接超时
                            result = RequestResult.SERVICE_TIMEOUT;
                            listener.onError("请求服务连接超时，请稍候再试!");
                            break;
                        default:
                            if (null != httpresult.data)
                            {
                                // Example: a body whose "result" is "3" makes the method return 3.
                                result = Integer.parseInt(httpresult.data.getString("result"));
                            }
                            else
                            {
                                // A missing body and a body whose result is "0" both return 0, so
                                // callers cannot tell them apart.
                                result = 0;
                            }
                            break;

                    }
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "existAuth() failed " + e.getMessage());
                    // After logging, 11 is returned; the network constants and body codes above
                    // are the other possible values.
                    result = 11;
                }
                return result;
            }
        }, listener);
    }

    //查询
    public static void queryBody(final UINotifyListener<GoodsMode> listener)
    {
        // Reads the merchant's business name settings into a GoodsMode and returns it on server
        // code 200; every other path returns null. execute declares throws Exception and has no
        // catch, so a JSONException here leaves this method and goes to whatever
        // executeWithCallback does with exceptions.
        ThreadHelper.executeWithCallback(new Executable<GoodsMode>()
        {
            @Override
            public GoodsMode execute() throws Exception
            {
                JSONObject json = new JSONObject();
                Map<String, String> params = new HashMap<String, String>();
                json.put("mchId", MainApplication.merchantId);
                json.put("phone", MainApplication.phone);
                params.put("mchId", MainApplication.merchantId);
                params.put("phone", MainApplication.phone);
                // The GoodsMode is built before the request but returned only from case 200.
                GoodsMode goods = new GoodsMode();
                if (MainApplication.signKey != null && !"".equals(MainApplication.signKey))
                {
                    json.put("sign", SignUtil.getInstance().createSign(params,MainApplication.signKey));
                }
                RequestResult result = NetHelper.httpsPost(bodyQuery, json);
                result.setNotifyListener(listener);
                if (!result.hasError())
                {
                    if (null == result.data)
                    {
                        return null;
                    }
                    else
                    {
                        int resCode = Integer.parseInt(result.data.getString("result"));
                        switch (resCode)
                        {
                            case 200:
                                JSONObject jsonObject = new JSONObject(result.data.getString("message"));
                                // tradeName, status and tmpName default to empty strings when
                                // absent, so a 200 reply always yields non-null fields.
                                goods.setBody(jsonObject.optString("tradeName", ""));
                                goods.setStatus(jsonObject.optString("status", ""));
                                goods.setTmpName(jsonObject.optString("tmpName", ""));
                                return goods;
                            default:
                                listener.onError(result.data.getString("message"));
                                break;
                        }
                    }
                }

                // Reached for a transport error and for non-200 codes after onError.
                return null;
            }
        }, listener);
    }

    //修改或者添加
    public static void updateOrAddBody(final String body, final UINotifyListener<Boolean> listener)
    {
        // Saves the given business name for the merchant, whether new or replacing an existing
        // one, and returns true only on code 200. The request is signed from params built with the
        // same three fields. As in queryBody, there is no local catch, so JSON errors leave
        // execute.
        ThreadHelper.executeWithCallback(new Executable<Boolean>()
        {
            @Override
            public Boolean execute() throws Exception
            {
                JSONObject json = new JSONObject();
                Map<String, String> params = new HashMap<String, String>();
                json.put("mchId", MainApplication.merchantId);
                json.put("name", body);
                json.put("phone", MainApplication.phone);
                
                params.put("mchId", MainApplication.merchantId);
                // The name goes into params as well, so a changed name changes the sign.
                params.put("name",body);
                params.put("phone",MainApplication.phone);
                
                if (MainApplication.signKey != null && !"".equals(MainApplication.signKey))
                {
                    json.put("sign", SignUtil.getInstance().createSign(params,MainApplication.signKey));
                    Log.i("sign_debug", "sign-->" + SignUtil.getInstance().createSign(params,MainApplication.signKey));
                }
                RequestResult result = NetHelper.httpsPost(bodyAdd, json);
                result.setNotifyListener(listener);
                if (!result.hasError())
                {
                    if (null == result.data)
                    {
                        return false;
                    }
                    else
                    {
                        int resCode = Integer.parseInt(result.data.getString("result"));
                        switch (resCode)
                        {
                            case 200:
                                return true;
                            default:
                                listener.onError(result.data.getString("message"));
                                break;
                        }
                    }
                }

                // Reached for a transport error and for non-200 codes after their message goes to
                // onError.
                return false;
            }
        }, listener);
    }

    public static void getRegisterCode(final String telNumber, final String dataType,
            final UINotifyListener<Integer> listener)
    {
        // Requests a verification code for the phone number, sending dataType under the "key"
        // field. It returns 0 for server code 200 and 2 for every other outcome: no data, a
        // transport error, or any other code (after onError). JSON errors are not caught here and
        // leave execute.
        ThreadHelper.executeWithCallback(new Executable<Integer>()
        {
            @Override
            public Integer execute() throws Exception
            {
                JSONObject json = new JSONObject();
                json.put("telephone", telNumber);
                json.put("key", dataType);
                RequestResult result = NetHelper.httpsPost(registerCode, json);
                result.setNotifyListener(listener);
                if (!result.hasError())
                {
                    if (null == result.data)
                    {
                        return 2;
                    }
                    else
                    {
                        int resCode = Integer.parseInt(result.data.getString("result"));
                        switch (resCode)
                        {
                            case 200:
                                return 0;
                            default:
                                listener.onError(result.data.getString("message"));
                                break;
                        }
                    }
                }

                return 2;
            }
        }, listener);
    }

    /**
     * 修改商户密码接口
     * 
     * @param oldPwd
     * @param userId
     * @param listener
     */
    public static void updatePdw(final String oldPwd, final String userId, final UINotifyListener<Boolean> listener)
    {
        // Changes the password for the given user id. It returns true only for body code 0, and
        // that case also passes a message to onError. Code 1 reports a failure message and falls
        // through to false. Code -4 reports a timeout message and returns false. Other codes
        // return false silently. A missing body reports failure and returns false. JSON errors are
        // not caught here.
        ThreadHelper.executeWithCallback(new Executable<Boolean>()
        {
            @Override
            public Boolean execute() throws Exception
            {
                JSONObject json = new JSONObject();
                json.put("clientType ", ApiConstant.SPAY);
                json.put("password", oldPwd);
                json.put("userId", userId);
                RequestResult result = NetHelper.httpsPost(updatePwd, json);
                result.setNotifyListener(listener);
                if (!result.hasError())
                {
                    if (null == result.data)
                    {
                        listener.onError("修改密码失败!");
                        return false;
                    }
                    else
                    {
                        int resCode = Integer.parseInt(result.data.getString("result"));
                        switch (resCode)
                        {
                            case 0:
                                listener.onError("重置密码成功!");
                                return true;
                            case 1:
                                listener.onError("修改密码失败!");
                                // break rather than return leads to the shared return false at the
                                // end of the method.
                                break;
                            case -4:
                                listener.onError("连接超时，请稍微再试!");
                                return false;
                            default:
                                break;
                        }
                    }
                }

                return false;
            }
        }, listener);
    }
}
