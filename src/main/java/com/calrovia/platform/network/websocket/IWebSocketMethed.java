package com.calrovia.platform.network.websocket;

/**
 * loginConnection takes version before accesstoken, which differs from the order in its doc
 * comment, so check argument order at call sites.
 */
public interface IWebSocketMethed {
    public void connectToWebSocket(String memberId);

    /**
     * 登录广播信息推送连接
     *
     * @param memberId       用户id
     * @param applicationKey
     * @param accesstoken    accesstoken
     * @param version
     */
    public void loginConnection(String memberId, String applicationKey,
                                int version, String accesstoken);

    /**
     * 发送上传数据广播通知第三方
     */
    public void sendUploadBroadcastMsg();

    /**
     * 服务器推送数据广播通知第三方
     */
    public void sendBroadcaseMsg(String action);
}
