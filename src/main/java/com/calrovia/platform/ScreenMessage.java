package com.calrovia.platform;

import java.util.Map;

/**
 * <p>
 * Screen message entity class.<br>
 * 简要：屏幕消息实体类，该类可指向任何Android Activity的消息的携带体<br>
 * <b>NOTE:</b><br/>
 * Used to deliver messages to the Activity Screen type of data, may point to any Activity which conveys a way of message
 * </p>
 * 
 */
public class ScreenMessage {

    /** Apply synchronization online */
    public static final int SCREEN_MSG_TIPS_NEW_DATA = 1;

    /** Synchronization is successful */
    public static final int SCREEN_MSG_TIPS_ON_SUCCESS = 2;

    /** Synchronization failure */
    public static final int SCREEN_MSG_TIPS_ON_FAILURE = 3;

    /** Upload data to the cloud */
    public static final int SCREEN_MSG_TIPS_UPLOAD = 4;

    /** Upload member data processing results */
    public static final int SCREEN_MSG_TIPS_UPDATE_MEMBER_TIPS = 5;

    /** Synchronization process is completed */
    public static final int SCREEN_MSG_TIPS_SYNCHRONOUS_RESULT = 6;

    /** Devices set user information process is completed */
    public static final int SCREEN_MSG_TIPS_USER_INFO_SETTING = 7;

    /** Registration was successful */
    public static final int SCREEN_MSG_SIGNUP_ON_SUCCESS = 8;

    /** Registration failure */
    public static final int SCREEN_MSG_SIGNUP_ON_FAILURE = 9;

    /** Login back to display the resulting message */
    public static final int SCREEN_MSG_LOGIN_RESULTS = 10;

    /** Exit the account login successfully */
    public static final int SCREEN_MSG_LOGOUT_RESULTS = 11;

    /** Administrative orders */
    public static final int SCREEN_MSG_ORDER = 12;

    /** 修改密码结果 */
    public static final int SCREEN_MSG_MODIFY_PASSWORD_RESULTS = 13;

    /** 登录返回结果属性状态，用于标记当前服务器返回状态 */
    public static final String KEY_LOGIN_RESULTS = "login_results";

    /** 本地数据库操作标记 */
    public static final String KEY_DATABASE_STATE = "database_state";

    /** 平台操作状态 */
    public static final String KEY_PLATFORM_STATE = "platform_state";

    /** 用户ID，对应的标记状态 */
    public static final String KEY_MEMBERID = "memberId";

    /** 设备ID，对应当前所绑定的有效设备 */
    public static final String KEY_DEVICEID = "deviceId";

    /** 用于存放屏幕消息的键值数据 */
    private Map<String, String> userInfoMap;

    /**
     * This map is separate from userInfoMap. No constructor sets it, so it stays null until
     * setLoginResultsMap is called.
     */
    private Map<String, Integer> loginResultsMap;

    /**
     * The given map is stored by reference, so later changes the caller makes show through
     * getScreenMsgObject.
     */
    public ScreenMessage(Map<String, String> userInfoSetting) {
        this.userInfoMap = userInfoSetting;
    }

    /**
     * Both maps stay null until their setters are called.
     */
    public ScreenMessage() {
    }

    /**
     * This returns the held map itself, not a copy, or null if none was set.
     */
    public Map<String, String> getScreenMsgObject() {
        return userInfoMap;
    }

    public void setScreenMsgObject(Map<String, String> screenMsgObject) {
        this.userInfoMap = screenMsgObject;
    }

    public Map<String, Integer> getLoginResultsMap() {
        return loginResultsMap;
    }

    public void setLoginResultsMap(Map<String, Integer> loginResultsMap) {
        this.loginResultsMap = loginResultsMap;
    }

}
