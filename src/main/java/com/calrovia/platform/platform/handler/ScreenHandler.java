/*
 * Routes platform messages to app callbacks on the Looper's thread, choosing the case by msg.arg1
 * and reading the payload from arg2, the data bundle or msg.obj. Tip, signup and login callbacks
 * live in fields set by the constructor and setters, and their cases do nothing while the field is
 * null. Logout and password-change callbacks arrive inside msg.obj instead, so each message brings
 * its own.
 */
package com.calrovia.platform.platform.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.platform.LogOutCallBack;
import com.calrovia.platform.LoginCallBack;
import com.calrovia.platform.ModifyPassWordCallBack;
import com.calrovia.platform.ScreenMessage;
import com.calrovia.platform.SignupCallBack;
import com.calrovia.platform.TipCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenHandler extends Handler {

    private TipCallBack mNewTips;
    private SignupCallBack signupCallBack;
    private LoginCallBack loginCallBack;

    public ScreenHandler(Looper looper, TipCallBack newTips) {
        super(looper);
        this.mNewTips = newTips;
    }

    @Override
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public void handleMessage(Message msg) {

        switch (msg.arg1) {
            case ScreenMessage.SCREEN_MSG_TIPS_NEW_DATA: // refresh data
                System.out.println("\ufffd\u0575\ufffd\ufffd\u00b2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u03e2===========");
                if (null != mNewTips) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Only the first element of the "list" array is passed, cast to a List.
                        // For example, [[a,b],[c]] gives newData(arg2, [a,b]).
                        ArrayList data = bundle.getParcelableArrayList("list");
                        List tempObject;
                        if (data != null && data.size() > 0) {
                            tempObject = (List) data.get(0);
                            mNewTips.newData(msg.arg2, tempObject);
                        } else {
                            // A missing or empty list sends null, but a null bundle skips the call
                            // entirely.
                            mNewTips.newData(msg.arg2, null);
                        }

                    }
                }
                break;
            case ScreenMessage.SCREEN_MSG_TIPS_SYNCHRONOUS_RESULT: // synchronization finished
                if (null != mNewTips) {
                    mNewTips.synchroResult(msg.arg2);
                }
                break;
            case ScreenMessage.SCREEN_MSG_TIPS_USER_INFO_SETTING: // user info set on device
                if (null != msg.obj && msg.obj instanceof ScreenMessage) {
                    ScreenMessage tempScreenMsg = (ScreenMessage) msg.obj;
                    Map<String, String> tempMap = tempScreenMsg.getScreenMsgObject();
                    // Needs a non-empty map; missing keys pass null ids.
                    if (null != tempMap && !tempMap.isEmpty() && mNewTips != null) {
                        mNewTips.userInfoSetOnDeviceSuccess(tempMap.get("memberId"), tempMap.get("deviceId"));
                    }
                }

                break;
            case ScreenMessage.SCREEN_MSG_SIGNUP_ON_SUCCESS: // signup succeeded
                if (null != signupCallBack) {
                    signupCallBack.onSuccess();
                }
                break;
            case ScreenMessage.SCREEN_MSG_SIGNUP_ON_FAILURE: // signup failed
                if (null != signupCallBack) {
                    signupCallBack.onFail();
                }
                break;
            case ScreenMessage.SCREEN_MSG_LOGIN_RESULTS: // login result
                if (null != loginCallBack) {
                    // msg.obj is cast without a check here, and all three keys must be present,
                    // since unboxing a null Integer throws NullPointerException.
                    ScreenMessage tempScreenMsg = (ScreenMessage) msg.obj;
                    Map<String, Integer> tempMap = tempScreenMsg.getLoginResultsMap();
                    int tempResults = tempMap.get("login_results");
                    int tempState = tempMap.get("platform_state");
                    int tempDBstate = tempMap.get("database_state");
                    loginCallBack.backResult(tempResults, tempState, tempDBstate);
                }
                break;
            case ScreenMessage.SCREEN_MSG_LOGOUT_RESULTS:
                /**
                 * 云端注销回调
                 */
                if (null != msg.obj && msg.obj instanceof LogOutCallBack) {
                    LogOutCallBack tempLogOutCallback = (LogOutCallBack) msg.obj;
                    tempLogOutCallback.onSuccess();
                }
                break;
            case ScreenMessage.SCREEN_MSG_ORDER: // order
                if (null != mNewTips) {
                    // arg2 carries the order code as-is.
                    int tempOrder = msg.arg2;
                    mNewTips.order(tempOrder);
                }
                break;
            case ScreenMessage.SCREEN_MSG_MODIFY_PASSWORD_RESULTS: // password modification result
                if (null != msg.obj && msg.obj instanceof ModifyPassWordCallBack) {
                    ModifyPassWordCallBack modifyPasswordCallback = (ModifyPassWordCallBack) msg.obj;
                    modifyPasswordCallback.modifyResult(msg.arg2);
                }
                break;

        }
    }

    public SignupCallBack getSignupCallBack() {
        return signupCallBack;
    }

    /**
     * A callback set here affects only messages handled afterwards.
     */
    public void setSignupCallBack(SignupCallBack signupCallBack) {
        this.signupCallBack = signupCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    /**
     * Replaces the TipCallBack given to the constructor.
     */
    public void setNewTips(TipCallBack newTips) {
        this.mNewTips = newTips;
    }
}
