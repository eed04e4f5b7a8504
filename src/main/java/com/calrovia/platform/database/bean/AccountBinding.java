/*
 * Holds one login binding of an account and converts it from and to org.json. Every new instance,
 * including each one created while parsing, gets its id from Tools.generateId through the field
 * initializer, because none of the converters read or write id. The two array parsers have
 * identical bodies.
 */
package com.calrovia.platform.database.bean;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @comment 绑定账号
 */
public class AccountBinding {
    /**
     * id, 主键
     */
    @Id
    public String id = Tools.generateId();
    /**
     * accountId
     */
    public String accountId;
    /**
     * nickname
     */
    public String nickname;
    /**
     * loginType
     */
    public int loginType;
    /**
     * openId
     */
    public String openId;
    /**
     * accessToken
     */
    public String accessToken;
    /**
     * 是否删除
     */
    public int deleted;

    /**
     * JSON转AccountBinding[]方法
     *
     * @param objJA 要转换的JSONArray
     * @return AccountBinding[]的列表
     * @exception 自定义处理，不返回异常
     */
    public static List<AccountBinding> JsonObjecttoAccountBindingWeb(JSONArray objJA) {
        if (objJA == null) {
            return null;
        }
        List<AccountBinding> mList = new ArrayList<AccountBinding>();

        // getJSONObject throws JSONException for an element that is not an object. That element is
        // printed and skipped and the loop continues, so [ {…}, 5, {…} ] yields two bindings.
        for (int i = 0; i < objJA.length(); i++) {

            // A fresh instance per element, with its own generated id.
            AccountBinding data = new AccountBinding();

            try {
                JSONObject obj = objJA.getJSONObject(i);

                if (!obj.isNull("accountId")) {
                    data.accountId = obj.optString("accountId");
                }
                if (!obj.isNull("nickname")) {
                    data.nickname = obj.optString("nickname");
                }
                if (!obj.isNull("loginType")) {
                    // optInt reads loginType and deleted as ints; a numeric string such as "2" is
                    // converted, and other values give 0.
                    data.loginType = obj.optInt("loginType");
                }
                if (!obj.isNull("openId")) {
                    data.openId = obj.optString("openId");
                }
                if (!obj.isNull("accessToken")) {
                    data.accessToken = obj.optString("accessToken");
                }
                if (!obj.isNull("deleted")) {
                    data.deleted = obj.optInt("deleted");
                }

                mList.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty array gives an empty list; only a null array gives null.
        return mList;
    }

    /**
     * JSON转AccountBinding方法
     *
     * @param objJA 要转换的JSONArray
     * @return AccountBinding[]的列表
     * @exception 自定义处理， 不返回异常
     */
    public static List<AccountBinding> JsonObjecttoAccountBinding(JSONArray objJA) {
        if (objJA == null) {
            return null;
        }
        List<AccountBinding> mList = new ArrayList<AccountBinding>();

        // Reads the same six keys, with the same skip-on-error rule, as
        // JsonObjecttoAccountBindingWeb.
        for (int i = 0; i < objJA.length(); i++) {

            AccountBinding data = new AccountBinding();

            try {
                JSONObject obj = objJA.getJSONObject(i);

                if (!obj.isNull("accountId")) {
                    data.accountId = obj.optString("accountId");
                }
                if (!obj.isNull("nickname")) {
                    data.nickname = obj.optString("nickname");
                }
                if (!obj.isNull("loginType")) {
                    data.loginType = obj.optInt("loginType");
                }
                if (!obj.isNull("openId")) {
                    data.openId = obj.optString("openId");
                }
                if (!obj.isNull("accessToken")) {
                    data.accessToken = obj.optString("accessToken");
                }

                if (!obj.isNull("deleted")) {
                    data.deleted = obj.optInt("deleted");
                }

                mList.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }

    /**
     * Returns a JSONObject typed as Object, so callers must cast to use it; id is not included.
     */
    public Object toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // Null strings remove their key via put, so unset fields are absent. On JSONException,
            // the object is returned with whatever keys were put before the failure.
            obj.put("accountId", this.accountId);
            obj.put("nickname", this.nickname);
            obj.put("loginType", this.loginType);
            obj.put("openId", this.openId);
            obj.put("accessToken", this.accessToken);

            obj.put("deleted", this.deleted);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

}
