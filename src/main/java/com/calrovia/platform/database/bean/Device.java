/*
 * Holds one device row with its identifiers, type, model, firmware versions and counts, and
 * converts it to and from JSON. toJsonObject writes the fields out, two readers build a Device
 * from JSON with different handling of absent keys, and equals and hashCode compare every instance
 * field so devices can be matched by value.
 */
package com.calrovia.platform.database.bean;

import com.calrovia.platform.database.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Note: table device
 */
public class Device {
	public static final int D_INTERNET = 0x01;
	public static final int D_WIFI = 0x02;
	public static final int D_GPRS = 0x03;
	public static final int D_BLE_A2 = 0x04;
	public static final int D_BLE_A3 = 0x05;
	public static final int D_BLE_A4 = 0x06;
	public static final int D_WECHAR = 0x07;

	/** 体重 */
	public static final String WEIGHING_SCALE = "01";
	/** 体脂肪秤 */
	public static final String FAT_SCALE = "02";
	/** 身高仪 */
	public static final String HEIGHT_APPEARANCE = "03";
	/** 計步器 */
	public static final String PEDOMETER = "04";
	/** 卷尺 */
	public static final String WAISTSIZE_APPEARANCE = "05";
	/** 血糖仪 */
	public static final String BLOOD_GLUCOSE_METER = "06";
	/** 体温仪*/
	public static final String THERMOMETER = "07";
	/** 血压计 */
	public static final String SPHYGMOMANOMETER = "08";

	public static final String DEVICE_UNKNOWN = "unknown";

	@Id
	public String id;
	public String sn;
	public String qrCode;
	public String deviceType;
	public String deviceName;
	public int maxUserQuantity;
	public String modelNum;
	public String picture;
	public int communicationType;
	public String hardwareVersion;
	public String softwareVersion;
	/**
	 * Not written by toJsonObject nor read by either JSON reader, yet compared in equals and
	 * hashCode.
	 */
	public int deleted;
	public String remark;
	
	/** 未识别数据数 */
	public int quantityOfUnrecognizedData;

	/**
	 * deviceId and upload are printed as empty strings; this class has no such fields.
	 */
	@Override
	public String toString() {
		return "Device [id=" + id + ", deviceId=" + "" + ", sn=" + sn + ", qrCode=" + qrCode + ", deviceType=" + deviceType + ", deviceName=" + deviceName + ", modelNum=" + modelNum + ", picture=" + picture
				+ ", communicationType=" + communicationType + ", maxUserQuantity=" + maxUserQuantity + ", hardwareVersion=" + hardwareVersion + ", softwareVersion=" + softwareVersion + ", deleted="
				+ deleted + ", remark=" + remark + ", quantityOfUnrecognizedData" + quantityOfUnrecognizedData + ", upload=" + "" + "]";
	}

	/**
	 * Writes every field except deleted. On a JSONException the partial object is dropped and null
	 * is returned, so callers must handle null.
	 */
	public JSONObject toJsonObject() {
		JSONObject deviceJ = null;

		try {
			deviceJ = new JSONObject();
			deviceJ.put("id", id);
			deviceJ.put("sn", sn);
			deviceJ.put("qrCode", qrCode);
			deviceJ.put("deviceType", deviceType);
			deviceJ.put("deviceName", deviceName);
			deviceJ.put("maxUserQuantity", maxUserQuantity);
			deviceJ.put("modelNum", modelNum);
			deviceJ.put("picture", picture);
			deviceJ.put("communicationType", communicationType);
			deviceJ.put("hardwareVersion", hardwareVersion);
			deviceJ.put("softwareVersion", softwareVersion);
			deviceJ.put("remark", remark);
			deviceJ.put("quantityOfUnrecognizedData", quantityOfUnrecognizedData);

		} catch (JSONException e) {
			e.printStackTrace();
			deviceJ = null;
		}

		return deviceJ;
	}
	
	/**
	 * Returns null for null input. Only keys present with a non-null value are copied, so the rest
	 * keep their defaults: null for strings, 0 for ints. Example:
	 * {"sn":null,"communicationType":2} leaves sn null and sets communicationType to 2.
	 * hardwareVersion, softwareVersion and remark are not read here.
	 */
	public static Device JsonObjecttoDeviceWeb(JSONObject deviceJ) {
		if(deviceJ == null){
			return null;
		}
		
		Device device = new Device();
		
		if(!deviceJ.isNull("id")) {
			device.id = deviceJ.optString("id");
		}
		if(!deviceJ.isNull("sn")) {
			device.sn = deviceJ.optString("sn");
		}
		if(!deviceJ.isNull("qrCode")) {
			device.qrCode = deviceJ.optString("qrCode");
		}
		if(!deviceJ.isNull("deviceType")) {
			device.deviceType = deviceJ.optString("deviceType");
		}
		if(!deviceJ.isNull("deviceName")) {
			device.deviceName = deviceJ.optString("deviceName");
		}
		
		if(!deviceJ.isNull("modelNum")) {
			device.modelNum = deviceJ.optString("modelNum");
		}
		if(!deviceJ.isNull("picture")) {
			device.picture = deviceJ.optString("picture");
		}
		
		if(!deviceJ.isNull("communicationType")) {
			device.communicationType = deviceJ.optInt("communicationType");
		}
		
		if(!deviceJ.isNull("maxUserQuantity")) {
			device.maxUserQuantity = deviceJ.optInt("maxUserQuantity");
		}
		
		if(!deviceJ.isNull("quantityOfUnrecognizedData")) {
			device.quantityOfUnrecognizedData = deviceJ.optInt("quantityOfUnrecognizedData");
		}
		
		return device;
	}

	/**
	 * Copies every field except deleted with optString and optInt, which give "" and 0 for a
	 * missing key; unlike JsonObjecttoDeviceWeb, absent strings become "" rather than staying
	 * null. A null argument throws NullPointerException.
	 */
	public static Device JsonObjecttoDevice(JSONObject deviceJ) {
		Device device = new Device();
		device.id = deviceJ.optString("id");
		device.sn = deviceJ.optString("sn");
		device.qrCode = deviceJ.optString("qrCode");
		device.deviceType = deviceJ.optString("deviceType");
		device.deviceName = deviceJ.optString("deviceName");
		device.modelNum = deviceJ.optString("modelNum");
		device.picture = deviceJ.optString("picture");
		device.communicationType = deviceJ.optInt("communicationType");
		device.maxUserQuantity = deviceJ.optInt("maxUserQuantity");
		device.hardwareVersion = deviceJ.optString("hardwareVersion");
		device.softwareVersion = deviceJ.optString("softwareVersion");
		device.remark = deviceJ.optString("remark");
		device.quantityOfUnrecognizedData = deviceJ.optInt("quantityOfUnrecognizedData");
		return device;
	}

	/**
	 * Combines all 14 instance fields with the multiply-by-31 scheme, with null strings counting
	 * as 0. It uses the same fields as equals, so equal devices always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + communicationType;
		result = prime * result + deleted;
		result = prime * result + quantityOfUnrecognizedData;
		result = prime * result + ((deviceName == null) ? 0 : deviceName.hashCode());
		result = prime * result + ((deviceType == null) ? 0 : deviceType.hashCode());
		result = prime * result + ((hardwareVersion == null) ? 0 : hardwareVersion.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + maxUserQuantity;
		result = prime * result + ((modelNum == null) ? 0 : modelNum.hashCode());
		result = prime * result + ((picture == null) ? 0 : picture.hashCode());
		result = prime * result + ((qrCode == null) ? 0 : qrCode.hashCode());
		result = prime * result + ((remark == null) ? 0 : remark.hashCode());
		result = prime * result + ((sn == null) ? 0 : sn.hashCode());
		result = prime * result + ((softwareVersion == null) ? 0 : softwareVersion.hashCode());
		return result;
	}

	/**
	 * Two devices are equal only when they are the same class and every field matches, with null
	 * matching only null. Because getClass is compared, a subclass instance never equals a plain
	 * Device.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Device other = (Device) obj;
		if (communicationType != other.communicationType)
			return false;
		if (deleted != other.deleted)
			return false;
		if (quantityOfUnrecognizedData != other.quantityOfUnrecognizedData)
			return false;
		if (deviceName == null) {
			if (other.deviceName != null)
				return false;
		} else if (!deviceName.equals(other.deviceName))
			return false;
		if (deviceType == null) {
			if (other.deviceType != null)
				return false;
		} else if (!deviceType.equals(other.deviceType))
			return false;
		if (hardwareVersion == null) {
			if (other.hardwareVersion != null)
				return false;
		} else if (!hardwareVersion.equals(other.hardwareVersion))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (maxUserQuantity != other.maxUserQuantity)
			return false;
		if (modelNum == null) {
			if (other.modelNum != null)
				return false;
		} else if (!modelNum.equals(other.modelNum))
			return false;
		if (picture == null) {
			if (other.picture != null)
				return false;
		} else if (!picture.equals(other.picture))
			return false;
		if (qrCode == null) {
			if (other.qrCode != null)
				return false;
		} else if (!qrCode.equals(other.qrCode))
			return false;
		if (remark == null) {
			if (other.remark != null)
				return false;
		} else if (!remark.equals(other.remark))
			return false;
		if (sn == null) {
			if (other.sn != null)
				return false;
		} else if (!sn.equals(other.sn))
			return false;
		if (softwareVersion == null) {
			if (other.softwareVersion != null)
				return false;
		} else if (!softwareVersion.equals(other.softwareVersion))
			return false;
		return true;
	}
}
