/*
 * Scans for four kinds of BLE devices, lists each newly found device once, and pairs the one the
 * user taps. Scan results are posted to EventBus and reach onEventMainThread, which deduplicates
 * them by MAC address into deviceInfos and the adapter. A tapped pedometer (type "04") first needs
 * a member: UserListActivity is opened, and the chosen member comes back as a SelectMemberEvent
 * that pairs the device at the remembered selectPosition. After a successful A2 pairing, the
 * device and its binding records are saved, then the flow moves to goal setting or to user choice.
 * A Bluetooth state receiver asks to re-enable Bluetooth when it goes off, and the result restarts
 * the search or closes the screen. The EventBus registration and the receiver are set up in
 * onCreate and released in onDestroy.
 */
package com.calrovia.ui.activity.device;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.plugin.bluetooth.CalroviaDeviceType;
import com.calrovia.platform.plugin.bluetooth.OnPairedResultsListener;
import com.calrovia.platform.plugin.bluetooth.OnSearchResultsListener;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.activity.datadisplay.GoalActivity;
import com.calrovia.ui.adapter.PairBleDeviceAdapter;
import com.calrovia.ui.event.SelectMemberEvent;
import com.calrovia.ui.tools.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PairBleDeviceActivity extends BaseActivity {

	private TextView tvTitle;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ListView deviceListView;
	private Handler uiHandler;
	private final long delayTime = 30 * 1000;
	private Dialog pairingDialog;
	private PairBleDeviceAdapter adapter;
	private PlatformManager platformManager;
	private List<LsDeviceInfo> deviceInfos;
	/**
	 * The device categories passed to every search.
	 */
	private List<CalroviaDeviceType> deviceTypes;

	/**
	 * Holds MAC addresses (as both key and value) already listed, so repeated scan reports of one
	 * device are ignored. It is cleared together with deviceInfos.
	 */
	private Map<String, String> deviceMap;
	/**
	 * Broadcast names taken from the keys of AppContext's device list. It stays null when that
	 * list is empty, and startSearch then applies no name filter.
	 */
	private List<String> enableDevices;

	private int REQUEST_BLE = 1;
	/**
	 * Index in deviceInfos of the pedometer tapped. It is read back when the SelectMemberEvent
	 * arrives, so it refers to the list as it was at tap time.
	 */
	private int selectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformManager = PlatformManager.getInstance();

		deviceTypes = new ArrayList<CalroviaDeviceType>();
		deviceTypes.add(CalroviaDeviceType.LS_WEIGHT_SCALE);
		deviceTypes.add(CalroviaDeviceType.LS_PEDOMETER);
		deviceTypes.add(CalroviaDeviceType.LS_SPHYGMOMANOMETER);
		deviceTypes.add(CalroviaDeviceType.LS_FAT_SCALE);

		deviceInfos = new ArrayList<LsDeviceInfo>();
		deviceMap = new HashMap<String, String>();
		adapter = new PairBleDeviceAdapter(this, deviceInfos);
		setDevice();
		initView();

		deviceListView.setAdapter(adapter);
		EventBus.getDefault().register(this);
		registerReceiver(bluetoothState, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		uiHandler = new Handler();
		// The handler is created before startSearch because startSearch posts to it right away.
		startSearch();
	}

	private void setDevice() {
		if (AppContext.getDeviceList().size() > 0) {
			enableDevices = new ArrayList<String>();
			AppContext.getDeviceList().keySet();
			enableDevices.addAll(AppContext.getDeviceList().keySet());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bluetoothState);
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_pair_blue;
	}

	private void initView() {

		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_add_device);
		btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnRight = (ImageButton) findViewById(R.id.bt_right);
		// The right button serves as refresh: it clears the list and searches again.
		btnRight.setBackgroundResource(R.drawable.selector_reflash_blue);
		deviceListView = (ListView) findViewById(R.id.lv_blue_dev);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops scanning and restarts the platform's data receive service before leaving.
				// onBackPressed does the same.
				stopSearch();
				platformManager.startDataReceiveService();
				finish();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearch();
			}
		});

		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LsDeviceInfo lsDeviceInfo = deviceInfos.get(position);
				// A pedometer needs a member without one. If getUnbindPedometerMembers returns
				// none, only a message is shown and nothing is paired.
				if (lsDeviceInfo.getDeviceType().equals("04")) {
					List<Member> listMember = platformManager.getUnbindPedometerMembers();
					if (listMember == null || listMember.size() <= 0) {
						DialogUtils.showSingleButtonWithoutTitle(PairBleDeviceActivity.this, getString(R.string.all_have_pedometer), getString(R.string.text_ok), null);
					} else {
						selectPosition = position;
						startActivity(UserListActivity.newInstance(PairBleDeviceActivity.this));
					}
				} else {
					startPairDevice(deviceInfos.get(position), null);
				}
			}
		});
	}

	private void startSearch() {
		// The list and the MAC map are cleared together so that devices seen before can be listed
		// again.
		deviceInfos.clear();
		deviceMap.clear();
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
		// Without BLE support, a dialog appears whose button closes the screen.
		if (!platformManager.isSupportBleLowEnergy()) {
			uiHandler.post(new Runnable() {
				public void run() {
					DialogUtils.showSingleButtonWithoutTitle(PairBleDeviceActivity.this, getString(R.string.device_not_support), getString(R.string.text_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			});
		} else {
			if (enableDevices != null && enableDevices.size() > 0) {
				// When known device names exist, scanning is limited to those broadcast names.
				LsBleManager.newInstance().setEnableScanBroadcastName(enableDevices);
			}
			platformManager.searchPairingDevice(deviceTypes, new OnSearchResultsListener() {
				@Override
				public void onDeviceSearchResults(LsDeviceInfo lsDeviceInfo) {
					// Results go through EventBus so that onEventMainThread touches the list and
					// adapter on the main thread.
					EventBus.getDefault().post(lsDeviceInfo);
				}
			});
		}
	}

	private void stopSearch() {
		if (platformManager.isSupportBleLowEnergy() && platformManager.isOpenBle()) {
			platformManager.stopSearchPairingDevice();
		}
	}

	private void startPairDevice(LsDeviceInfo lsDeviceInfo, final String memberId) {
		// A3 protocol devices are refused here, before any pairing starts.
		if ("A3".equalsIgnoreCase(lsDeviceInfo.getProtocolType().trim())) {
			DialogUtils.showSingleButtonWithoutTitle(PairBleDeviceActivity.this, getString(R.string.hint_device_not_supported), getString(R.string.text_ok), null);
		} else {
			pairingDialog = DialogUtils.showDialogPairingBlue(PairBleDeviceActivity.this);
			// Scanning is stopped before pairing begins.
			platformManager.stopSearchPairingDevice();
			platformManager.pairingWithDevice(lsDeviceInfo, new OnPairedResultsListener() {
				@Override
				public void onPairedResults(LsDeviceInfo lsDeviceInfo, int status) {
					// The data receive service is restarted whatever the pairing outcome.
					platformManager.startDataReceiveService();
					// If the pairing dialog exists but is no longer showing, the result is dropped
					// and nothing is saved.
					if (pairingDialog != null) {
						if (!pairingDialog.isShowing()) {
							return;
						}
						pairingDialog.dismiss();
					}
					// Only status 0 counts as success. Any other status shows an error whose
					// button starts a new search.
					if (status == 0) {
						String mname = lsDeviceInfo.getDeviceName().trim();
						// The trimmed name is cut to its first five characters: "ABCDEFG" becomes
						// "ABCDE", which also gives the picture name "ABCDE_Img.png".
						if (mname.length() > 5) {
							mname = mname.substring(0, 5);
						}
						Device mDevice = new Device();
						mDevice.id = lsDeviceInfo.getDeviceId();
						mDevice.sn = lsDeviceInfo.getDeviceSn();
						mDevice.deviceType = lsDeviceInfo.getDeviceType();
						mDevice.deviceName = mname;
						System.out.println(lsDeviceInfo.getModelNumber());
						mDevice.modelNum = lsDeviceInfo.getModelNumber();
						mDevice.maxUserQuantity = lsDeviceInfo.getMaxUserQuantity();
						mDevice.hardwareVersion = lsDeviceInfo.getHardwareVersion();
						mDevice.softwareVersion = lsDeviceInfo.getSoftwareVersion();
						mDevice.picture = mname + "_Img.png";
						if ("A2".equals(lsDeviceInfo.getProtocolType())) {
							mDevice.communicationType = Device.D_BLE_A2;
							platformManager.addDevice(mDevice);
							// A placeholder binding for slot 0 with member "unknown" is always
							// saved first for an A2 device.
							DeviceBinding bind = new DeviceBinding();
							bind.id = Tools.generateId();
							bind.deviceId = mDevice.id;
							bind.deviceSn = mDevice.sn;
							bind.userNo = 0;
							bind.accountId = platformManager.getAccount().id;
							bind.mac = "";
							bind.serviceNo = " ";
							bind.memberId = "unknown";
							bind.broadcast = lsDeviceInfo.getBroadcastID();
							bind.deviceName = mname;
							bind.password = lsDeviceInfo.getPassword();
							platformManager.addBinding(bind);
							// With a member given, the same binding object gets a new id, slot 1
							// and that member. Before it is saved, every existing non-"unknown"
							// binding of this device is re-saved with deleted = 1, which only
							// happens when more than one binding is stored.
							if (StringUtils.isNotBlank(memberId)) {
								bind.id = Tools.generateId();
								bind.memberId = memberId;
								bind.userNo = 1;
								List<DeviceBinding> list = platformManager.getDeviceBindingsByDeviceId(mDevice.id);
								if (list != null && list.size() > 1) {
									for (DeviceBinding bindInfo : list) {
										if (!bindInfo.memberId.equals("unknown")) {
											bindInfo.deleted = 1;
											platformManager.addBinding(bindInfo);
										}
									}
								}
								platformManager.addBinding(bind);

								// Uses the member's latest weekly step goal before now, or the
								// default when there is none, as the starting value in
								// GoalActivity.
								int step = MemberGoal.DEFAULT_STEPS_GOAL;
								MemberGoal goalInfo = platformManager.getLastMemberGoalBeforeTime(memberId, System.currentTimeMillis(), MemberGoal.TYPE_STEP, MemberGoal.PER_WEEK);
								if (goalInfo != null) {
									step = goalInfo.goal;
								}
								startActivity(GoalActivity.newInstance(PairBleDeviceActivity.this, GoalActivity.SPORT_TYPE, step).putExtra(GoalActivity.MEMBER_ID, memberId));
							} else {
								// Without a member, users are chosen for the new device by its id.
								startActivity(ChooseUserActivity.newInstance(PairBleDeviceActivity.this, bind.deviceId));
							}
							// Both A2 branches close this screen after starting the next one.
							finish();
						} else if ("A3".equals(lsDeviceInfo.getProtocolType())) {
							mDevice.communicationType = Device.D_BLE_A3;
							showToastShort("暂不支持A3设备");
						}
					} else {
						DialogUtils.showSingleButtonWithoutTitle(PairBleDeviceActivity.this, getString(R.string.err_pairing), getString(R.string.text_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startSearch();
							}
						});

					}
				}

				@Override
				public void onDiscoverUserInfo(List<DeviceUserInfo> deviceUserInfos) {
				}
			});

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopSearch();
		platformManager.startDataReceiveService();
		finish();
	}

	/**
	 * Bluetooth going off or turning off launches the enable request under REQUEST_BLE. STATE_ON
	 * and other states do nothing.
	 */
	BroadcastReceiver bluetoothState = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stateExtra = BluetoothAdapter.EXTRA_STATE;
			int state = intent.getIntExtra(stateExtra, -1);
			switch (state) {
				case BluetoothAdapter.STATE_ON:
					break;
				case BluetoothAdapter.STATE_OFF:
				case BluetoothAdapter.STATE_TURNING_OFF:
					startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BLE);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the user accepts enabling, the search restarts; if the user cancels, the screen
		// closes.
		if (requestCode == REQUEST_BLE) {
			if (resultCode == RESULT_OK) {
				startSearch();
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	public void onEventMainThread(LsDeviceInfo lsDeviceInfo) {
		// The MAC address decides whether a device is new; repeats are ignored without a refresh.
		if (!deviceMap.containsKey(lsDeviceInfo.getMacAddress())) {
			deviceInfos.add(lsDeviceInfo);
			deviceMap.put(lsDeviceInfo.getMacAddress(), lsDeviceInfo.getMacAddress());
			adapter.notifyDataSetChanged();
		}
	}

	public void onEvent(SelectMemberEvent event) {
		// Pairs the pedometer remembered at tap time with the chosen member.
		startPairDevice(deviceInfos.get(selectPosition), event.getMemberId());
	}
}
