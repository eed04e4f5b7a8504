/*
 * Settings hub that shows the platform's devices in a grid and opens the unit, account, about and
 * add-device screens. onCreate builds the logout callback, wires the views, then attaches an
 * adapter to a list this class owns. onResume refills that same list from PlatformManager each
 * time the screen is shown, so devices changed on other screens appear on return. Logout goes
 * through a confirmation dialog before PlatformManager.logout; its callback opens the login screen
 * or shows a network-error toast.
 */
package com.calrovia.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.LogOutCallBack;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.activity.LoginActivity;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.activity.device.AddDeviceActivity;
import com.calrovia.ui.activity.device.DeviceDetailActivity;
import com.calrovia.ui.adapter.DeviceListAdapter;
import com.calrovia.ui.tools.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {
	private ImageButton btnBack;
	private ImageButton btnAddDevice;
	private TextView tvAddDevice;
	private Button btnLogout;

	private LinearLayout lySetUnit;
	private LinearLayout lyAccount;
	private LinearLayout lyAbout;
	private GridView gvDevice;

	private List<Device> deviceList;
	private DeviceListAdapter adapter;
	private LinearLayout lyNoDevice;
	private LinearLayout lyDevice;

	/**
	 * Created once in onCreate and reused for every logout attempt from the dialog.
	 */
	private LogOutCallBack logOutCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logOutCallBack = new LogOutCallBack() {

			@Override
			public void onSuccess() {
				// Passes true to the login screen's newInstance; this activity is not finished
				// here.
				startActivity(LoginActivity.newInstance(SettingActivity.this, true));
			}

			@Override
			public void onFail() {
				// On failure the user is told and may log out again.
				showToastShort(R.string.server_network_err);
			}
		};

		initView();

		// The list is only cleared and refilled afterwards, never reassigned, so the reference
		// given to the adapter stays the one onResume updates.
		deviceList = new ArrayList<Device>();
		adapter = new DeviceListAdapter(this, deviceList);
		gvDevice.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null result from getDevices counts as no devices: the list is cleared and nothing is
		// added.
		List<Device> list = PlatformManager.getInstance().getDevices();
		deviceList.clear();
		if (list != null) {
			deviceList.addAll(list);
		}
		adapter.notifyDataSetChanged();

		// Example: zero devices shows the no-device panel and hides the grid panel; one or more
		// devices does the reverse.
		if (deviceList == null || deviceList.size() <= 0) {
			lyNoDevice.setVisibility(View.VISIBLE);
			lyDevice.setVisibility(View.GONE);
		} else {
			lyNoDevice.setVisibility(View.GONE);
			lyDevice.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected boolean setActionBar() {
		// This layout carries its own back and add-device buttons, wired in initView.
		return false;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_devices_manager;
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnAddDevice = (ImageButton) findViewById(R.id.btn_add_device);
		tvAddDevice = (TextView) findViewById(R.id.tv_buydevice);

		lySetUnit = (LinearLayout) findViewById(R.id.manage_unit_layout);
		lyAccount = (LinearLayout) findViewById(R.id.manage_account_layout);
		lyAbout = (LinearLayout) findViewById(R.id.about_layout);

		btnLogout = (Button) findViewById(R.id.btn_logout);

		lyNoDevice = (LinearLayout) findViewById(R.id.ly_nodevice);
		lyDevice = (LinearLayout) findViewById(R.id.ly_devices);
		gvDevice = (GridView) findViewById(R.id.gv_devices);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The add icon and the text below both open the same AddDeviceActivity.
		btnAddDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AddDeviceActivity.class));
			}
		});

		tvAddDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AddDeviceActivity.class));
			}
		});

		lySetUnit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, SetUnitActivity.class));
			}
		});

		lyAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, SetAccountActivity.class));
			}
		});

		lyAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel gets no listener; logout is requested only from the yes button's
				// listener.
				DialogUtils.showTwoButtonWithoutTitle(SettingActivity.this, getString(R.string.logout_tips),
						getString(R.string.text_cancel), getString(R.string.text_yes), null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								PlatformManager.getInstance().logout(logOutCallBack);
							}
						});
			}
		});

		gvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes deviceList, the list the adapter was built on, so the tapped
				// cell maps to the same Device; only its id goes to the detail screen.
				startActivity(DeviceDetailActivity.newInstance(SettingActivity.this, deviceList.get(position).id));
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
