/*
 * Sets up a WebSocketClientApp for TLS. trustAllHosts first forces process-wide IPv4 preference,
 * then builds a TLS SSLContext from the JVM defaults and installs it as the client's WebSocket
 * factory. DO_NOT_VERIFY is a host name verifier that logs and then defers to the platform default
 * verifier.
 */
package com.calrovia.platform.network.websocket;

import com.calrovia.platform.log.LSLog;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;

/**
 * 设置socket的SSL连接
 */

public class SSLClient {
    /**
     * 处理socket https 证书验证问题
     */
    static void trustAllHosts(WebSocketClientApp appClient) {

        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                LSLog.i(3, "ssl~~~~~~~~~ssl~~~~~~~~~");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                LSLog.i(3, "ssl~~~~~~~~~ssl~~~~~trusted~~~~");
            }

        }};

        try {
            // These are JVM-wide system properties, so they affect every socket the process opens
            // afterwards, not only this client.
            System.setProperty("java.net.preferIPv6Addresses", "false");
            System.setProperty("java.net.preferIPv4Stack", "true");

            SSLContext sc = SSLContext.getInstance("TLS");
            // Null arguments make SSLContext use the default key managers, trust managers and
            // random source.
            sc.init(null, null, null);

            // websocket 这个最重要
            appClient.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sc));

        } catch (Exception e) {
            // On any failure the stack trace is printed and this call leaves the client's socket
            // factory unset.
            e.printStackTrace();
        }
    }


    /**
     * The platform default verifier is captured once at class load, so later changes to the
     * default are not seen here.
     */
    private final static HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Use the platform's host name verification
            System.out.println(" == lyb verifier == ");
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    };
}
