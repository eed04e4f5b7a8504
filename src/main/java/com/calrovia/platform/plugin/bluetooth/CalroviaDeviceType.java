package com.calrovia.platform.plugin.bluetooth;

/**
 * Device kinds the Bluetooth plugin can address; each constant's comment names it.
 */
public enum CalroviaDeviceType {
	LS_WEIGHT_SCALE,//体重秤设备
	LS_PEDOMETER,// 计步设备
	LS_KITCHEN_SCALE, // 厨房秤
	LS_HEIGHT_RULER,// 身高尺
	LS_SPHYGMOMANOMETER, // 血压计
	LS_FAT_SCALE // 体脂称
}
