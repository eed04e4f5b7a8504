/*
 * Shows one stored device, looked up by the id passed in the launch intent: its picture, name,
 * serial, communication icon, last measurement time and measurement unit, plus a grid of numbered
 * user slots. The grid's adapter shares bindingMap with this activity. onResume refills that map
 * in place from the device's bindings, so the grid reflects changes made in BindUserActivity after
 * returning from it. Tapping a slot opens BindUserActivity for that slot number. Leaving by the
 * back key or the left button passes through saveData, which asks before saving an edited remark.
 * The delete button asks for confirmation, then unbinds the device and closes.
 */
package com.calrovia.ui.activity.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.DeviceUsersAdapter;
import com.calrovia.ui.tools.DialogUtils;
import com.calrovia.ui.tools.UIBitmapTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceDetailActivity extends BaseActivity {

	/**
	 * The intent extra holds a device id string; onCreate looks it up in PlatformManager and uses
	 * the returned device directly.
	 */
	public static final String DEVICE_PARAM = "device_param";//Device id

	private ImageButton btnLeft;
	private ImageButton btnRight;
	private TextView tvTitle;
	private ImageView ivDevicePic;
	private TextView tvDeviceName;
	private TextView tvDeviceSN;
	private GridView gvUser;
	private EditText etDesc;
	private ImageView ivCommMode;
	private TextView tvUnit;
	private RelativeLayout rlUnit;
	private TextView tvUseTime;
	private Button btnDelete;
	private DeviceUsersAdapter adapter;
	/**
	 * Maps slot number (userNo) to its binding. The same instance is handed to the adapter, so it
	 * must be cleared and refilled in place and never reassigned.
	 */
	private Map<Integer, DeviceBinding> bindingMap;
	private Device mDevice;
	private PlatformManager platformManager;

	public static Intent newInstance(Context context, String deviceId) {
		Intent intent = new Intent(context, DeviceDetailActivity.class);
		intent.putExtra(DEVICE_PARAM, deviceId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformManager = PlatformManager.getInstance();
		Intent i = getIntent();
		String deviceId = i.getStringExtra(DEVICE_PARAM);
		mDevice = platformManager.getDeviceById(deviceId);
		bindingMap = new HashMap<Integer, DeviceBinding>();
		// getDeviceType turns the device's type code into the int the adapter takes.
		adapter = new DeviceUsersAdapter(this, getDeviceType(mDevice.deviceType), bindingMap);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map is rebuilt on every resume, and clearing it first drops slots that were unbound
		// while another screen was open.
		bindingMap.clear();
		List<DeviceBinding> listbindings = platformManager.getDeviceBindingsByDeviceId(mDevice.id);
		if (listbindings != null && listbindings.size() > 0) {
			for (DeviceBinding bind : listbindings) {
				// Bindings whose member is "unknown" are skipped; this is the slot-0 record
				// PairBleDeviceActivity writes for every A2 device.
				if (!bind.memberId.equals("unknown"))
					this.bindingMap.put(Integer.valueOf(bind.userNo), bind);
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_device_detail;
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.device_detail);
		btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnRight = (ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		ivDevicePic = (ImageView) findViewById(R.id.iv_device);
		tvDeviceName = (TextView) findViewById(R.id.tv_devicename);
		tvDeviceSN = (TextView) findViewById(R.id.tv_devicesn);
		gvUser = (GridView) findViewById(R.id.gv_users);
		etDesc = (EditText) findViewById(R.id.et_user_desc);
		ivCommMode = (ImageView) findViewById(R.id.iv_comm);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		rlUnit = (RelativeLayout) findViewById(R.id.rl_unit);
		tvUseTime = (TextView) findViewById(R.id.tv_use_time);
		btnDelete = (Button) findViewById(R.id.btn_delete_device);

		// The picture arrives through a callback: on success the downloaded file's URI is shown,
		// on failure the default device image.
		UIBitmapTool.setDevicePic(mDevice.deviceName, this, ivDevicePic, new UIBitmapTool.DownloadPicCallback() {

			@Override
			public void onSuccess(String pathuri) {
				ivDevicePic.setImageURI(Uri.parse(pathuri));
			}

			@Override
			public void onFailed() {
				ivDevicePic.setImageResource(UIBitmapTool.getDefaultDevicePic());
			}
		});

		tvDeviceName.setText(AppContext.getDeviceName(mDevice.deviceName));
		tvDeviceSN.setText("SN:" + mDevice.sn);
		etDesc.setText(StringUtils.isNotBlank(mDevice.remark) ? mDevice.remark : "");
		ivCommMode.setImageDrawable(getResources().getDrawable(UIBitmapTool.getCommIcon(mDevice.communicationType)));
		// The pattern gives year-month-day hour:minute. When no measurement exists, tvUseTime
		// keeps whatever text the layout gives it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		Date lastMeasurementDate = platformManager.getDeviceLastMeasureTime(mDevice.sn);
		if (lastMeasurementDate != null) {
			tvUseTime.setText(formatter.format(lastMeasurementDate));
		}

		if (StringUtils.isNotBlank(mDevice.remark)) {
			etDesc.setText(mDevice.remark);
		} else {
			// A blank remark is turned into "" so that saveData's comparison works. For example,
			// with a null remark and an empty field, "".equals(null) is false and would prompt to
			// save with nothing changed.
			mDevice.remark = "";
		}

		String unit = getUnit(mDevice.deviceType);
		// A blank unit comes from codes 04–07, unknown codes or a blank type, and hides the whole
		// unit row.
		if (StringUtils.isBlank(unit)) {
			rlUnit.setVisibility(View.GONE);
		} else {
			tvUnit.setText(unit);
		}

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showTwoButtonWithoutTitle(DeviceDetailActivity.this, getString(R.string.delete_device_tip), getString(R.string.text_cancel), getString(R.string.text_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The device is unbound by its id and the screen closes without going
						// through saveData.
						platformManager.unBindDeviceByDeviceId(mDevice.id);
						finish();
					}
				});
			}
		});

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});

		gvUser.setAdapter(adapter);
		gvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions start at 0 and slots start at 1, so position 0 is slot 1. An
				// empty slot has no binding and passes an empty member id.
				DeviceBinding bindingInfo = bindingMap.get(position + 1);
				String memberId = bindingInfo == null ? "" : bindingInfo.memberId;
				startActivity(BindUserActivity.newInstance(DeviceDetailActivity.this, mDevice.id, memberId, position + 1));
			}
		});
	}

	/**
	 * Picks the account's preferred unit by type code: 01/02 weight, 03 height, 08 blood pressure.
	 * Codes 04–07, blank or any other code give null.
	 */
	private String getUnit(String deviceType) {
		String unit = null;
		if (!StringUtils.isBlank(deviceType)) {
			if (deviceType.equals("01") || deviceType.equals("02")) {
				unit = AppContext.ACCOUNT.weightUnit;
			} else if (deviceType.equals("03")) {
				unit = AppContext.ACCOUNT.heightUnit;
			} else if (deviceType.equals("04") || deviceType.equals("05") || deviceType.equals("06") || deviceType.equals("07")) {
				unit = null;
			} else if (deviceType.equals("08")) {
				unit = AppContext.ACCOUNT.bpUnit;
			}
		}
		return unit;
	}

	/**
	 * Type codes map as 01/02→1, 04→3, 08→2. Every other code, including blank, gives 0.
	 */
	private int getDeviceType(String deviceType) {
		int type = 0;
		if (!StringUtils.isBlank(deviceType)) {
			if (deviceType.equals("01") || deviceType.equals("02")) {
				type = 1;
			} else if (deviceType.equals("03")) {
				type = 0;
			} else if (deviceType.equals("04")) {
				type = 3;
			} else if (deviceType.equals("05") || deviceType.equals("06") || deviceType.equals("07")) {
				type = 0;
			} else if (deviceType.equals("08")) {
				type = 2;
			}
		}
		return type;
	}

	/**
	 * Compares the edited text with the stored remark. When they differ, the first listener,
	 * paired with the cancel text, closes without saving, and the second saves the memo, then
	 * closes. Either choice ends the activity.
	 */
	private void saveData() {
		final String memo = etDesc.getText().toString();
		if (!memo.equals(mDevice.remark)) {
			DialogUtils.showTwoButtonWithoutTitle(this, getString(R.string.save_change), getString(R.string.text_cancel), getString(R.string.text_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					platformManager.modifyDeviceRemark(mDevice.id, memo);
					finish();
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * Back goes through saveData instead of closing directly. Returning true consumes the key so
	 * the save prompt is not skipped; all other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			saveData();
			flag = true;
		}
		return flag;
	}
}
