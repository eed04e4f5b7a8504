/*
 * Wraps one GATT connection and runs reads, writes and notification enables one at a time from a
 * FIFO queue. Each queued operation sets busy when the stack accepts it. The matching callback is
 * posted to the handler, clears busy and calls next, which drains operations until one is pending
 * again. Events from the Bluetooth thread pass through post, which drops them once close has run.
 * fail closes the connection and reports onClosed at most once, while a direct close never
 * reports.
 */
package com.calrovia.ble.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.calrovia.ble.BleProfile;
import com.calrovia.ble.protocol.ProtocolMessage;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 设备连接通讯对象：一个 BluetoothGatt 连接，按顺序执行读、写、开启通知（GATT 同一时间只能有一个操作）。
 * 方法只在 handler 的线程上调用，Callback 也都在这个线程上回调。
 */
public class BleConnectors {

	/** 连接事件 */
	public interface Callback {
		/** 已连接并发现服务 */
		void onReady(BleConnectors connector);

		/** 读到的特征值，或设备的通知、指示 */
		void onMessage(BleConnectors connector, ProtocolMessage message);

		/** 连接失败、断开，或设备拒绝了写入；连接已关闭 */
		void onClosed(BleConnectors connector);
	}

	/**
	 * Thread that all public calls and callbacks run on. post moves stack events onto it.
	 */
	private final Handler handler;
	private final Callback callback;
	/**
	 * Pending steps, run in insertion order by next. close empties it.
	 */
	private final LinkedList<Runnable> operations = new LinkedList<Runnable>();
	private BluetoothGatt gatt;
	/** 正在等待当前 GATT 操作的回调 */
	private boolean busy;
	/**
	 * Set once by close. It stops next and post and keeps fail from reporting twice.
	 */
	private boolean closed;
	/**
	 * Success action of the write in flight. onCharacteristicWrite takes and clears it before
	 * checking the status.
	 */
	private Runnable onWritten;

	public BleConnectors(Handler handler, Callback callback) {
		this.handler = handler;
		this.callback = callback;
	}

	/**
	 * autoConnect false asks for a direct connection. A null gatt means the stack refused, and
	 * that is reported through onClosed.
	 */
	public void connect(Context context, BluetoothDevice device) {
		gatt = device.connectGatt(context, false, gattCallback);
		if (gatt == null)
			fail();
	}

	/**
	 * Only valid after onReady, because it needs discovered services and a non-null gatt.
	 */
	public boolean hasService(UUID service) {
		return gatt.getService(service) != null;
	}

	/** 读特征值，结果由 onMessage 回调；设备没有该特征时跳过 */
	public void read(final UUID service, final UUID characteristic) {
		// If the characteristic is missing or the read does not start, busy stays false and next
		// moves on, so the read is skipped silently.
		queue(() -> {
			BluetoothGattCharacteristic c = find(service, characteristic);
			busy = c != null && gatt.readCharacteristic(c);
		});
	}

	/** 写特征值（需设备响应），成功后执行 onSuccess（可为 null）；失败则关闭连接 */
	public void write(final UUID service, final UUID characteristic, final byte[] value, final Runnable onSuccess) {
		// Unlike read, a missing characteristic or a rejected start is fatal here: busy stays
		// false and fail closes the connection.
		queue(() -> {
			BluetoothGattCharacteristic c = find(service, characteristic);
			if (c != null) {
				c.setValue(value);
				c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				// Stored before the write starts so that the callback can pick it up.
				onWritten = onSuccess;
				busy = gatt.writeCharacteristic(c);
			}
			// busy can only be true here if writeCharacteristic accepted the write, because next
			// runs an operation only while busy is false.
			if (!busy)
				fail();
		});
	}

	/** 开启通知或指示；设备没有该特征时跳过 */
	public void enableNotification(final UUID service, final UUID characteristic) {
		queue(() -> {
			BluetoothGattCharacteristic c = find(service, characteristic);
			// The client configuration descriptor is needed to switch the device side on. Without
			// it the step is skipped.
			BluetoothGattDescriptor d = c == null ? null : c.getDescriptor(BleProfile.CLIENT_CONFIG);
			// Enables locally first. If that fails, nothing is written and next continues with the
			// following step.
			if (d == null || !gatt.setCharacteristicNotification(c, true))
				return;
			// Indication is chosen whenever the characteristic supports it, even if it also
			// supports notification.
			boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
			d.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			busy = gatt.writeDescriptor(d);
		});
	}

	/** 在前面的操作都完成后执行 step */
	public void then(Runnable step) {
		// step runs inside next once all earlier operations have finished. A plain Runnable does
		// not set busy, so next continues straight after it.
		queue(step);
	}

	/** 断开并关闭连接，不再回调 */
	public void close() {
		// Repeated calls do nothing.
		if (closed)
			return;
		closed = true;
		// Steps that are dropped here never run, and neither do their onSuccess actions.
		operations.clear();
		// gatt is null when connectGatt failed.
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	/**
	 * close runs before onClosed, so the callback sees a closed connector and any operation it
	 * queues is never run.
	 */
	private void fail() {
		if (!closed) {
			close();
			callback.onClosed(this);
		}
	}

	/**
	 * Adding from inside a running step is allowed. The nested next runs the new operation at once
	 * if nothing is pending, and the outer loop then sees busy and stops.
	 */
	private void queue(Runnable operation) {
		operations.add(operation);
		next();
	}

	/**
	 * Stops at the first operation that leaves busy true. Skipped operations leave it false, so
	 * the loop keeps going.
	 */
	private void next() {
		while (!busy && !closed && !operations.isEmpty())
			operations.poll().run();
	}

	/**
	 * Returns null when either the service or the characteristic is absent. Each operation treats
	 * that as a skip or as a failure.
	 */
	private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
		BluetoothGattService s = gatt.getService(service);
		return s == null ? null : s.getCharacteristic(characteristic);
	}

	/** 在 handler 的线程上执行，连接关闭后忽略 */
	private void post(final Runnable event) {
		// The closed check happens at run time, not at post time, so events queued before close
		// are still dropped.
		handler.post(() -> {
			if (!closed)
				event.run();
		});
	}

	/**
	 * Called on a Bluetooth binder thread. Each method copies what it needs and hands over through
	 * post.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
			post(() -> {
				// A non-success status, any state other than connected (such as a disconnect), or
				// a refused discovery ends the connection.
				if (status != BluetoothGatt.GATT_SUCCESS || newState != BluetoothProfile.STATE_CONNECTED || !gatt.discoverServices())
					fail();
			});
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, final int status) {
			post(() -> {
				if (status == BluetoothGatt.GATT_SUCCESS)
					callback.onReady(BleConnectors.this);
				else
					fail();
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			// This older callback form takes the value from the characteristic and forwards it to
			// the newer overload, so both paths build the same message.
			onCharacteristicRead(g, c, c.getValue(), status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, final int status) {
			// The value is cloned on the binder thread before posting, so later changes to that
			// array do not reach the message.
			final ProtocolMessage message = new ProtocolMessage(c.getUuid(), value.clone());
			post(() -> {
				// A failed read also clears busy. Only the message is withheld, and the queue
				// carries on.
				busy = false;
				if (status == BluetoothGatt.GATT_SUCCESS)
					callback.onMessage(BleConnectors.this, message);
				next();
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
			post(() -> {
				busy = false;
				// Cleared before the status check so that a stale action can never run for a later
				// write.
				Runnable done = onWritten;
				onWritten = null;
				// A rejected write is fatal, unlike a failed read, and onSuccess is not run.
				if (status != BluetoothGatt.GATT_SUCCESS) {
					fail();
					return;
				}
				// done runs before next. Any steps it queues therefore go behind those already
				// waiting.
				if (done != null)
					done.run();
				next();
			});
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			// The status is ignored here, so a failed enable still lets the queue continue.
			post(() -> {
				busy = false;
				next();
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			onCharacteristicChanged(g, c, c.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
			// Notifications do not touch busy, because they are not replies to a queued operation.
			final ProtocolMessage message = new ProtocolMessage(c.getUuid(), value.clone());
			post(() -> callback.onMessage(BleConnectors.this, message));
		}
	};
}
