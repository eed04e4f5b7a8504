package com.calrovia.platform.network.http;

import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * Binary response handler taken by NetManager.get(String, RequestParams,
 * CBinaryHttpResponseHandler). It is the library's BinaryHttpResponseHandler as is: the body
 * arrives in onSuccess(byte[]) and only the content types that class allows are accepted.
 */
public class CBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
}
