/*
 * Holds one account record as public fields, with id marked by @Id as the primary key, and
 * converts it to and from org.json objects. toJsonObject and JsonObjecttoAccount cover the
 * top-level fields. The web variant also reads unit settings from a nested accountProfile object
 * and saves any accountBinding entries to the local database through DataFactory. The profile
 * variant updates only the three unit fields of an existing account.
 */
package com.calrovia.platform.database.bean;

import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.Id;
import com.calrovia.platform.platform.PlatformManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @comment 账户的各种信息
 */
public class Account {
    /**
     * id 主键
     */
    @Id
    public String id;
    /**
     * app平台
     */
    public String app;
    /**
     * 运营商
     */
    public String carrier;
    /**
     * 客户端Id
     */
    public String clientId;
    /**
     * 用户名
     */
    public String username;
    /**
     * 密码
     */
    public String password;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 手机
     */
    public long mobile;
    /**
     * 身高单位
     */
    public String heightUnit;
    /**
     * 血压单位
     */
    public String bpUnit;
    /**
     * 体重单位
     */
    public String weightUnit;
    /**
     * 时间戳
     */
    public long ts = 0;

    @Override
    public String toString() {
        // Prints all twelve fields, including ts, which the JSON methods neither write nor read.
        return "Account [id=" + id + ", app=" + app + ", carrier=" + carrier + ", clientId=" + clientId
                + ", username=" + username + ", password=" + password + ", email=" + email + ", mobile=" + mobile
                + ", heightUnit=" + heightUnit + ", bpUnit=" + bpUnit + ", weightUnit=" + weightUnit + ", ts=" + ts
                + "]";
    }

    /**
     * Account类转成JSONObject类
     *
     * @return JSONObject，转换失败时返回null
     */
    public JSONObject toJsonObject() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            // Keys match the field names. For a null String value, org.json's put removes the key,
            // so unset fields are absent rather than JSON null. clientId is written here, but none
            // of the readers below restore it.
            obj.put("id", id);
            obj.put("app", app);
            obj.put("carrier", carrier);
            obj.put("clientId", clientId);
            obj.put("username", username);
            obj.put("password", password);
            obj.put("email", email);
            // mobile is always present as a number, 0 when unset.
            obj.put("mobile", mobile);
            obj.put("bpUnit", bpUnit);
            obj.put("heightUnit", heightUnit);
            obj.put("weightUnit", weightUnit);
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * JSONObject转Account
     *
     * @param obj
     * @return Account
     */
    public static Account JsonObjecttoAccount(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Account data = new Account();
        // isNull is true for a missing key or JSON null, so those fields keep their defaults
        // (null, or 0 for mobile). optString turns a non-string value into text, e.g. 42 into
        // "42".
        if (!obj.isNull("id")) {
            data.id = obj.optString("id");
        }
        if (!obj.isNull("app")) {
            data.app = obj.optString("app");
        }
        if (!obj.isNull("username")) {
            data.username = obj.optString("username");
        }
        if (!obj.isNull("carrier")) {
            data.carrier = obj.optString("carrier");
        }
        if (!obj.isNull("password")) {
            data.password = obj.optString("password");
        }
        if (!obj.isNull("email")) {
            data.email = obj.optString("email");
        }
        if (!obj.isNull("mobile")) {
            // optLong also accepts a numeric string, e.g. "123" gives 123; a value it cannot
            // convert gives 0.
            data.mobile = obj.optLong("mobile");
        }
        if (!obj.isNull("heightUnit")) {
            data.heightUnit = obj.optString("heightUnit");
        }
        if (!obj.isNull("bpUnit")) {
            data.bpUnit = obj.optString("bpUnit");
        }
        if (!obj.isNull("weightUnit")) {
            data.weightUnit = obj.optString("weightUnit");
        }
        return data;
    }

    /**
     * Web注册时，JSONObject到Account类的数据转换，包括添加AccountBinding到本地数据库表
     *
     * @param obj  读取到的JSONObject对象
     * @param data 补充转换的目标对象，目标对象的补全和转换
     * @return Account
     */
    public static Account JsonObjecttoAccountWeb(JSONObject obj, Account data) {
        if (obj == null) {
            return null;
        }
        // A caller-supplied account is updated in place and returned, so fields absent from obj
        // keep their current values; without one, a new Account is filled.
        if (data == null) {
            data = new Account();
        }
        if (!obj.isNull("id")) {
            data.id = obj.optString("id");
        }
        if (!obj.isNull("app")) {
            data.app = obj.optString("app");
        }
        if (!obj.isNull("username")) {
            data.username = obj.optString("username");
        }
        if (!obj.isNull("carrier")) {
            data.carrier = obj.optString("carrier");
        }
        if (!obj.isNull("password")) {
            data.password = obj.optString("password");
        }
        if (!obj.isNull("email")) {
            data.email = obj.optString("email");
        }
        if (!obj.isNull("mobile")) {
            data.mobile = obj.optLong("mobile");
        }
        if (!obj.isNull("accountBinding")) {
            // optJSONArray gives null when the value is not an array, and the binding parser then
            // returns null, so nothing is saved.
            JSONArray OBjectBinding = obj.optJSONArray("accountBinding");
            List<AccountBinding> ProfileList = AccountBinding.JsonObjecttoAccountBindingWeb(OBjectBinding);
            if (ProfileList != null && ProfileList.size() != 0) {
                for (AccountBinding item : ProfileList) {
                    try {
                        // 添加到数据库
                        DataFactory.getInstance(PlatformManager.getInstance().mContext).add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!obj.isNull("accountProfile")) {
            // Here the units come from the nested accountProfile object, not from top-level keys
            // as in JsonObjecttoAccount.
            JSONObject profileitem = obj.optJSONObject("accountProfile");
            if (!profileitem.isNull("heightUnit")) {
                data.heightUnit = profileitem.optString("heightUnit");
            }
            if (!profileitem.isNull("bpUnit")) {
                data.bpUnit = profileitem.optString("bpUnit");
            }
            if (!profileitem.isNull("weightUnit")) {
                data.weightUnit = profileitem.optString("weightUnit");
            }
        }
        return data;
    }

    /**
     * Web用户更新单位时的转换
     *
     * @param obj  读取的JSON对象
     * @param data 要更改的目标用户数据
     * @return Account
     */
    public static Account JsonObjecttoAccountProfileitemWeb(JSONObject obj, Account data) {
        // Only data is checked for null; obj is dereferenced right away, so it must be non-null.
        // Fields other than the three units are left as they were.
        if (data == null) {
            return null;
        }
        if (!obj.isNull("accountProfile")) {
            JSONObject profileitem = obj.optJSONObject("accountProfile");
            if (!profileitem.isNull("heightUnit")) {
                data.heightUnit = profileitem.optString("heightUnit");
            }
            if (!profileitem.isNull("bpUnit")) {
                data.bpUnit = profileitem.optString("bpUnit");
            }
            if (!profileitem.isNull("weightUnit")) {
                data.weightUnit = profileitem.optString("weightUnit");
            }
        }
        return data;
    }

}
