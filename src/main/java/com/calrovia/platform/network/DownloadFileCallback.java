package com.calrovia.platform.network;

import org.json.JSONObject;

/**
 *
 * @ClassName: DownloadFileCallback
 */
public class DownloadFileCallback {
    /**
     * onSuccess:(返回下载文件的code和response).
     * 
     * @param code
     * @param response
     */
    public void onSuccess(int code, JSONObject response) {
        
    }
    
    /**
     * onError:(错误信息).
     * 
     * @param code
     * @param error
     */
    public void onError(int code, String error) {
        
    }
}
