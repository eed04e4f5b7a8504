/*
 * Stand-in for the app server's WebSocket push: a small working replacement written for this
 * project (Java-WebSocket 1.3.0). Clients connect to /websocket-message/connect?sessionId=..&appserver=..
 * with a live session; "nop" is answered with "nop-success", and StandInServer has
 * {"action":"newdata"} sent to an account's other sessions when its data changes.
 */
package com.calrovia.stubserver;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

class PushServer extends WebSocketServer {

    static final String PATH = "/websocket-message/connect";

    private final StandInServer server;
    /** connection -> its session */
    private final Map<WebSocket, String> sessions = new ConcurrentHashMap<>();

    PushServer(StandInServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String resource = handshake.getResourceDescriptor();
        int q = resource.indexOf('?');
        String sessionId = StandInServer.query(q < 0 ? null : resource.substring(q + 1)).get("sessionId");
        if (!PATH.equals(q < 0 ? resource : resource.substring(0, q)) || !server.hasSession(sessionId)) {
            conn.send("{\"action\":\"notlogin\"}");
            conn.close(1008, "not logged in");
            return;
        }
        sessions.put(conn, sessionId);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            if ("nop".equals(new JSONObject(message).optString("action"))) {
                conn.send("nop-success");
            }
        } catch (Exception e) {
            // not JSON: ignored
        }
    }

    /** Tells every connection of the session that new data is waiting. */
    void newData(String sessionId) {
        for (Map.Entry<WebSocket, String> e : sessions.entrySet()) {
            if (e.getValue().equals(sessionId) && e.getKey().isOpen()) {
                e.getKey().send("{\"action\":\"newdata\"}");
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        sessions.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null) {
            sessions.remove(conn);
        }
    }
}
