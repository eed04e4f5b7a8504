/*
 * Sets up the application process: it fixes the server name, carrier and base address, initializes
 * the platform manager and hands it a tip callback that turns each platform notification into a
 * TipCallBackEvent on the default EventBus, tagged with a command number from 100 to 104. It also
 * offers login, which checks connectivity, keeps one persistent client id and passes the password
 * through Md5.MD5 to the platform manager. Two static helpers share an image file and map a device
 * model code to a display name.
 */
package com.calrovia.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.airon.airon.R;
import com.calrovia.platform.LoginCallBack;
import com.calrovia.platform.TipCallBack;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.network.UrlBuilder;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.AccessSharedPreferences;
import com.calrovia.platform.tools.Md5;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.event.TipCallBackEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppContext extends Application {

	/**
	 * Login type passed to the platform manager on every login call.
	 */
	private final int LOGIN_TYPE = 0;
	private PlatformManager platformManager;

	public static final String URL_CALROVIA = "";
	/**
	 * Lazily filled lookup from a five-character model code to a display name; read it through
	 * getDeviceList, since it stays null until that first call.
	 */
	private static Map<String, String> deviceName;

	/**
	 * Process-wide login state shared through static fields; CURRENT_MEMBER starts as null.
	 */
	public static Account ACCOUNT;
	public static Member CURRENT_MEMBER = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The static server settings are written before the platform manager is initialized, so
		// they are already in place when init runs.
		initConfig();
		platformManager = PlatformManager.getInstance();
		platformManager.init(this);
		platformManager.initTipCallBack(initTipCallBack());
	}
	private void initConfig(){
		ServerAPI.APPNAME = "Airon";
		ServerAPI.CARRIER = "Airon";
		UrlBuilder.URL_BASE = "https://health-service.example:8080"; 
	}
	private TipCallBack initTipCallBack() {
		return new TipCallBack() {

			@Override
			public void newData(int memberId, List<String> deviceIds) {
				// Command 100 carries the member id and the list of device ids that have new data.
				EventBus.getDefault().post(
						new TipCallBackEvent(100,
								memberId, deviceIds));
			}

			@Override
			public boolean upDateMemberTips() {
				// Posts command 101 with a zero argument, then returns the superclass result
				// unchanged.
				EventBus.getDefault().post(
						new TipCallBackEvent(101,
								0));
				return super.upDateMemberTips();
			}

			@Override
			public void order(int order) {
				// The superclass runs first, then command 102 is posted with the order value;
				// LoginActivity listens for this command.
				super.order(order);
				EventBus.getDefault().post(
						new TipCallBackEvent(102, order));
			}

			@Override
			public void synchroResult(int state) {
				super.synchroResult(state);
				EventBus.getDefault()
						.post(new TipCallBackEvent(
								103, state));
			}

			@Override
			public void userInfoSetOnDeviceSuccess(String deviceId,
					String modelCode) {
				super.userInfoSetOnDeviceSuccess(deviceId, modelCode);
				// Wraps the single device id to model code pair in a one-entry map so command 104
				// can carry it.
				Map<String, String> map = new HashMap<String, String>();
				map.put(deviceId, modelCode);
				EventBus.getDefault().post(
						new TipCallBackEvent(
								104,
								0, map));
			}

		};
	}

	public boolean login(String email, String psw,
			LoginCallBack logCallBack) {
		// Without an active connection a toast is shown and the method falls through to return
		// false, so the platform manager is not called.
		if (!checkNetwork()) {
			Toast.makeText(AppContext.this, R.string.check_network,
					Toast.LENGTH_SHORT).show();
		} else {
			// The client id is created on the first login that finds no stored value and is reused
			// from shared preferences afterwards.
			String clientId = AccessSharedPreferences.readProperty(
					AppContext.this, "clientId", "");
			if ("".equals(clientId)) {
				clientId = Tools.generateId();
				AccessSharedPreferences.saveProperty(AppContext.this,
						"clientId", clientId);
			}
			// The password is sent through Md5.MD5, not as typed; the return value is whatever the
			// platform manager reports.
			return platformManager.login(email, Md5.MD5(psw), clientId,
					LOGIN_TYPE, logCallBack);
		}
		return false;
	}

	/**
	 * 检查网络是否可用
	 */
	public boolean checkNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which counts as offline.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	/**
	 * 分享图片
	 * 
	 * @param mContext
	 *            ：上下文Context
	 * @param subject
	 *            :主题
	 * @param shareImageName
	 *            :图片路径
	 */
	public static void myShare(Context mContext, CharSequence subject,
			String shareImageName) {
		// Wraps the file path in a file URI and offers it through a chooser titled with the
		// share_to string; the path is not checked for existence here.
		Uri uri = Uri.fromFile(new File(shareImageName));
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.setType("image/*");
		mContext.startActivity(Intent.createChooser(share,
				mContext.getString(R.string.share_to)));
	}

	public static Map<String, String> getDeviceList() {
		// Built on the first call; later calls return the same map.
		if (deviceName == null) {
			deviceName = new HashMap<String, String>();
			deviceName.put("405A0", "LS405-B");
			// This key ends in a space so that four-character codes padded by getDeviceName still
			// match.
			deviceName.put("202B ", "LS202-B");
			deviceName.put("808A0", "LS808-B");
		}
		return deviceName;
	}

	public static String getDeviceName(String code) {
		// Codes shorter than five characters get exactly one trailing space, so 202B becomes the
		// key with the space and maps to LS202-B; a three-character code ends up only four long
		// and misses the table. A null code throws NullPointerException here.
		if (code.length() < 5) {
			code = code + " ";
		}
		// Longer codes are cut to their first five characters, so 808A01 looks up 808A0 and yields
		// LS808-B.
		if(code.length()>5){
			code = code.substring(0, 5);
		}
		String name = getDeviceList().get(code);
		// Unknown codes fall back to LS followed by the padded or trimmed code, for example 999Z9
		// gives LS999Z9.
		if (name == null || "".equals(name)) {
			name = "LS" + code;
		}
		return name;
	}
}
