/*
 * Static HTTP helpers built on one shared asynchronous client and one synchronous client, plus two
 * methods that each start their own background thread. Overloads taking a Context first create a
 * persistent cookie store on first use and attach it to the asynchronous client only; overloads
 * without a Context use whatever store is already attached. Image downloads use a separate
 * DefaultHttpClient with no cookies, and file downloads write into the app's private storage.
 */
package com.calrovia.platform.network;

import android.content.Context;

import com.calrovia.platform.log.LSLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.calrovia.platform.network.http.CBinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 网络接口
 */
public class NetManager {

    private static AsyncHttpClient client = new AsyncHttpClient();
    
    /**
     * SyncHttpClient runs each request on the calling thread, so the bAsync=false paths block the
     * caller until the response handler finishes.
     */
    private static SyncHttpClient syncClient=new SimpleSyncHttpClient();

    public static class SimpleSyncHttpClient extends SyncHttpClient {
        @Override
        public String onRequestFailed(Throwable error, String content) {
            error.printStackTrace();
            return content;
        }
    }
    
    /**
     * Created by the first Context-taking get or post and reused afterwards; it is never set on
     * syncClient.
     */
    public static PersistentCookieStore cookieStore;

    public static String sessionId = "";
    public static String accessToken = "";

    /**
     * get请求。
     * @param url 连接地址
     * @param params 请求的参数
     * @param res 结果返回回调函数
     */
    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler res) {
    	get(context, url, params, res, true);
    }
    /**
     * get请求。
     * @param url 连接地址 
     * @param params 请求的参数
     * @param res 结果返回回调函数
     * @param bAsync 是否异步执行。
     */
    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler res, boolean bAsync) {
        // The cookie store is created once per process, from the Context of the first call that
        // reaches this check.
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(context);
            client.setCookieStore(cookieStore);
        }
        if (bAsync){
            client.get(url, params, res);
        }else
        {
        	// The synchronous path sends no cookies from cookieStore, since only client receives
        	// it.
        	syncClient.get(url, params, res);
        }
    }

    public static void get(Context context, String url, RequestParams params, BinaryHttpResponseHandler res) {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(context);
            client.setCookieStore(cookieStore);
        }
        client.get(url, params, res);
    }

    /**
     * No cookie setup here; cookies are sent only if an earlier Context call has attached the
     * store.
     */
    public static void get(String url, RequestParams params, BinaryHttpResponseHandler res) {
        client.get(url, params, res);
    }
    public static void get(String url, RequestParams params, CBinaryHttpResponseHandler res) {
        client.get(url, params, res);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler res) {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(context);
            client.setCookieStore(cookieStore);
        }
        client.post(url, params, res);
    }
    
    /**
     * post请求。
     * @param context 上下文
     * @param url 连接地址
     * @param jobj 请求参数
     * @param res 结果返回回调函数
     */
    public static void post(Context context, String url, JSONObject jobj, AsyncHttpResponseHandler res) {
    	post(context, url, jobj, res, true);
    }
    /**
     * post请求
     * @param context 上下文
     * @param url 连接地址
     * @param jobj 请求参数
     * @param res 结果返回回调函数
     * @param bAsync 是否异步执行。
     */
    public static void post(Context context, String url, JSONObject jobj, AsyncHttpResponseHandler res, boolean bAsync) {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(context);
            client.setCookieStore(cookieStore);
        }
        ByteArrayEntity entity = null;
        try {
            // The JSON body is sent as UTF-8 bytes with the content type application/json.
            entity = new ByteArrayEntity(jobj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // 编码失败时以空实体发送
        } finally{
        	// The request is sent from finally, so it still goes out after the encoding failure
        	// with a null entity.
        	if (bAsync){
        		client.post(context, url, entity, "application/json", res); 
        	}else 
        	{
        		syncClient.post(context, url, entity, "application/json", res);
        	}
        }
    }

    /**
     * Uses a fresh DefaultHttpClient on a new thread, without the shared cookies. Callbacks run on
     * that background thread. A status other than 200 is reported through onError.
     */
    public static void get(final String imageUrl, final DownloadPicCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpGet httpRequest = new HttpGet(imageUrl);
                HttpClient httpclient = new DefaultHttpClient();
                InputStream is = null;

                try {
                    HttpResponse httpResponse = httpclient.execute(httpRequest);
                    // The body is read only for status 200; any other status goes to onError with
                    // the status line text.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        is = httpEntity.getContent();

                        // The whole image is buffered in memory before the callback runs, on this
                        // background thread.
                        callback.onSuccess(200, NetManager.toByteArray(is));
                        is.close();
                    } else {
                        callback.onError(httpResponse.getStatusLine().getStatusCode(),
                                httpResponse.getStatusLine().toString());
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by onSuccess itself, is reported as code
                    // 500 with the exception text.
                    callback.onError(500, e.toString());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Shuts down this request's own connection manager, which is created fresh for
                    // each call.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * 将流解析为字节数组
     * 
     * @param input
     * @return 字节数组
     * @throws java.io.IOException
     */
    private static byte[] toByteArray(InputStream input) throws IOException {
        // Copies in 4096-byte chunks until read returns -1 and leaves the input stream open; the
        // caller closes it.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }
    /**
     * 下载文件到本地文件。
     * <br>
     * @param downloadUrl 下载链接
     * @param fileName 本地文件名
     */
    public static void downloadPropertiesFile(final Context context,
			final String downloadUrl, final String fileName) {
		// Runs on a new thread with no callback: the caller gets no completion or error report,
		// and failures only reach the log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				OutputStream out = null;
				try {
					URL myfileUrl = new URL(downloadUrl);
					URLConnection conn = myfileUrl.openConnection();
					in = conn.getInputStream();
					// MODE_PRIVATE replaces any existing file of this name in the app's private
					// files directory.
					out = context.openFileOutput(fileName,
							Context.MODE_PRIVATE);
					int i;
					byte b[] = new byte[1024];
					// A failure partway through leaves a partly written file behind.
					while ((i = in.read(b, 0, 1024)) != -1) {
						out.write(b, 0, i);
					}
					out.flush();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					LSLog.e(2,"错误，打开下载配置链接异常");
					e.printStackTrace();
				} finally {
					try {
						if (out != null)
							out.close();
						if (in != null)
							in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}
    
}
