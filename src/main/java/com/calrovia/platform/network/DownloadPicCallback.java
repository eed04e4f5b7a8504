/*
 * Callback for image downloads, with empty default success and failure handlers.
 */
package com.calrovia.platform.network;

/**
 * 图片下载回调
 */
public class DownloadPicCallback {
	public void onSuccess(int code,byte[] bytes){};
	public void onError(int code,String content){};
}
