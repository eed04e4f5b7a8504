/*
 * WebSocket client that passes server pushes to an AccountLoginManager. When the connection opens,
 * socketState becomes 1, the manager broadcasts an upload notice, and a login request built from
 * the manager's shared requestMsg is sent. On close or error, socketState becomes 0 or 2 and the
 * manager's connectTime is reset to 0. Each incoming text frame is parsed as JSON, and any
 * non-empty action field is rebroadcast through the manager.
 */
package com.calrovia.platform.network.websocket;

import com.calrovia.platform.log.LSLog;
import com.calrovia.platform.network.AccountLoginManager;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClientApp extends WebSocketClient {
    /**
     * 状态参数
     * 0断开,1连接,2异常
     */
    private int socketState = 0;
    private AccountLoginManager mClientServer;

    public WebSocketClientApp(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    /**
     * Supplies the manager that every callback below reads and writes.
     */
    public WebSocketClientApp(URI serverUri, Draft draft, AccountLoginManager clientServer) {
        super(serverUri, draft);
        mClientServer = clientServer;
    }

    public void setSocketState(int socketState) {
        this.socketState = socketState;
    }

    public int getSocketState() {
        return socketState;
    }

    /**
     * 接收消息
     */
    @Override
    public void onMessage(String msg) {
        // Null and the server's "nop-success" reply carry no action, so they are only logged.
        if (msg == null || msg.equals("nop-success")) {
            LSLog.e(2, "socket的onMessage方法,消息：" + msg);
        } else {
            JSONObject jsData = StringToJson(msg);
            // StringToJson returns null for text that is not a JSON object, so such frames are
            // dropped without a broadcast.
            if (jsData == null) {
                return;
            }
            String action = jsData.optString("action");
            // optString gives an empty string when the key is absent, so a frame without action
            // broadcasts nothing; {"action":"sync"} would broadcast "sync".
            if (action != null && !"".equals(action)) {
                LSLog.d(2, "服务器推送回来的消息,action指令值:" + action);
                mClientServer.sendBroadcaseMsg(action);
            }
        }
    }

    @Override
    public void onOpen(ServerHandshake shake) {
        socketState = 1;
        LSLog.e(2, "websocket状态:正常标志-" + socketState);
        // 发送上传广播
        mClientServer.sendUploadBroadcastMsg();
        // requestMsg is shared with the manager, so its action must be set to login before it is
        // serialised on the next line.
        mClientServer.requestMsg.setAction("login");
        send(mClientServer.msg.toJsonObject(mClientServer.requestMsg).toString());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        socketState = 0;
        LSLog.e(2, "websocket状态:断开标志-arg0=" + code + ",arg1:" + reason);
        mClientServer.connectTime = 0;
    }

    @Override
    public void onError(Exception ex) {
        socketState = 2;
        LSLog.e(2, "websocket状态:出错标志-" + socketState);
        mClientServer.connectTime = 0;
    }

    /**
     * 解析json
     */
    private JSONObject StringToJson(String str) {
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LSLog.i(2, "服务器推送回来的消息转成json:" + json);
        return json;
    }

}
