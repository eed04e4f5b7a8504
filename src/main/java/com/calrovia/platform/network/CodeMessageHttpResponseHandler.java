/*
 * Turns a JSON reply into a call to onSuccess(int, String) with the body's responseCode and
 * responseMessage; that method is empty here, so users override it. The optional tag is kept in
 * mObject for subclasses.
 */
package com.calrovia.platform.network;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 *
 * 
* @ClassName: CodeMessageHttpResponseHandler
 */
public class CodeMessageHttpResponseHandler extends
        com.loopj.android.http.JsonHttpResponseHandler {
    protected Object mObject;

    /**
     * 无参构造方法
     */
    public CodeMessageHttpResponseHandler() {
        
    }
    /**
     * tag构造方法
     * @param tag
     */
    public CodeMessageHttpResponseHandler(Object tag) {
        mObject = tag;
    }
    /**
     * 成功返回code和message
     * @param retCode
     * @param retMessage
     */
    @Override
    public void onSuccess(int retCode, String retMessage) {

    }
    
    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // optInt and optString give 0 and an empty string when a field is missing. Any HTTP status
        // other than 200 goes to onFailure with a fixed message.
        if (statusCode == 200)
            onSuccess(response.optInt("responseCode"),
                    response.optString("responseMessage"));
        else
            onFailure(new Throwable(), "HTTP STATUS ERROR");
    }

}
