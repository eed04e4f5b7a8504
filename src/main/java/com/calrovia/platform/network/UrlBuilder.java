package com.calrovia.platform.network;

/**
 * 服务器请求地址。URL_BASE 由 AppContext 设置，properties.xml 的 server 项可覆盖。
 * 所有接口路径都在这里。
 */
public class UrlBuilder {

    /** 服务器根地址，如 http://127.0.0.1:18080 */
    public static String URL_BASE = "";

    /** WebSocket 连接时附带的 appserver 参数 */
    public static String APPSERVER = "";

    /** 登录 POST json */
    public static String login() {
        return URL_BASE + "/api/account/login";
    }

    /** 注册 POST json */
    public static String signup() {
        return URL_BASE + "/api/account/signup";
    }

    /** 退出 POST */
    public static String logout() {
        return URL_BASE + "/api/account/logout";
    }

    /** 用户名是否存在 GET */
    public static String existUsername() {
        return URL_BASE + "/api/account/exist";
    }

    /** 修改密码 POST json */
    public static String changePassword() {
        return URL_BASE + "/api/account/password";
    }

    /** 找回密码 POST json */
    public static String forgetPassword() {
        return URL_BASE + "/api/account/forgetPassword";
    }

    /** 最新版本 GET */
    public static String version() {
        return URL_BASE + "/api/version";
    }

    /** 设备图片 GET */
    public static String devicePicture() {
        return URL_BASE + "/api/device/picture";
    }

    /** 上传数据 POST json */
    public static String upload() {
        return URL_BASE + "/api/data/upload";
    }

    /** 删除数据 POST json */
    public static String delete() {
        return URL_BASE + "/api/data/delete";
    }

    /** 下载 ts 之后变化的数据 GET */
    public static String download() {
        return URL_BASE + "/api/data/download";
    }

    /**
     * 附加会话参数（同步请求不带 cookie）
     */
    public static String withSession(String url) {
        return url + "?sessionId=" + NetManager.sessionId + "&accessToken=" + NetManager.accessToken;
    }
}
