/*
 * Shows one added device (picture, name, serial) with a grid of its user slots, and lets the user
 * open BindUserActivity to set the member for a slot. Slot numbers are 1-based and equal grid
 * position plus one. bindingMap holds the current binding for each slot and is shared with
 * DeviceUsersAdapter, which is refreshed whenever the screen resumes. The OK button moves on to
 * AddSuccessActivity with the device type as a number.
 */
package com.calrovia.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.DeviceUsersAdapter;
import com.calrovia.ui.tools.UIBitmapTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 选择关联用户界面
*/
public class ChooseUserActivity extends BaseActivity{
	public static final String DEVICE_PARAM = "device_param";
	private PlatformManager platformManager;
	private Device mDevice;
	private DeviceUsersAdapter adapter;
	/**
	 * Keyed by userNo; only bindings to a real member are kept, so a missing key means a free
	 * slot.
	 */
	private Map<Integer,DeviceBinding> bindingMap;

	public static Intent newInstance(Context context,String deviceId){
		Intent intent =new Intent(context, ChooseUserActivity.class);
		intent.putExtra(DEVICE_PARAM, deviceId);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformManager = PlatformManager.getInstance();
		Intent intent=getIntent();
		String deviceId = intent.getStringExtra(DEVICE_PARAM);
		mDevice = platformManager.getDeviceById(deviceId);
		bindingMap = new HashMap<>();
		adapter = new DeviceUsersAdapter(this,getDeviceType(mDevice.deviceType),bindingMap);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so that changes made in BindUserActivity show up when it
		// returns; the map object itself stays the same because the adapter holds it.
		bindingMap.clear();
		List<DeviceBinding> bindings = platformManager.getDeviceBindingsByDeviceId(mDevice.id);
		if (bindings != null && bindings.size() > 0) {
			for (DeviceBinding binding : bindings) {
				// Bindings whose memberId is "unknown" act as unassigned placeholders and are left
				// out, so those slots show as free.
				if(!binding.memberId.equals("unknown")){
					bindingMap.put(binding.userNo, binding);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 设置actionbar是否显示
	 * @return boolean
	 */
	@Override
	protected boolean setActionBar() {
		return true;
	}
	/**
	 * 设置视图
	 * @return int
	 */
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_binduser;
	}
	private void initView(){
		TextView tvTitle=(TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_bind_user);
		ImageButton btnLeft=(ImageButton) findViewById(R.id.bt_left);
		ImageButton btnRight=(ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		final ImageView ivDevicePic=(ImageView) findViewById(R.id.iv_device);
		TextView tvDeviceName = (TextView) findViewById(R.id.tv_devicename);
		TextView tvDeviceSN = (TextView) findViewById(R.id.tv_devicesn);
		GridView gvUser = (GridView) findViewById(R.id.gv_users);
		final LinearLayout ly = (LinearLayout) findViewById(R.id.ly_bind_user);
		// The bind-user hint layout is hidden two seconds after the screen is built; INVISIBLE
		// keeps its space in the layout.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ly.setVisibility(View.INVISIBLE);
			}
		}, 2000);
		Button btnOK=(Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deviceType is a two-digit code string, so "04" becomes 4, which
				// AddSuccessActivity uses as a 1-based name index.
				startActivity(AddSuccessActivity.newInstance(ChooseUserActivity.this, Integer.parseInt(mDevice.deviceType)));
				finish();
			}
		});
		UIBitmapTool.setDevicePic(mDevice.deviceName,this, ivDevicePic, new UIBitmapTool.DownloadPicCallback() {
			@Override
			public void onSuccess(String picPath) {
				ivDevicePic.setImageURI(Uri.parse(picPath));
			}
			@Override
			public void onFailed() {
				ivDevicePic.setImageResource(UIBitmapTool.getDefaultDevicePic());
			}
		});
		tvDeviceName.setText(AppContext.getDeviceName(mDevice.deviceName));
		tvDeviceSN.setText("SN:" + mDevice.sn);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		gvUser.setAdapter(adapter);
		gvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Grid position 0 is slot 1; a free slot passes an empty member id, which
				// BindUserActivity treats as no current member.
				DeviceBinding deviceBinding  = bindingMap.get(position + 1);
				String memberId = deviceBinding == null?"" : deviceBinding.memberId;
				startActivity(BindUserActivity.newInstance(ChooseUserActivity.this, mDevice.id, memberId, position + 1));
			}
		});
	}
	/**
	 * Maps the device type code to the slot kind passed to DeviceUsersAdapter: "01" and "02" give
	 * 1, "08" gives 2, "04" gives 3, and every other code, including a blank one, gives 0.
	 */
	private int getDeviceType(String deviceType){
		int type = 0;
		if(!StringUtils.isBlank(deviceType)){
			if (deviceType.equals("01") 
					|| deviceType.equals("02")) {
				type = 1;
			} else if (deviceType.equals("03")){
				type = 0;
			} else if (deviceType.equals("04")){
				type = 3;
			} else if (deviceType.equals("05") ||
					deviceType.equals("06") ||
					deviceType.equals("07")) {
				type = 0;
			} else if (deviceType.equals("08")) {
				type = 2;
			} else {
                type = 0;
			}

		}
		return type;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
