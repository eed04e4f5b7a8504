/*
 * Coordinates scanning, pairing and data sync for devices that speak the BleProfile protocol.
 * Public methods post their work to one worker Handler thread. That thread alone owns the scan
 * state, the waiting queue and the single active Session, so at most one Session is open at a
 * time. The maps shared with callers are concurrent maps. A pairing-mode advert is reported to the
 * search callback, while a data-mode advert from a registered broadcast ID queues its device.
 * syncNext then opens a Session that writes pending settings, starts sync and collects records
 * until RECORD_END. Session.end closes the connection, hands results to the main thread or to the
 * callback executor, and moves on to the next waiting device. Until initialize runs, adapter is
 * null and Bluetooth counts as off.
 */
package com.calrovia.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.commom.BroadcastType;
import com.calrovia.ble.commom.DeviceType;
import com.calrovia.ble.connector.BleConnectors;
import com.calrovia.ble.protocol.ProtocolMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.calrovia.ble.BleProfile.*;

/**
 * 蓝牙管理模块（单例）：搜索、配对、测量设备列表、接收测量数据、向设备写入用户信息和闹钟。
 * 设备使用 BleProfile 的 GATT 协议。扫描和 GATT 操作都在工作线程上顺序执行，公开方法可在任意线程调用；
 * 配对结果在主线程回调，搜索结果、测量数据和写入确认在另一个后台线程回调。
 */
public class LsBleManager {
	private static final String TAG = "LsBleManager";
	/** 一次配对或同步连接的最长时间 */
	private static final long SESSION_TIMEOUT = 30000;
	/**
	 * Status values passed to PairCallback.onPairResults.
	 */
	private static final int PAIR_SUCCESS = 0, PAIR_FAILED = 1;
	/**
	 * The device type code that queueForPedometers treats as a pedometer.
	 */
	private static final String PEDOMETER = "04";
	/**
	 * Created lazily by newInstance under the class lock.
	 */
	private static LsBleManager instance;

	/**
	 * Runs, in the order they are posted, all the tasks that touch the worker-only fields below.
	 */
	private final Handler worker;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread, so deliveries run one at a time in the order they are submitted.
	 */
	private final ExecutorService callbackThread = Executors.newSingleThreadExecutor();
	/**
	 * Written by initialize on the caller's thread and read by the worker, hence volatile.
	 */
	private volatile Context context;
	private volatile BluetoothAdapter adapter;
	/** 允许搜索的型号（广播名的前 5 个字符，不足补空格），null 不过滤 */
	private volatile List<String> enabledNames;
	/** 测量设备：广播 ID -> 设备 */
	private final Map<String, LsDeviceInfo> measureDevices = new ConcurrentHashMap<String, LsDeviceInfo>();
	/** 待写入的用户信息和闹钟：键为 "设备ID/用户编号" 或设备 ID */
	private final Map<String, WeightUserInfo> weightUsers = new ConcurrentHashMap<String, WeightUserInfo>();
	/**
	 * Keyed by the lowercase device ID alone, because one pending value applies per pedometer.
	 */
	private final Map<String, PedometerUserInfo> pedometerUsers = new ConcurrentHashMap<String, PedometerUserInfo>();
	private final Map<String, PedometerAlarmClock> alarmClocks = new ConcurrentHashMap<String, PedometerAlarmClock>();

	// 以下只在工作线程上使用
	private SearchCallback searchCallback;
	/**
	 * Type codes the current search accepts, compared with advertDeviceType.
	 */
	private List<String> searchTypes;
	/** 不为 null 时接收服务在运行 */
	private ReceiveDataCallback receiveCallback;
	/**
	 * Created once and reused, so stopScan receives the same instance that startScan got.
	 */
	private ScanCallback scanCallback;
	/**
	 * True while a scan is believed to be running. It is also reset when a scan call fails.
	 */
	private boolean scanning;
	/** 搜索到的设备：MAC -> 设备 */
	private final Map<String, BluetoothDevice> scannedDevices = new HashMap<String, BluetoothDevice>();
	/** 广播有数据、等待同步的设备：广播 ID -> 设备 */
	private final Map<String, BluetoothDevice> waitingDevices = new LinkedHashMap<String, BluetoothDevice>();
	/**
	 * The one open connection, for pairing or for sync, or null when idle. Session.start sets it
	 * and Session.end clears it.
	 */
	private Session session;

	/**
	 * The worker has its own looper thread, which lives as long as the singleton.
	 */
	private LsBleManager() {
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		worker = new Handler(thread.getLooper());
	}

	public static synchronized LsBleManager newInstance() {
		if (instance == null)
			instance = new LsBleManager();
		return instance;
	}

	public void initialize(Context context) {
		// Only the application context is kept, so an Activity passed in is not retained.
		this.context = context.getApplicationContext();
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// Without a Bluetooth service, adapter stays null and the checks below treat Bluetooth as
		// off.
		adapter = manager == null ? null : manager.getAdapter();
	}

	public boolean isOpenBluetooth() {
		BluetoothAdapter a = adapter;
		return a != null && a.isEnabled();
	}

	public boolean isSupportLowEnergy() {
		// initialize sets context together with adapter, so context is non-null whenever this
		// check reaches it.
		return adapter != null && Build.VERSION.SDK_INT >= 21
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public void setEnableScanBroadcastName(List<String> names) {
		// A null list turns filtering off. An empty list keeps filtering on and matches no name.
		// Null entries are skipped.
		List<String> keys = null;
		if (names != null) {
			keys = new ArrayList<String>();
			for (String name : names)
				if (name != null)
					keys.add(modelKey(name));
		}
		enabledNames = keys;
	}

	/** 搜索等待配对的设备（广播类型只有 PAIR） */
	public void searchLsDevice(final SearchCallback callback, List<DeviceType> types, BroadcastType broadcastType) {
		// The codes are copied on the caller's thread; types must not be null.
		final List<String> codes = new ArrayList<String>();
		for (DeviceType type : types)
			codes.add(type.getCode());
		worker.post(() -> {
			searchCallback = callback;
			searchTypes = codes;
			// Restarting the scan applies the low-latency mode even if a receive scan was already
			// running.
			scannedDevices.clear();
			updateScan(true);
		});
	}

	public void stopSearch() {
		worker.post(() -> {
			searchCallback = null;
			updateScan(false);
		});
	}

	/** 连接设备，读出设备 ID、序列号、型号、版本、广播 ID、密码和用户数，关闭连接后在主线程回调结果 */
	public void startPairing(final LsDeviceInfo info, final PairCallback callback) {
		worker.post(() -> {
			if (session != null)
				session.end(false);
			// Cleared so that the success check after the reads reflects only values read in this
			// session.
			info.setDeviceId(null);
			info.setPassword(null);
			// Reuses the BluetoothDevice from the current search, or else builds one from a valid
			// MAC. A null device makes the session fail at once.
			BluetoothDevice device = scannedDevices.get(info.getMacAddress());
			if (device == null && adapter != null && BluetoothAdapter.checkBluetoothAddress(info.getMacAddress()))
				device = adapter.getRemoteDevice(info.getMacAddress());
			new Session(info, callback).start(device);
		});
	}

	/** 断开当前连接；正在配对时回调配对失败 */
	public void disconnectDevice() {
		worker.post(() -> {
			if (session != null)
				session.end(false);
		});
	}

	/**
	 * 本协议的设备端没有用户绑定：用户位由应用的 DeviceBinding.userNo 决定，用 setProductUserInfo 写入设备。
	 * 配对也不上报设备用户列表，所以这里没有可绑定的用户，返回 false
	 */
	public boolean bindDeviceUser(int userNumber, String userName) {
		return false;
	}

	/** 开始接收测量设备的数据：（重新）扫描有数据的测量设备，连接、写入待写的用户信息、读出记录 */
	public boolean startDataReceiveService(final ReceiveDataCallback callback) {
		// Checked on the caller's thread. true means the start was queued, not that scanning has
		// begun.
		if (callback == null || !isOpenBluetooth() || !isSupportLowEnergy())
			return false;
		worker.post(() -> {
			receiveCallback = callback;
			updateScan(true);
		});
		return true;
	}

	public boolean stopDataReceiveService() {
		worker.post(() -> {
			receiveCallback = null;
			waitingDevices.clear();
			// Only a sync session is ended; a pairing in progress continues.
			if (session != null && session.pairCallback == null)
				session.end(false);
			updateScan(false);
		});
		return true;
	}

	/** 替换测量设备列表 */
	public void setMeasureDevice(List<LsDeviceInfo> devices) {
		// Entries that addMeasureDevice rejects are skipped without notice.
		measureDevices.clear();
		if (devices != null)
			for (LsDeviceInfo device : devices)
				addMeasureDevice(device);
	}

	/** 按广播 ID 加入测量设备，同一设备重复加入时替换 */
	public boolean addMeasureDevice(LsDeviceInfo device) {
		// A device ID is required because a sync session lowercases it for keys and records.
		if (device == null || TextUtils.isEmpty(device.getBroadcastID()) || TextUtils.isEmpty(device.getDeviceId()))
			return false;
		// Lowercased to match advertBroadcastId, which produces lowercase hex.
		measureDevices.put(device.getBroadcastID().toLowerCase(Locale.US), device);
		return true;
	}

	/** @param broadcastId 设备的广播 ID */
	public boolean deleteMeasureDevice(String broadcastId) {
		return broadcastId != null && measureDevices.remove(broadcastId.toLowerCase(Locale.US)) != null;
	}

	/** 下次连接该秤时写入这个用户位的信息，成功后回调 onWeightUserInfoWriteSuccess */
	public boolean setProductUserInfo(WeightUserInfo user) {
		if (user == null || user.getDeviceId() == null)
			return false;
		// The key is the lowercase device ID, "/", then the user number, so one entry is kept per
		// user slot and a newer call replaces an older one.
		weightUsers.put(user.getDeviceId().toLowerCase(Locale.US) + "/" + user.getProductUserNumber(), user);
		return true;
	}

	/** 下次连接时写入所有计步器，成功后回调 onPedometerUserInfoWriteSuccess（memberId 为 null） */
	public boolean setPedometerUserInfo(PedometerUserInfo user) {
		return user != null && queueForPedometers(pedometerUsers, user);
	}

	/** 下次连接时写入所有计步器，成功后回调 onAlarmClockWriteSuccess（memberId 为 null） */
	public void setPedometerAlarmClock(PedometerAlarmClock alarm) {
		if (alarm != null)
			queueForPedometers(alarmClocks, alarm);
	}

	/**
	 * Queues the value under every pedometer in the measure list at call time and returns false if
	 * there is none. Pedometers added later don't get it.
	 */
	private <T> boolean queueForPedometers(Map<String, T> pending, T value) {
		boolean queued = false;
		for (LsDeviceInfo device : measureDevices.values())
			if (PEDOMETER.equals(device.getDeviceType())) {
				pending.put(device.getDeviceId().toLowerCase(Locale.US), value);
				queued = true;
			}
		return queued;
	}

	/** 型号键：广播名的前 5 个字符，不足补空格（与 AppContext.getDeviceName 相同） */
	private static String modelKey(String name) {
		// E.g. "AB" → "AB   " and "ABCDEFG" → "ABCDE".
		return (name + "     ").substring(0, 5);
	}

	private void deliver(final Runnable call) {
		// A callback that throws is logged, and the executor goes on to the next one.
		callbackThread.execute(() -> {
			try {
				call.run();
			} catch (Throwable t) {
				Log.e(TAG, "callback failed", t);
			}
		});
	}

	// ---- 工作线程 ----

	/** 搜索或接收需要时扫描；restart 重新开始扫描 */
	private void updateScan(boolean restart) {
		// A scan is needed while either a search or the receive service is active.
		boolean wanted = searchCallback != null || receiveCallback != null;
		BluetoothLeScanner scanner = isOpenBluetooth() && isSupportLowEnergy() ? adapter.getBluetoothLeScanner() : null;
		try {
			// Stops when asked to restart or when nothing needs a scan. If Bluetooth is now off
			// there is no scanner, and only the flag is reset.
			if (scanning && (restart || !wanted)) {
				scanning = false;
				if (scanner != null)
					scanner.stopScan(scanCallback);
			}
			if (wanted && !scanning && scanner != null) {
				if (scanCallback == null)
					scanCallback = new ScanCallback() {
						@Override
						public void onScanResult(int callbackType, final ScanResult result) {
							// Results are posted so that onAdvert runs on the worker with the rest
							// of the worker-only state.
							worker.post(() -> onAdvert(result));
						}
					};
				scanning = true;
				// Low latency while searching for pairing; low power while only waiting for data
				// adverts.
				int mode = searchCallback != null ? ScanSettings.SCAN_MODE_LOW_LATENCY : ScanSettings.SCAN_MODE_LOW_POWER;
				// No scan filter is set, so every advert reaches onAdvert and is filtered there.
				scanner.startScan(null, new ScanSettings.Builder().setScanMode(mode).build(), scanCallback);
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "scan failed", e);
			// A failed start or stop leaves scanning false, so the next updateScan tries again.
			scanning = false;
		}
	}

	private void onAdvert(ScanResult result) {
		ScanRecord record = result.getScanRecord();
		byte[] advert = record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
		// Six bytes cover the mode, the type and the four-byte broadcast ID.
		if (advert == null || advert.length < 6)
			return;
		BluetoothDevice device = result.getDevice();
		String broadcastId = advertBroadcastId(advert);
		if (isPairingAdvert(advert)) {
			String name = record.getDeviceName();
			String type = advertDeviceType(advert);
			List<String> names = enabledNames;
			// Reported only during a search, for a named device whose model key passes the name
			// filter and whose type code is in searchTypes.
			if (searchCallback == null || name == null || (names != null && !names.contains(modelKey(name))) || !searchTypes.contains(type))
				return;
			// Kept so that startPairing can reuse this BluetoothDevice by its MAC address.
			scannedDevices.put(device.getAddress(), device);
			final LsDeviceInfo info = new LsDeviceInfo();
			info.setDeviceName(name);
			info.setMacAddress(device.getAddress());
			info.setDeviceType(type);
			info.setProtocolType("A2");
			info.setBroadcastID(broadcastId);
			final SearchCallback callback = searchCallback;
			deliver(() -> callback.onSearchResults(info));
		} else if (receiveCallback != null && measureDevices.containsKey(broadcastId)) {
			// Repeated adverts replace the device but keep its place in the insertion-ordered
			// queue.
			waitingDevices.put(broadcastId, device);
			syncNext();
		}
	}

	/** 没有连接时，与下一个等待同步的设备建立连接 */
	private void syncNext() {
		Iterator<Map.Entry<String, BluetoothDevice>> it = waitingDevices.entrySet().iterator();
		// Starting a session sets session, which ends the loop. Entries whose device has left the
		// measure list are dropped.
		while (session == null && receiveCallback != null && it.hasNext()) {
			Map.Entry<String, BluetoothDevice> waiting = it.next();
			it.remove();
			LsDeviceInfo device = measureDevices.get(waiting.getKey());
			if (device != null)
				new Session(device, null).start(waiting.getValue());
		}
	}

	/**
	 * Chooses the callback by the record's runtime type; any other object is ignored.
	 */
	private static void dispatch(ReceiveDataCallback callback, Object record) {
		if (record instanceof WeightData_A2)
			callback.onReceiveWeightDta_A2((WeightData_A2) record);
		else if (record instanceof BloodPressureData)
			callback.onReceiveBloodPressureData((BloodPressureData) record);
		else if (record instanceof PedometerData)
			callback.onReceivePedometerData((PedometerData) record);
		else if (record instanceof HeightData)
			callback.onReceiveHeightData((HeightData) record);
	}

	/** 与一个设备的一次连接：配对（pairCallback 不为 null）或同步测量数据 */
	private class Session implements BleConnectors.Callback {
		final LsDeviceInfo device;
		final PairCallback pairCallback;
		/**
		 * Captured when the session is built, so this session's records and confirmations go to
		 * this receiver even after the service stops or restarts.
		 */
		final ReceiveDataCallback receiver = receiveCallback;
		final BleConnectors connector = new BleConnectors(worker, this);
		/**
		 * Delivered only in end, so the records of one sync arrive back to back.
		 */
		final List<Object> records = new ArrayList<Object>();
		/**
		 * Posted in start and removed in end; if it fires, the session ends as a failure.
		 */
		final Runnable timeout = () -> end(false);
		/**
		 * Stays -1 until the battery level read answers, so records decoded before then carry -1.
		 */
		int battery = -1;

		Session(LsDeviceInfo device, PairCallback pairCallback) {
			this.device = device;
			this.pairCallback = pairCallback;
		}

		void start(BluetoothDevice bluetoothDevice) {
			// Set before connecting, so syncNext sees the connection as busy.
			session = this;
			worker.postDelayed(timeout, SESSION_TIMEOUT);
			if (bluetoothDevice == null)
				end(false);
			else
				connector.connect(context, bluetoothDevice);
		}

		@Override
		public void onReady(BleConnectors c) {
			// A device without the measurement service fails both pairing and sync.
			if (!c.hasService(MEASURE_SERVICE)) {
				end(false);
			} else if (pairCallback != null) {
				for (UUID id : new UUID[] { SYSTEM_ID, MODEL_NUMBER, SERIAL_NUMBER, HARDWARE_REVISION, SOFTWARE_REVISION })
					c.read(DEVICE_INFORMATION, id);
				c.read(MEASURE_SERVICE, PAIRING_INFO);
				// Pairing succeeds only if the System ID and PAIRING_INFO reads filled in the
				// device ID and the password.
				c.then(() -> end(device.getDeviceId() != null && device.getPassword() != null));
			} else {
				// The notifications and the battery read are queued first, then the pending
				// settings, and the start sync command last.
				c.enableNotification(MEASURE_SERVICE, DATA);
				c.enableNotification(BLOOD_PRESSURE, BLOOD_PRESSURE_MEASUREMENT);
				c.read(BATTERY, BATTERY_LEVEL);
				writeUserInfo(c, device.getDeviceId().toLowerCase(Locale.US));
				c.write(MEASURE_SERVICE, CONTROL, startSync(device.getPassword(), System.currentTimeMillis() / 1000), null);
			}
		}

		/** 写入该设备待写的用户信息和闹钟，每项成功后回调确认 */
		private void writeUserInfo(BleConnectors c, final String deviceId) {
			for (Map.Entry<String, WeightUserInfo> entry : weightUsers.entrySet()) {
				final String key = entry.getKey();
				final WeightUserInfo user = entry.getValue();
				// The "/" in the prefix stops device "ab" from matching the keys of device "abc".
				if (key.startsWith(deviceId + "/"))
					c.write(MEASURE_SERVICE, CONTROL, weightUser(user), () -> {
						// The two-argument remove drops the entry only if it still holds this
						// object, so a setting queued in the meantime stays pending.
						weightUsers.remove(key, user);
						deliver(() -> receiver.onWeightUserInfoWriteSuccess(deviceId, user.getMemberId()));
					});
			}
			final PedometerUserInfo pedometerUser = pedometerUsers.get(deviceId);
			if (pedometerUser != null)
				c.write(MEASURE_SERVICE, CONTROL, pedometerUser(pedometerUser), () -> {
					pedometerUsers.remove(deviceId, pedometerUser);
					deliver(() -> receiver.onPedometerUserInfoWriteSuccess(deviceId, null));
				});
			final PedometerAlarmClock alarm = alarmClocks.get(deviceId);
			if (alarm != null)
				c.write(MEASURE_SERVICE, CONTROL, alarmClock(alarm), () -> {
					alarmClocks.remove(deviceId, alarm);
					deliver(() -> receiver.onAlarmClockWriteSuccess(deviceId, null));
				});
		}

		@Override
		public void onMessage(BleConnectors c, ProtocolMessage message) {
			UUID id = message.getCharacteristicUuid();
			byte[] value = message.getData();
			try {
				if (pairCallback != null) {
					// While pairing, every value read goes to readPairingValue, which ignores
					// characteristics it does not know.
					readPairingValue(device, id, value);
				} else if (BATTERY_LEVEL.equals(id)) {
					battery = value[0] & 0xff;
				} else if (BLOOD_PRESSURE_MEASUREMENT.equals(id)) {
					records.add(decodeBloodPressure(value, device.getDeviceId().toLowerCase(Locale.US), device.getDeviceSn(), battery));
				} else if (DATA.equals(id) && isEnd(value)) {
					end(true);
				} else if (DATA.equals(id)) {
					Object record = decodeRecord(value, device.getDeviceId().toLowerCase(Locale.US), device.getDeviceSn(), battery);
					if (record != null)
						records.add(record);
				}
			} catch (RuntimeException e) {
				// A packet too short for its layout is logged and skipped, and the session
				// continues.
				Log.w(TAG, "bad data from " + device.getDeviceName(), e);
			}
		}

		@Override
		public void onClosed(BleConnectors c) {
			// A dropped connection ends the session as a failure, but records already collected
			// are still delivered.
			end(false);
		}

		/** 关闭连接并回调：配对结果（主线程），或已收到的测量数据（同一次同步的记录连续回调） */
		void end(boolean success) {
			// Makes end idempotent: the timeout, onClosed and explicit calls may all arrive, and
			// only the first one acts.
			if (session != this)
				return;
			session = null;
			worker.removeCallbacks(timeout);
			// session is cleared and the timeout removed before close, so an onClosed raised by
			// close returns at the guard.
			connector.close();
			if (pairCallback != null) {
				final int status = success ? PAIR_SUCCESS : PAIR_FAILED;
				mainHandler.post(() -> pairCallback.onPairResults(device, status));
			}
			for (final Object record : records)
				deliver(() -> dispatch(receiver, record));
			// Posted, so the next waiting device is connected in a later worker task.
			worker.post(() -> syncNext());
		}
	}
}
