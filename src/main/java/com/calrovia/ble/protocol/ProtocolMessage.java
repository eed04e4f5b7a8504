/*
 * Pairs a characteristic UUID with its payload bytes. The array is held as given, and
 * BleConnectors passes a clone so that each message owns its copy.
 */
package com.calrovia.ble.protocol;

import java.util.UUID;

/**
 * 设备发来的一包数据：来源特征的 UUID 和数据
 */
public class ProtocolMessage {
	private final UUID characteristicUuid;
	private final byte[] data;

	public ProtocolMessage(UUID characteristicUuid, byte[] data) {
		this.characteristicUuid = characteristicUuid;
		this.data = data;
	}

	public UUID getCharacteristicUuid() {
		return characteristicUuid;
	}

	public byte[] getData() {
		return data;
	}
}
