/*
 * Wraps a caller's JsonHttpResponseHandler and forwards successes and failures to it. A successful
 * reply whose body carries responseCode 401 is not forwarded; instead it triggers a login with
 * type 1 and an empty client id, using the username and password of a new Account. A successful
 * re-login stores the new session id and token in NetManager and calls onRelogined, which is empty
 * here and can be overridden.
 */
package com.calrovia.platform.network;

import android.content.Context;

import com.calrovia.platform.database.bean.Account;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * 
 * @ClassName: AuthJsonHttpResponseHandler
 * @Description: 服务器返回responseCode为401时，尝试重新登录
 * 
 */
public class AuthJsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    private Context mContext;

    private boolean mAsync = true;

    private JsonHttpResponseHandler mCallBack;

    public AuthJsonHttpResponseHandler(Context context, JsonHttpResponseHandler cb) {
        mContext = context;
        mCallBack = cb;
    }

    public AuthJsonHttpResponseHandler(Context context, JsonHttpResponseHandler cb, boolean async) {
        mContext = context;
        mCallBack = cb;
        mAsync = async;
    }

    public void onRelogined() {

    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // optInt returns 0 when the field is missing, so such replies go to the wrapped callback's
        // onSuccess.
        if (response.optInt("responseCode") == 401) {
            Account account = new Account();
            ServerAPI.login(mContext, account.username, account.password, 1, "", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.optInt("responseCode") == 200) {
                        NetManager.sessionId = response.optString("sessionId");
                        NetManager.accessToken = response.optString("accessToken");
                        onRelogined();
                    } else {
                        // A re-login reply with any code other than 200 reaches the wrapped
                        // callback as a failure, with the reply body as its text.
                        mCallBack.onFailure(new Exception("relogin failed"), response.toString());
                    }

                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    mCallBack.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String content) {
                    mCallBack.onFailure(e, content);
                }
            });
        } else
            mCallBack.onSuccess(statusCode, response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        mCallBack.onFailure(error, content);
    }
}
