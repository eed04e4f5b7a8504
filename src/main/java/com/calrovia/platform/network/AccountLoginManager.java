/*
 * Runs as an Android service that logs in or signs up through ServerAPI, stores the returned
 * session id and access token in NetManager, and opens a WebSocket whose URL carries that session
 * id. A patrol thread wakes every 10 seconds: in state 1 it reconnects a dropped socket or sends a
 * heartbeat, and in state 2 it repeats the stored login once the network is back. Every outcome is
 * reported as a broadcast whose action onCreate rebuilds from the package name. Clients reach the
 * instance through MsgBinder.getService(). onStartCommand must run before a login, because it
 * creates the request objects that the connect and heartbeat code use. The login state, the patrol
 * flag and the socket client are shared between the callbacks and the patrol thread.
 */
package com.calrovia.platform.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.log.LSLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calrovia.platform.network.request.MessagesRequest;
import com.calrovia.platform.network.request.SendMsgRequest;
import com.calrovia.platform.network.websocket.IWebSocketMethed;
import com.calrovia.platform.network.websocket.WebSocketClientApp;
import com.calrovia.platform.tools.BitmapUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.java_websocket.drafts.Draft_17;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理类,服务启动后在后台拉去消息进行消息推送
 */
public class AccountLoginManager extends Service implements IWebSocketMethed {
    /**
     * websocket服务地址
     */
    public static String WsserverURI = "ws://203.0.113.10:8080/websocket-message/connect";
    /**
     * The wss address is chosen on API 16 (JELLY_BEAN) and above, and the ws address below that;
     * in both cases jointWebSocketURI appends the query string.
     */
    public static String WssserverURI = "wss://203.0.113.10:8080/websocket-message/connect";
    
    /**
     * These are only defaults: onCreate replaces every action with one prefixed by the package
     * name, so receivers must register for the package-based names.
     */
    private static String LOGIN_STATE = "com.calrovia.server.loginStatus";

    private static String SIGNUP_STATE = "com.calrovia.server.signupStatus";

    private static String LOGOUT_STATE = "com.calrovia.server.logoutStatus";

    private static String DATA_CHANGE = "com.calrovia.server.datachange";

    private static String NOT_CONNECT_WEBSOCKET = "com.calrovia.server.notlogin";

    private static String DATE_UPLOAD = "com.calrovia.server.dataupload";

    /**
     * websocket客户端
     */
    private WebSocketClientApp webSocketClientApp = null;

    /**
     * Set to 1 by a successful login or signup, to 2 by setOffLineState, and back to 0 by logout;
     * the patrol worker acts only on 1 and 2.
     */
    private int loginStateSign = 0; // 0表示没连接WebSocket或者异常退出 1 表示已连接 2 表示在线变为离线

    /**
     * The login arguments are kept so the patrol worker can repeat loginConnection with exactly
     * the same values; getUserName also reads loginName.
     */
    private String loginName;

    private String loginPwd;

    private int serverLoginType;

    private String loginClientId;

    /**
     * 
     * 服务端返回sessionId
     */
    private String responseSessionId;

    /**
     * 调用发送心跳的对象
     */
    public SendMsgRequest msg;

    /**
     * 调用发送消息时,进行参数传递的对象
     */
    public MessagesRequest requestMsg;

    /**
     * 巡检websocket客户端是否正常
     */
    private Thread socketPatrolWorket;

    /**
     * 标志当前巡检线程启动的状态;fals标志巡检线程没启动
     * true表名巡检线程启动成功
     */
    private boolean flag = false;

    /**
     * WebSocket重连次数;0 没连接 1表名（只打开一次）重步完毕 用与应用长时间离线后，重连时使用
     */
    public int connectTime = 0;

    /**
     * 将logcat输出写入文件的线程
     */
    Thread t = new Thread(new Runnable() {
        // Copies filtered logcat output into a text file whose name joins the directory from
        // BitmapUtils.createPortraitUrl, a fixed prefix and the current time in the
        // yyyy-MM-dd_hh_mm pattern.
        @Override
        public void run() {
            LSLog.d(2, "-----打印log----OK");
            File file = new File(new StringBuilder().append(BitmapUtils.createPortraitUrl(getApplicationContext(), 1))
                    .append("Calrovia_").append(new SimpleDateFormat("yyyy-MM-dd_hh_mm").format(new Date()))
                    .append(".txt").toString());
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fis = new FileOutputStream(file);
                // Each line read from the logcat process is written with a CRLF ending until the
                // stream ends.
                String[] running = {"logcat", "-s", "BLE_TAG UI_TAG NET_TAG DB_TAG AndroidRuntime dalvikvm System.out "};
                Process logcatProcess = Runtime.getRuntime().exec(running);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
                while (true) {
                    String line = bufferedReader.readLine();
                    // readLine returns null only when the logcat output stream ends, so the file
                    // is closed and the thread finishes.
                    if (line == null) {
                        fis.close();
                        return;
                    }
                    fis.write(new StringBuilder().append(line).append("\r\n").toString().getBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * 
     * @Title: setOffLineState
     * @Description: 设置离线状态
     * 
     */
    public void setOffLineState() {
        // Restarting the patrol thread resets its tick counter, so the first automatic re-login
        // comes 12 ticks (120 s) later, and only if the network is up by then.
        loginStateSign = 2;
        startPatrolThread();
    }

    // 使用自定义MsgBinder作为桥梁后，service的onBind方法
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new MsgBinder, but every binder returns the same service instance.
        return new MsgBinder();
    }

    // 在文件中新增类 MsgBinder类作为通信桥梁
    public class MsgBinder extends Binder {
        /**
         * Hands out the outer service object itself, so bound clients call loginConnection, logout
         * and the other methods on it directly.
         */
        public AccountLoginManager getService() {
            // 返会当前的service以便调用内部方法
            return AccountLoginManager.this;
        }
    }

    /**
     * @Title: onCreate
     * @Description: 动态创建广播节点名。
     * 
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String pageName = getPackageName();
        // The action fields are static, so once onCreate has run they keep the package-based names
        // for every later use in the process.
        LOGIN_STATE = new StringBuilder().append(pageName).append(".server.loginStatus").toString();
        SIGNUP_STATE = new StringBuilder().append(pageName).append(".server.signupStatus").toString();
        LOGOUT_STATE = new StringBuilder().append(pageName).append(".server.logoutStatus").toString();
        DATA_CHANGE = new StringBuilder().append(pageName).append(".server.datachange").toString();
        NOT_CONNECT_WEBSOCKET = new StringBuilder().append(pageName).append(".server.notlogin").toString();
        DATE_UPLOAD = new StringBuilder().append(pageName).append(".server.dataupload").toString();
        LSLog.i(2, "onCreate启动");
    }

    /**
     * @Title: onStartCommand
     * @Description: 在服务启动的时候创建连接Socket的对象和发送心跳的对象;
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // connectToWebSocket and the heartbeat dereference requestMsg and msg; if the service is
        // only bound and never started they stay null, and the connect attempt fails inside its
        // catch block. START_NOT_STICKY stops the system from recreating the service after it is
        // killed.
        requestMsg = new MessagesRequest();
        msg = new SendMsgRequest();
        return START_NOT_STICKY;
    }

    /**
     * @Title: onDestroy
     * @Description: 释放资源
     * 
     */
    @Override
    public void onDestroy() {
        LSLog.e(2, "调用server的onDestroy()方法");
        // The interrupt ends the patrol loop, either at its sleep through InterruptedException or
        // at the loop condition.
        if (socketPatrolWorket != null) {
            socketPatrolWorket.interrupt();
        }
        closeSocketClose();
        super.onDestroy();
    }

    /**
     * @Title: isNetWorkConnected
     * @Description:判断网络是否正常
     * @return boolean
     * 
     */
    private boolean isNetWorkConnected() {
        // Wi-Fi is checked first and mobile data second; the result is true if either one is
        // CONNECTED, and any other network type counts as not connected.
        boolean flag = true;
        ConnectivityManager cWifiManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cWifiManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (netWorkInfo == null || NetworkInfo.State.CONNECTED != netWorkInfo.getState()) {
            netWorkInfo = cWifiManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netWorkInfo == null || NetworkInfo.State.CONNECTED != netWorkInfo.getState()) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 
     * @Title: connectToWebSocket
     * @Description:连接服务器websocket方法.
     * @return void
     */
    @Override
    public void connectToWebSocket(String sessionId) {
        try {
            // A client is built only when the field is null, so callers that want a fresh
            // connection clear the field first, as the login callback and the patrol reconnect do.
            if (webSocketClientApp == null) {
                requestMsg.setSessionId(sessionId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    String serverURI = WssserverURI;
                    LSLog.d(2, "wss的连接URL" + serverURI);
                    webSocketClientApp = new WebSocketClientApp(new URI(
                            new StringBuilder().append(serverURI).append(jointWebSocketURI(requestMsg)).toString()),
                            new Draft_17(), this);
                } else {
                    String serverURI = WsserverURI;
                    LSLog.d(2, "ws的连接URL" + serverURI);
                    webSocketClientApp = new WebSocketClientApp(new URI(
                            new StringBuilder().append(serverURI).append(jointWebSocketURI(requestMsg)).toString()),
                            new Draft_17(), this);
                }
                // connectTime is set to 1 before connect(), and the patrol worker's reconnect
                // branch checks it.
                connectTime = 1;
                webSocketClientApp.connect();
            }
        } catch (Exception e) {
            // Any failure, such as a bad URI or a null requestMsg, is only logged. If the URI
            // fails, the field stays null and the next call tries again.
            LSLog.e(2, "websocket连接失败");
        }
    }

    /**
     * @Title: sendBroadcaseMsg
     * @Description: 根据消息内容("newdata"、"notlogin")发送对应的广播。
     * 
     */
    @Override
    public void sendBroadcaseMsg(String msg) {
        // "newdata" maps to DATA_CHANGE and "notlogin" maps to NOT_CONNECT_WEBSOCKET; an empty
        // string or any other text sends no broadcast.
        Intent intent = new Intent();
        if ("newdata".equals(msg)) {
            intent.setAction(DATA_CHANGE);
            sendBroadcast(intent);
            LSLog.d(2, "发送数据更新广播action" + DATA_CHANGE);
        } else if ("notlogin".equals(msg)) {
            LSLog.d(2, "连接不上WebSocket服务器");
            intent.setAction(NOT_CONNECT_WEBSOCKET);
            sendBroadcast(intent);
        } else if ("".equals(msg)) {

        }
    }

    /**
     * 退出登录的时候，发送退出的状态值
     */
    private void sendLogoutBroadcastMsg(int stata) {
        // logout always sends the value 1 here; in the online case it is sent only after the
        // server answers with code 200.
        Intent intent = new Intent().setAction(LOGOUT_STATE);
        intent.putExtra("logoutStatus", stata);
        sendBroadcast(intent);
    }

    @Override
    public void sendUploadBroadcastMsg() {
        Intent intent = new Intent().setAction(AccountLoginManager.DATE_UPLOAD);
        sendBroadcast(intent);
    }

    /**
     * @Title: sendLoginStateMsg
     * @Description:发送登录状态.
     * @param stata 状态值
     *   1 登录成功
     *   2 账号或密码错误等
     *   0 登录错误、发生异常或未联网
     * 
     */
    private void sendLoginStateMsg(int stata) {
        LSLog.i(2, "登录广播;stata=" + stata);
        // The status value 1 means success, 2 means rejected credentials and 0 means an error or
        // no network.
        Intent intent = new Intent(LOGIN_STATE);
        intent.putExtra("loginStatus", stata);
        sendBroadcast(intent);
    }

    /**
     * @Title: sendSigupStateMsg
     * @Description:发送注册状态.
     * @param stata 状态值
     *  0 注册成功
     *  1 注册失败或发生异常
     * 
     */
    private void sendSigupStateMsg(int stata) {
        LSLog.i(2, "注冊廣播;stata=" + stata);
        // The status codes here run the opposite way to login: 0 means success and 1 means
        // failure.
        Intent intent = new Intent(SIGNUP_STATE);
        intent.putExtra("signupStatus", stata);
        sendBroadcast(intent);
    }

    /**
     * 
     * @Title: loginConnection
     * @Description: 登录操作
     * 
     * @return void
     */
    @Override
    public void loginConnection(String loginName, String loginPwd, int type, String clientId) {
        // The arguments are stored before the network check, so a later automatic retry can use
        // them even if this attempt fails.
        LSLog.d(2, "进入server-login方法");
        this.loginName = loginName;
        this.loginPwd = loginPwd;
        this.serverLoginType = type;
        this.loginClientId = clientId;
        boolean loginBool = isNetWorkConnected();
        if (loginBool) {
            ServerAPI.login(getApplicationContext(), loginName, loginPwd, type, clientId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // responseCode comes from the JSON body, not from the HTTP status. If the
                        // field is missing, getInt throws and the catch block reports status 0.
                        if (response.getInt("responseCode") == 200) {
                            // 登录成功，返回sessionId值，连接websocket服务器
                            sendLoginStateMsg(1);
                            loginStateSign = 1;
                            LSLog.e(2, "登录成功");
                            // The field is cleared so that connectToWebSocket builds a new client
                            // for the new session instead of skipping because a client already
                            // exists.
                            webSocketClientApp = null;
                            responseSessionId = response.optString("sessionId");
                            // The session id and token go into NetManager's static fields, where
                            // other requests can read them.
                            NetManager.sessionId = responseSessionId;
                            NetManager.accessToken = response.optString("accessToken");
                            connectToWebSocket(responseSessionId); // 连接WebSocket服务器
                            // flag stays true after any patrol thread has started and is cleared
                            // only by logout, so a repeated login does not start a second worker.
                            if (!flag) {
                                startPatrolThread();
                            }
                        } else if (response.getInt("responseCode") == 402) {
                            LSLog.e(2, "登录失败账号或密码错误等:" + response.toString());
                            sendLoginStateMsg(2);
                        } else if (response.getInt("responseCode") == 424) {
                            LSLog.d(2, "登录失败:" + response.toString());
                            sendLoginStateMsg(2);
                        } else {// 异常:
                            LSLog.d(2, "登录失败:" + response.toString());
                            sendLoginStateMsg(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendLoginStateMsg(0);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    LSLog.e(2, "登录失败:" + "content" + content);
                    super.onFailure(error, content);
                    sendLoginStateMsg(0);
                }
            });
        } else {
            // No request is sent without Wi-Fi or mobile data; callers receive status 0 straight
            // away.
            sendLoginStateMsg(0);
        }
    }

    /**
     * 
     * @Title: createAccount
     * @Description: 注册处理方法
     * @return void
     */
    public void createAccount(Account account, List<AccountBinding> accountBinding, List<Member> memberList) {
        LSLog.i(2, "---進入注冊---");
        ServerAPI.signup(getApplicationContext(), account, accountBinding, memberList, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (response.getInt("responseCode") == 200) {
                        // The worker sleeps 10 s before its first check, so loginStateSign is set
                        // to 1 before the worker reads it. Because startPatrolThread sets flag,
                        // the later check does not start a second thread.
                        startPatrolThread();
                        loginStateSign = 1;
                        sendSigupStateMsg(0);
                        responseSessionId = response.optString("sessionId");
                        NetManager.sessionId = responseSessionId;
                        NetManager.accessToken = response.optString("accessToken");
                        connectToWebSocket(responseSessionId);
                        LSLog.d(2, "------注冊成功------");

                        if (!flag) {
                            startPatrolThread();
                        }
                    } else {
                        LSLog.d(2, "----注冊失敗----" + response.toString());
                        sendSigupStateMsg(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendSigupStateMsg(1);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                // A transport failure gives the same signup status, 1, as a rejected signup.
                sendSigupStateMsg(1);
                LSLog.i(2, "---進入注冊  失敗---" + errorResponse);
            }
        }, true);
    }

    /**
     * @Title:startPatrolThread
     * @Description获取巡检线程
     * 
     * @return void
     */
    private void startPatrolThread() {
        // The old worker is interrupted before the reference is replaced, so only the new thread
        // keeps looping. The tick counter is local to each worker and starts again at 0.
        if (socketPatrolWorket != null) {
            socketPatrolWorket.interrupt();
        }
        flag = true;
        socketPatrolWorket = null;
        socketPatrolWorket = new Thread(new NetPatrolWorker());
        socketPatrolWorket.start();
    }

    /**
     * 
     * @ClassName: NetPatrolWorker
     * @Description: 当web连接状态为1的时候，进行心跳的访问。
     * 当web连接状态为0的时候，进行重连WebSocket服务器。
     * 
     */
    private class NetPatrolWorker implements Runnable {
        @Override
        public void run() {
            LSLog.e(2, "进入NetPatrolWorker巡检");
            // ts counts 10-second ticks. It is reset after an automatic re-login attempt or a
            // socket reconnect.
            int ts = 0;
            while (!Thread.currentThread().isInterrupted()) {
                flag = true;
                try {
                    Thread.sleep(10 * 1000);
                    ts++;
                    LSLog.i(2, ",ts的次数" + ts);
                    LSLog.d(2, "登录状态：" + loginStateSign);
                    // In state 0 the loop does nothing but sleep, and the thread keeps running
                    // until it is interrupted.
                    if (loginStateSign != 0) {

                        if (loginStateSign == 2) {
                            boolean loginState = isNetWorkConnected();
                            // For example, after setOffLineState the earliest attempt is at tick
                            // 12, which is 120 s. If the network is down then, ts keeps growing
                            // and the attempt happens on the first tick that finds a connection.
                            if (loginState && ts >= 12) { // 如果有网络,每隔2分钟去进行自动登录。
                                LSLog.i(2, "有网络,执行由离线跳到在线登录");
                                loginConnection(loginName, loginPwd, serverLoginType, loginClientId);
                                ts = 0;
                            }
                        }

                        if (loginStateSign == 1) {
                            // 当web连接状态为1的时候，进行心跳的访问。
                            if (isNetWorkConnected()) {
                                LSLog.d(2, new StringBuilder().append(connectTime).toString());
                                if (webSocketClientApp != null) {
                                    // Socket state values 0 and 2 lead to the reconnect path and
                                    // value 1 leads to the heartbeat path.
                                    if (webSocketClientApp.getSocketState() == 0
                                            || webSocketClientApp.getSocketState() == 2) {
                                        // Reconnecting depends on connectTime being different from
                                        // 1; connectToWebSocket sets it to 1, and because the
                                        // field is public other code can also change it.
                                        if (connectTime != 1) {
                                            LSLog.v(2, "检查WebSocket是否正常连接--重连");
                                            if (webSocketClientApp != null) {
                                                // The field is cleared so that connectToWebSocket
                                                // builds a new client with the stored session id; it
                                                // would return without doing anything while the old
                                                // client is still set.
                                                webSocketClientApp = null;
                                                connectToWebSocket(responseSessionId); // 连接WebSocket服务器
                                            } else {
                                                connectToWebSocket(responseSessionId); // 连接WebSocket服务器
                                            }
                                            ts = 0;
                                        }
                                    } else if (webSocketClientApp.getSocketState() == 1) {
                                        // A heartbeat goes out on every 5th tick, for example
                                        // ticks 5, 10 and 15, which is every 50 s. It reuses the
                                        // shared requestMsg, which already holds the session id,
                                        // with its action set to "nop".
                                        if (ts % 5 == 0) {
                                            LSLog.i(2, "WebSocket每50秒发送心跳消息");
                                            requestMsg.setAction("nop");
                                            webSocketClientApp.send(msg.toJsonObject(requestMsg).toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // The interrupt arrives here during the sleep, so returning is what ends the
                    // worker.
                    LSLog.d(2, "------巡检线程退出----------");
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * @Title: closeSocketClose
     * @Description: 关闭后台监听
     * 
     */
    public void closeSocketClose() {
        try {
            // The field still points at the closed client afterwards; loginConnection clears it
            // before it connects again.
            if (webSocketClientApp != null) {
                LSLog.v(2, "后台关闭--关闭websocket");
                webSocketClientApp.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserName() {
        // Returns an empty string if no login has been attempted. logout does not clear loginName,
        // so the last name is still returned after logging out.
        String userName = "";
        if (loginName != null) {
            userName = this.loginName;
        } else {
            LSLog.i(2, "当前无用户登录");
        }
        return userName;
    }

    /**
     * @Title: logout
     * @Description:退出登录
     * 
     * @return void
     */
    public void logout() {
        // Clearing flag lets the next login start a new patrol thread.
        flag = false;
        if (socketPatrolWorket != null) {
            LSLog.i(2, "--关闭线程--");
            socketPatrolWorket.interrupt();
        }
        if (loginStateSign == 1) {
            closeSocketClose();
            // Online logout closes the socket and calls the server; a broadcast is sent only when
            // the server returns code 200, and any other outcome sends none.
            ServerAPI.logout(getApplicationContext(), new CodeMessageHttpResponseHandler() {
                @Override
                public void onSuccess(int retCode, String retMessage) {
                    if (retCode == 200) {
                        sendLogoutBroadcastMsg(1);
                        LSLog.i(2, "退出登陆成功");
                    }
                }
            });
        } else if (loginStateSign == 2) {
            LSLog.i(2, "退出成功");
            sendLogoutBroadcastMsg(1);
        } else {
            LSLog.i(2, "退出成功");
            sendLogoutBroadcastMsg(1);
        }
        // This is reset straight away, before the server's logout reply arrives, so the patrol
        // state no longer waits on that request.
        loginStateSign = 0;
    }

    /**
     * 去掉字符串中的反斜杠后转换为JSONObject
     */
    private JSONObject toJsonStr(String str) throws JSONException {
        // Every backslash is dropped before parsing, so escaped quotes become plain ones:
        // {\"a\":1} becomes {"a":1}. Each character is also logged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            LSLog.i(2, "char" + c);
            if (!String.valueOf(c).equals("\\")) {
                sb.append(c);
            }
        }
        return new JSONObject(sb.toString());
    }

    /**
     * @Title:toCookieStr
     * @Description: 获取小盖仔
     * 
     * @return String
     */
    private String toCookieStr(List<Cookie> ck) {
        // Returns the value of the last cookie in the list, or an empty string when the list is
        // empty.
        String cookieStr = "";
        for (Cookie cookie : ck) {
            cookieStr = cookie.getValue();
        }
        return cookieStr;
    }

    /**
     * @Title:jointWebSocketURI
     * @Description: 通过sessionID拼接wss的URI
     * 
     * @return String
     */
    private String jointWebSocketURI(MessagesRequest msg) {
        // Builds "?sessionId=<id>&appserver=<appserver>" without URL encoding; for example,
        // session abc with appserver x gives "?sessionId=abc&appserver=x", and a null value is
        // appended as "null".
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("?");
        strBuf.append("sessionId");
        strBuf.append("=");
        strBuf.append(msg.getSessionId());
        strBuf.append("&");
        strBuf.append("appserver");
        strBuf.append("=");
        strBuf.append(msg.getAppserver());
        return strBuf.toString();
    }
}
