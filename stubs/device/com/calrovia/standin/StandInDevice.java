/*
 * Stand-in for a Bluetooth scale, blood-pressure monitor or pedometer: a small working replacement
 * written for this project, for tests only. It is not a real device. It speaks the app's GATT
 * profile (com.calrovia.ble.BleProfile, described in the README) through Robolectric's Bluetooth
 * shadows: it advertises through ShadowBluetoothLeScanner, answers the app's GATT connection through
 * ShadowBluetoothDevice's connection interceptor and ShadowBluetoothGatt, and sends the readings a
 * test gives it. It only encodes what it is given; it computes nothing the app should compute.
 */
package com.calrovia.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static com.calrovia.ble.BleProfile.*;
import static org.robolectric.Shadows.shadowOf;

/** A stand-in device for tests (see the comment at the top of this file). */
public class StandInDevice {
	private static int count;

	public final String name;
	public final String mac;
	/** Device type code sent in the advert: 0x02 fat scale, 0x04 pedometer, 0x08 blood-pressure monitor. */
	public final int type;
	/** The device's own identity, as hex of the bytes it holds; change before the app pairs. */
	public String systemId, broadcastId, password;
	public String serialNumber, modelNumber, hardwareRevision = "HW-1", softwareRevision = "SW-1";
	public int maxUsers = 8;
	public int battery = 80;
	/** Every CONTROL command the app wrote, in order (user info, pedometer user, alarm clock, start sync). */
	public final List<byte[]> receivedCommands = new ArrayList<byte[]>();

	/** Readings not yet sent: the characteristic they go out on and the bytes. */
	private final List<Object[]> readings = new ArrayList<Object[]>();
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();

	public StandInDevice(String name, int type) {
		int n = ++count;
		this.name = name;
		this.type = type;
		mac = String.format("C0:FF:EE:00:%02X:%02X", type, n);
		systemId = String.format("A1B2C3D4E5F6%02X%02X", type, n);
		broadcastId = String.format("B0AD%02X%02X", type, n);
		password = String.format("5EC2%02X%02X", type, n);
		serialNumber = String.format("SN%02d%06d", type, n);
		modelNumber = name.trim();
		services.add(service(DEVICE_INFORMATION, readable(SYSTEM_ID), readable(MODEL_NUMBER), readable(SERIAL_NUMBER),
				readable(HARDWARE_REVISION), readable(SOFTWARE_REVISION)));
		services.add(service(BATTERY, readable(BATTERY_LEVEL)));
		services.add(service(MEASURE_SERVICE, readable(PAIRING_INFO),
				new BluetoothGattCharacteristic(CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE),
				subscribable(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY)));
		if (type == 0x08)
			services.add(service(BLOOD_PRESSURE, subscribable(BLOOD_PRESSURE_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_INDICATE)));
	}

	/** A scale that measures weight and impedance (fat scale, type "02"). */
	public static StandInDevice scale(String name) {
		return new StandInDevice(name, 0x02);
	}

	public static StandInDevice bloodPressureMonitor(String name) {
		return new StandInDevice(name, 0x08);
	}

	public static StandInDevice pedometer(String name) {
		return new StandInDevice(name, 0x04);
	}

	/** Turns the simulated phone's Bluetooth on, with Bluetooth Low Energy support. */
	public static void bluetoothOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	/** Advertises in pairing mode: the device shows up in the app's pairing search. */
	public void advertisePairing() {
		advertise(MODE_PAIRING);
	}

	/** Queues a weighing (kg, impedance in ohms, 0 = none) and advertises that data is waiting. */
	public void pushWeight(String date, double kg, int impedance) {
		byte[] r = new byte[9];
		r[0] = RECORD_WEIGHT;
		put(r, 1, seconds(date), 4);
		put(r, 5, Math.round(kg * 100), 2);
		put(r, 7, impedance, 2);
		queue(DATA, r);
	}

	/** Queues a blood-pressure reading (mmHg, beats/min; userIndex 0 is the app's user slot 1) and advertises. */
	public void pushBloodPressure(String date, int systolic, int diastolic, int pulse, int userIndex, boolean irregularPulse) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds(date) * 1000);
		byte[] r = new byte[19];
		r[0] = 0x1E; // mmHg, time stamp, pulse, user, measurement status
		put(r, 1, systolic, 2);
		put(r, 3, diastolic, 2);
		put(r, 5, diastolic + Math.round((systolic - diastolic) / 3f), 2); // the monitor's mean arterial pressure
		put(r, 7, c.get(Calendar.YEAR), 2);
		r[9] = (byte) (c.get(Calendar.MONTH) + 1);
		r[10] = (byte) c.get(Calendar.DAY_OF_MONTH);
		r[11] = (byte) c.get(Calendar.HOUR_OF_DAY);
		r[12] = (byte) c.get(Calendar.MINUTE);
		r[13] = (byte) c.get(Calendar.SECOND);
		put(r, 14, pulse, 2);
		r[16] = (byte) userIndex;
		put(r, 17, irregularPulse ? 0x04 : 0, 2);
		queue(BLOOD_PRESSURE_MEASUREMENT, r);
	}

	/** One five-minute pedometer record: the day's running totals at that time. */
	public static class Steps {
		public final String date;
		public int walkSteps, runSteps, exerciseMinutes, distanceMetres, sleepStatus, intensityLevel, userNo = 1;
		public double calories, examount;

		public Steps(String date, int walkSteps, int runSteps, double calories, int distanceMetres) {
			this.date = date;
			this.walkSteps = walkSteps;
			this.runSteps = runSteps;
			this.calories = calories;
			this.distanceMetres = distanceMetres;
		}
	}

	/** Queues a burst of pedometer records (sent together in the next sync) and advertises once. */
	public void pushPedometerRecords(Steps... records) {
		synchronized (this) {
			for (Steps s : records) {
				byte[] r = new byte[20];
				r[0] = RECORD_PEDOMETER;
				put(r, 1, seconds(s.date), 4);
				put(r, 5, s.walkSteps, 2);
				put(r, 7, s.runSteps, 2);
				put(r, 9, Math.round(s.calories * 10), 2);
				put(r, 11, Math.round(s.examount * 10), 2);
				put(r, 13, s.exerciseMinutes, 2);
				put(r, 15, s.distanceMetres, 2);
				r[17] = (byte) s.sleepStatus;
				r[18] = (byte) s.intensityLevel;
				r[19] = (byte) s.userNo;
				readings.add(new Object[] { DATA, r });
			}
		}
		advertise(MODE_DATA);
	}

	/** Readings given to the device and not yet sent to the app. */
	public synchronized int pendingReadings() {
		return readings.size();
	}

	private void queue(UUID characteristic, byte[] value) {
		synchronized (this) {
			readings.add(new Object[] { characteristic, value });
		}
		advertise(MODE_DATA);
	}

	/** Puts the advert where the phone's scans see it: now for running scans, and for every later scan. */
	private void advertise(int mode) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner == null)
			throw new IllegalStateException("Bluetooth is off: call StandInDevice.bluetoothOn() first");
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		shadowOf(device).setGattConnectionInterceptor(this::connected);
		byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream ad = new ByteArrayOutputStream();
		ad.write(new byte[] { 2, 0x01, 0x06 }, 0, 3); // flags: LE general discoverable, no BR/EDR
		ad.write(nameBytes.length + 1);
		ad.write(0x09); // complete local name
		ad.write(nameBytes, 0, nameBytes.length);
		byte[] id = bytes(broadcastId, 4);
		ad.write(new byte[] { 9, (byte) 0xFF, (byte) COMPANY_ID, (byte) (COMPANY_ID >> 8), (byte) mode, (byte) type, id[0], id[1], id[2], id[3] }, 0, 10);
		ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), -60, SystemClock.elapsedRealtimeNanos());
		ShadowBluetoothLeScanner shadow = shadowOf(scanner);
		shadow.addScanResult(result);
		for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<ShadowBluetoothLeScanner.ScanParams>(shadow.getActiveScans()))
			if (scan.scanCallback() != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(result))))
				scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
	}

	/** The app called connectGatt: offer the services, step between the app and its GATT, and connect. */
	private synchronized void connected(BluetoothGatt gatt) {
		characteristic(SYSTEM_ID).setValue(bytes(systemId, 8));
		characteristic(MODEL_NUMBER).setValue(modelNumber);
		characteristic(SERIAL_NUMBER).setValue(serialNumber);
		characteristic(HARDWARE_REVISION).setValue(hardwareRevision);
		characteristic(SOFTWARE_REVISION).setValue(softwareRevision);
		characteristic(BATTERY_LEVEL).setValue(new byte[] { (byte) battery });
		byte[] info = new byte[9];
		System.arraycopy(bytes(broadcastId, 4), 0, info, 0, 4);
		System.arraycopy(bytes(password, 4), 0, info, 4, 4);
		info[8] = (byte) maxUsers;
		characteristic(PAIRING_INFO).setValue(info);

		ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.setGattCallback(new Link(gatt, shadow.getGattCallback()));
		for (BluetoothGattService s : services) {
			shadow.addDiscoverableService(s);
			for (BluetoothGattCharacteristic c : s.getCharacteristics())
				if (c.getDescriptor(CLIENT_CONFIG) != null)
					shadow.allowCharacteristicNotification(c);
		}
		shadow.notifyConnection(mac);
	}

	/** A CONTROL write from the app; START_SYNC is refused unless it carries the device's password. */
	private synchronized boolean command(byte[] value) {
		receivedCommands.add(value.clone());
		return value[0] != CMD_START_SYNC || Arrays.equals(Arrays.copyOfRange(value, 1, 5), bytes(password, 4));
	}

	/** Sends the queued readings on the characteristics the app subscribed to, then the end record. */
	private synchronized void sendReadings(Link link) {
		for (Iterator<Object[]> it = readings.iterator(); it.hasNext();) {
			Object[] reading = it.next();
			if (link.subscribed.contains(reading[0])) {
				it.remove();
				link.notifyApp((UUID) reading[0], (byte[]) reading[1]);
			}
		}
		link.notifyApp(DATA, new byte[] { RECORD_END });
	}

	/** One GATT connection from the app: the device sees what the app writes and answers it. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final Set<UUID> subscribed = new HashSet<UUID>();

		Link(BluetoothGatt gatt, BluetoothGattCallback app) {
			this.gatt = gatt;
			this.app = app;
		}

		void notifyApp(UUID uuid, byte[] value) {
			if (!subscribed.contains(uuid))
				return;
			BluetoothGattCharacteristic c = characteristic(uuid);
			c.setValue(value);
			app.onCharacteristicChanged(gatt, c);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED)
				subscribed.clear();
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			app.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			if (!Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE))
				subscribed.add(d.getCharacteristic().getUuid());
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] value = c.getValue();
			boolean accepted = command(value);
			app.onCharacteristicWrite(g, c, accepted ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION);
			if (accepted && value[0] == CMD_START_SYNC)
				sendReadings(this);
		}
	}

	// ---- GATT table and encoding ----

	private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
		BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (BluetoothGattCharacteristic c : characteristics)
			s.addCharacteristic(c);
		return s;
	}

	private static BluetoothGattCharacteristic readable(UUID uuid) {
		return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
	}

	private static BluetoothGattCharacteristic subscribable(UUID uuid, int property) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, property, 0);
		c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		return c;
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid) {
		for (BluetoothGattService s : services)
			if (s.getCharacteristic(uuid) != null)
				return s.getCharacteristic(uuid);
		return null;
	}

	/** "yyyy-MM-dd HH:mm:ss" in local time to Unix seconds. */
	private static long seconds(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000;
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	private static void put(byte[] b, int offset, long value, int length) {
		for (int i = 0; i < length; i++)
			b[offset + i] = (byte) (value >> (8 * i));
	}

	private static byte[] bytes(String hex, int length) {
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
