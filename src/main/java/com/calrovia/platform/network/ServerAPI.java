/*
 * Builds each account and data request and hands it to NetManager, with the URL taken from
 * UrlBuilder. Account calls send a JSONObject or query params. Calls that need a session wrap the
 * URL with withSession, which adds the values NetManager holds at call time. Upload, delete and
 * download also wrap the caller's handler in an AuthJsonHttpResponseHandler. Where an async flag
 * is present it is passed straight through, so ServerThread can run these calls synchronously.
 */
package com.calrovia.platform.network;

import android.content.Context;

import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.log.LSLog;
import com.calrovia.platform.network.request.UploadRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口。所有请求经 NetManager 发出，地址由 UrlBuilder 给出。
 * 需要会话的请求在地址上附带 sessionId 和 accessToken（同步请求不带 cookie）。
 * 服务器总是返回 HTTP 200 和 {"responseCode","responseMessage",...}。
 */
public class ServerAPI {

    /** 应用名，注册时写入 account.app */
    public static String APPNAME;

    /** 运营商，注册时写入 account.carrier */
    public static String CARRIER;

    /**
     * 登录，成功时返回 sessionId 和 accessToken
     */
    public static void login(Context context, String username, String password, int loginType, String clientId,
            AsyncHttpResponseHandler handler) {
        // A JSONException is only logged, so the request still goes out with whatever keys were
        // already put.
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", username);
            obj.put("password", password);
            obj.put("loginType", loginType);
            obj.put("clientId", clientId);
        } catch (JSONException e) {
            LSLog.e(2, "login参数错误");
        }
        // No session is added to the URL, because login is the call that obtains one.
        NetManager.post(context, UrlBuilder.login(), obj, handler);
    }

    /**
     * 注册账号及其成员，成功时返回 sessionId 和 accessToken
     */
    public static void signup(Context context, Account account, List<AccountBinding> accountBindings, List<Member> members,
            AsyncHttpResponseHandler handler, boolean async) {
        // UploadRequest fills only the account, bindings and members here. The other sections are
        // passed as null.
        JSONObject obj = new UploadRequest().toJsonObject(account, accountBindings, members, null, null, null, null, null,
                null, null, null);
        // Sent without session parameters, because a new account has none yet.
        NetManager.post(context, UrlBuilder.signup(), obj, handler, async);
    }

    /**
     * Sends an empty JSON body. The session travels only in the query string.
     */
    public static void logout(Context context, AsyncHttpResponseHandler handler) {
        NetManager.post(context, UrlBuilder.withSession(UrlBuilder.logout()), new JSONObject(), handler);
    }

    /**
     * 用户名是否已存在：200 不存在，421 已存在
     */
    public static void existUsername(Context context, String username, int loginType, AsyncHttpResponseHandler handler,
            boolean async) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("loginType", String.valueOf(loginType));
        // Sent as GET query params, not as a JSON body.
        NetManager.get(context, UrlBuilder.existUsername(), params, handler, async);
    }

    /**
     * 修改密码（均为MD5）：200 成功，400 旧密码错误
     */
    public static void changePassword(Context context, String oldPassword, String newPassword,
            AsyncHttpResponseHandler handler, boolean async) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("oldPassword", oldPassword);
            obj.put("newPassword", newPassword);
        } catch (JSONException e) {
            LSLog.e(2, "changePassword参数错误");
        }
        // Needs a session, unlike forgetPassword, so the URL carries sessionId and accessToken.
        NetManager.post(context, UrlBuilder.withSession(UrlBuilder.changePassword()), obj, handler, async);
    }

    /**
     * 找回密码：200 已受理，424 账号不存在
     */
    public static void forgetPassword(Context context, String username, int loginType, AsyncHttpResponseHandler handler,
            boolean async) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", username);
            obj.put("loginType", loginType);
        } catch (JSONException e) {
            LSLog.e(2, "forgetPassword参数错误");
        }
        // Sent without a session, since the user cannot log in at this point.
        NetManager.post(context, UrlBuilder.forgetPassword(), obj, handler, async);
    }

    /**
     * 最新版本，返回 version 和 url
     */
    public static void getLatesAndroidVersion(Context context, String platform, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("platform", platform);
        // Uses the overload without async, so NetManager's default mode applies.
        NetManager.get(context, UrlBuilder.version(), params, handler);
    }

    /**
     * Sends only the picture name. The image bytes come back through the binary handler.
     */
    public static void getDevicePic(Context context, String picName, BinaryHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("name", picName);
        NetManager.get(context, UrlBuilder.devicePicture(), params, handler);
    }

    public static void downloadPicture(Context context, String url, BinaryHttpResponseHandler handler) {
        // url is used as given, not built on URL_BASE, and no params are added.
        NetManager.get(context, url, null, handler);
    }

    /**
     * 上传数据，body 由 UploadRequest 生成，只带有变化的部分
     */
    public static void upload(Context context, JSONObject body, JsonHttpResponseHandler handler, boolean async) {
        // The wrapper sits between NetManager and the caller's handler and gets the same async
        // flag.
        NetManager.post(context, UrlBuilder.withSession(UrlBuilder.upload()), body,
                new AuthJsonHttpResponseHandler(context, handler, async), async);
    }

    /**
     * 删除数据，body 为 {type, id} 或解绑的 {type, deviceId, memberId, userNo}
     */
    public static void delete(Context context, JSONObject body, JsonHttpResponseHandler handler, boolean async) {
        // Same wrapping and session as upload. Only the URL and the body shape differ.
        NetManager.post(context, UrlBuilder.withSession(UrlBuilder.delete()), body,
                new AuthJsonHttpResponseHandler(context, handler, async), async);
    }

    /**
     * 下载 ts 之后变化的数据，返回与上传相同的各部分和新的 ts
     */
    public static void download(Context context, long ts, JsonHttpResponseHandler handler, boolean async) {
        // ts goes out as a decimal string, and a ts of 0 is sent unchanged.
        RequestParams params = new RequestParams();
        params.put("ts", String.valueOf(ts));
        NetManager.get(context, UrlBuilder.withSession(UrlBuilder.download()), params,
                new AuthJsonHttpResponseHandler(context, handler, async), async);
    }
}
