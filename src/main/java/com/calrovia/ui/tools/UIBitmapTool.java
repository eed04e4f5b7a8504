/*
 * Static helpers that pick drawable resources for members and devices, and find or fetch device
 * pictures. Member pictures are chosen by sex code and age band, and communication icons by type
 * code. setDevicePic tries three sources in turn: a built-in drawable named from the device name,
 * then a local file found by BitmapUtils, then the default icon followed by downLoadDevicePic.
 * downLoadDevicePic returns a cached png if one exists. Otherwise it downloads through
 * PlatformManager, decodes and saves the picture, and reports the result through
 * DownloadPicCallback.
 */
package com.calrovia.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.airon.airon.R;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;

import java.io.File;

/**
 * 这里适用于存放 app中所有资源的获取方法
 */

public class UIBitmapTool {
	/***
	 * 獲取默認個人頭像
	 * 
	 * @param age
	 *            年龄
	 * @param sex
	 *            性别
	 * @return 頭像資源圖片id
	 */
	public static int getMemberDefaultPicture(int age, int sex) {
		// This default remains for any sex code other than 1 or 2.
		int resid = R.drawable.calrovia_register_newuser_photo_young_male;
		switch (sex) {
		/** 男 **/
		case 1:
			// Age bands: under 18 is young, 18 to 59 is adult, 60 and over is old; e.g. age 60
			// with sex 2 gives old_female.
			if (age >= 18) {
				if (age < 60) {
					resid = R.drawable.calrovia_register_newuser_photo_male;
				} else {
					resid = R.drawable.calrovia_register_newuser_photo_old_male;
				}
			} else {
				resid = R.drawable.calrovia_register_newuser_photo_young_male;
			}
			break;
		/** 女 **/
		case 2:
			if (age >= 18) {
				if (age < 60) {
					resid = R.drawable.calrovia_register_newuser_photo_female;
				} else {
					resid = R.drawable.calrovia_register_newuser_photo_old_female;
				}
			} else {
				resid = R.drawable.calrovia_register_newuser_photo_young_female;
			}
			break;
		default:
			break;
		}

		return resid;
	}

	/**
	 * @Description 獲取默認設備圖標
	 * @return
	 */
	public static int getDefaultDevicePic() {
		return R.drawable.calrovia_device_default;
	}

	/************************ Start 图片获取,判断图片是否存储,下载图片 ***********************************/

	/**
	 * 获取设备的通讯类型图标
	 * 
	 * @param commType
	 *            设备通讯类型
	 * @return 返回本地通讯类型图标
	 */
	public static int getCommIcon(int commType) {
		int idRes;
		// Codes 1, 2 and 3 map to RF, WiFi and GPRS icons; any other value, including 0, gets the
		// Bluetooth icon.
		switch (commType) {
		case 1:
			idRes = R.drawable.calrovia_device_rf_icon;
			break;
		case 2:
			idRes = R.drawable.calrovia_device_wifi_icon;
			break;
		case 3:
			idRes = R.drawable.calrovia_device_gprs_icon;
			break;
		default:
			idRes = R.drawable.calrovia_device_bluetooth;
			break;
		}
		return idRes;
	}

	/**
	 * Each download path ends in exactly one of these calls, with onSuccess receiving the local
	 * png path.
	 */
	public interface DownloadPicCallback {
		public void onSuccess(String path);

		public void onFailed();
	}

	/**
	 * 下载设备图片,本地文件命名为 设备名称_Img.png,已存在则直接返回本地路径
	 * 
	 * @param context
	 * @param picName
	 */
	public static void downLoadDevicePic(Context context, String picName, final DownloadPicCallback callback) {
		// A blank name fails at once without any request.
		if (StringUtils.isBlank(picName)) {
			callback.onFailed();
		} else {

			String SDPath = BitmapUtils.createPortraitUrl(context, 0);
			// The suffixed name serves as both the file name and the requested name, e.g. "ABC "
			// gives "ABC_Img" and a file ending in ABC_Img.png.
			picName = picName.trim() + "_Img";
			final String path = SDPath + picName + ".png";
			File file = new File(path);

			// A file already on disk is returned with no network call.
			if (file.exists()) {
				callback.onSuccess(path);
			} else {
				PlatformManager.getInstance().getDevicePic(context, picName, new BinaryHttpResponseHandler() {
					@Override
					public void onSuccess(byte[] binaryData) {
						super.onSuccess(binaryData);
						// If decoding or saving throws, the error is printed and onFailed is
						// called.
						try {
							// The downloaded bytes are decoded and written to the same path that
							// the cache check uses, so the next call finds the file.
							Bitmap pictrue = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
							BitmapUtils.saveMyBitmap(pictrue, path);
							callback.onSuccess(path);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onFailed();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure reports onFailed with no retry.
						callback.onFailed();
					}
				});
			}
		}
	}

	/**
	 * 设置设备图片，优先使用内置资源，其次读取本地图片， 如果都不存在就先显示默认图并进行下载
	 * 
	 * @param deviceName
	 * @param context
	 * @param ivDevicePic
	 */
	public static void setDevicePic(String deviceName,Context context, ImageView ivDevicePic, DownloadPicCallback callback) {


		// deviceName must not be null; e.g. "  Scale2024 " becomes "Scale", and the lookup below
		// searches for img_scale.
		deviceName = deviceName.trim();
		if (deviceName.length() > 5) {
			deviceName = deviceName.substring(0, 5);
		}
		/** 如果长度大于5位就截取前5位 **/
		int id = context.getResources().getIdentifier("img_" + deviceName.toLowerCase(), "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name.
		if (id > 0) {
			ivDevicePic.setImageResource(id);
		} else {
			String path = BitmapUtils.getDevicePicByName(context, deviceName);

			if (StringUtils.isNotBlank(path)) {

				// A local picture found by BitmapUtils is shown from its file path.
				ivDevicePic.setImageURI(Uri.parse(path));
			} else {
				/** 设置默认图片 **/
				ivDevicePic.setImageResource(UIBitmapTool.getDefaultDevicePic());

				// The download uses the shortened name. Only the callback learns the result, since
				// this method does not update the ImageView afterwards.
				UIBitmapTool.downLoadDevicePic(context, deviceName, callback);

			}
		}
	}
}
