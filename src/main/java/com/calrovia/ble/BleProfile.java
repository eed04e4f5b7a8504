/*
 * Defines the device's GATT layout and converts between its byte packets and the bean objects. It
 * reads the advertising payload and fills an LsDeviceInfo from the characteristics read during
 * pairing. It also builds CONTROL command packets and decodes DATA records and SIG blood pressure
 * measurements. Every multi-byte field goes through get and put, which treat bytes as unsigned
 * little-endian integers, and identifiers are kept as the lowercase hex strings that hex produces.
 * The class holds no state and every method is static; a packet shorter than the layout its method
 * reads throws ArrayIndexOutOfBoundsException.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.SexType;
import com.calrovia.ble.bean.UnitType;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightUserInfo;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备的 GATT 协议（README 中有说明）。多字节整数均为小端，时间为 Unix 秒（uint32）。
 * <ul>
 * <li>广播：名称为型号（前 5 个字符即 AppContext.getDeviceList 的键），厂商数据（公司 ID 0xFFFF）：
 * [0] 模式 0 等待配对 / 1 有数据待同步，[1] 设备类型编码（0x01..0x08），[2..5] 广播 ID</li>
 * <li>Device Information 0x180A（SIG）：System ID 0x2A23 为设备 ID，型号 0x2A24，序列号 0x2A25，硬件 0x2A27，软件版本 0x2A28</li>
 * <li>Battery 0x180F / 0x2A19（SIG）：电量 %</li>
 * <li>Blood Pressure 0x1810 / 0x2A35（SIG，指示）：血压测量</li>
 * <li>测量服务 MEASURE_SERVICE：PAIRING_INFO（读）[0..3] 广播 ID，[4..7] 密码，[8] 用户数；
 * CONTROL（写，需响应）命令；DATA（通知）记录，以 RECORD_END 结束一次同步</li>
 * </ul>
 */
public final class BleProfile {

	/**
	 * The class has only static members, so it is never instantiated.
	 */
	private BleProfile() {
	}

	/** Bluetooth SIG 的 16 位 UUID */
	public static UUID sig(int uuid16) {
		// Places the 16-bit value in the Bluetooth base UUID; e.g. 0x180A gives
		// 0000180a-0000-1000-8000-00805f9b34fb.
		return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16));
	}

	/**
	 * Builds the vendor UUIDs by writing n as four hex digits after the fixed prefix; e.g. n = 3
	 * fills in 0003.
	 */
	private static UUID own(int n) {
		return UUID.fromString(String.format("83b8%04x-2bb6-45a6-9825-b4d8e55eb8e9", n));
	}

	public static final UUID DEVICE_INFORMATION = sig(0x180A);
	public static final UUID SYSTEM_ID = sig(0x2A23);
	public static final UUID MODEL_NUMBER = sig(0x2A24);
	public static final UUID SERIAL_NUMBER = sig(0x2A25);
	public static final UUID HARDWARE_REVISION = sig(0x2A27);
	public static final UUID SOFTWARE_REVISION = sig(0x2A28);
	public static final UUID BATTERY = sig(0x180F);
	public static final UUID BATTERY_LEVEL = sig(0x2A19);
	public static final UUID BLOOD_PRESSURE = sig(0x1810);
	public static final UUID BLOOD_PRESSURE_MEASUREMENT = sig(0x2A35);
	/**
	 * Client Characteristic Configuration descriptor, which switches notifications or indications
	 * on.
	 */
	public static final UUID CLIENT_CONFIG = sig(0x2902);

	public static final UUID MEASURE_SERVICE = own(1);
	public static final UUID PAIRING_INFO = own(2);
	public static final UUID CONTROL = own(3);
	public static final UUID DATA = own(4);

	/** 广播厂商数据的公司 ID（SIG 保留给测试和未注册产品） */
	public static final int COMPANY_ID = 0xFFFF;
	/**
	 * Values of advert byte 0. isPairingAdvert tests only MODE_PAIRING, so LsBleManager handles
	 * any other value as a data advert.
	 */
	public static final int MODE_PAIRING = 0;
	public static final int MODE_DATA = 1;

	/** CONTROL 命令：[1..4] 密码，[5..8] 当前时间；设备随后发送所有记录和 RECORD_END */
	public static final int CMD_START_SYNC = 1;
	/** [1] 用户编号，[2] 性别 0/1 男/2 女，[3] 年龄，[4..5] 身高 mm，[6] 单位 0 kg/1 lb，[7..8] 目标体重 0.01 kg，[9..10] 腰围 0.1 cm，[11] 运动员 0/1，[12] 运动等级 */
	public static final int CMD_WEIGHT_USER = 2;
	/** [1] 单位 0 kg/1 lb */
	public static final int CMD_PEDOMETER_USER = 3;
	/** 4 个闹钟，每个 [时, 分, 星期掩码, 开关] */
	public static final int CMD_ALARM_CLOCK = 4;

	/** DATA 记录：[0] 结束 */
	public static final int RECORD_END = 0;
	/** [1..4] 时间，[5..6] 体重 0.01 kg，[7..8] 阻抗 Ω（0 未测） */
	public static final int RECORD_WEIGHT = 1;
	/** [1..4] 时间，[5..6] 身高 0.1 cm */
	public static final int RECORD_HEIGHT = 2;
	/** [1..4] 时间，[5..6] 走路步数，[7..8] 跑步步数，[9..10] 卡路里 0.1 kcal，[11..12] 运动量 0.1，
	 * [13..14] 运动分钟，[15..16] 距离 m，[17] 睡眠状态，[18] 强度，[19] 用户编号（均为当天累计值） */
	public static final int RECORD_PEDOMETER = 3;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	// ---- 广播 ----

	public static boolean isPairingAdvert(byte[] advert) {
		// The caller must pass at least one byte; LsBleManager.onAdvert checks for six first.
		return advert[0] == MODE_PAIRING;
	}

	/** 设备类型编码，如 "02" */
	public static String advertDeviceType(byte[] advert) {
		// %x prints a byte unsigned, so 0x82 gives "82" and not a negative value.
		return String.format("%02x", advert[1]);
	}

	public static String advertBroadcastId(byte[] advert) {
		// Bytes 2..5 as eight lowercase hex digits, the same form LsBleManager uses as the key of
		// its measure device map.
		return hex(advert, 2, 4);
	}

	// ---- 配对 ----

	/** 把配对时读到的特征值写进设备信息 */
	public static void readPairingValue(LsDeviceInfo info, UUID characteristic, byte[] value) {
		// trim also strips trailing NUL padding, since NUL is below the space character.
		String text = new String(value, UTF8).trim();
		// System ID is binary, so it is stored as hex of all its bytes rather than as text.
		if (SYSTEM_ID.equals(characteristic))
			info.setDeviceId(hex(value, 0, value.length));
		else if (MODEL_NUMBER.equals(characteristic))
			info.setModelNumber(text);
		else if (SERIAL_NUMBER.equals(characteristic))
			info.setDeviceSn(text);
		else if (HARDWARE_REVISION.equals(characteristic))
			info.setHardwareVersion(text);
		else if (SOFTWARE_REVISION.equals(characteristic))
			info.setSoftwareVersion(text);
		else if (PAIRING_INFO.equals(characteristic)) {
			// Needs at least nine bytes. The user count at index 8 is read unsigned, 0..255.
			info.setBroadcastID(hex(value, 0, 4));
			info.setPassword(hex(value, 4, 4));
			info.setMaxUserQuantity(value[8] & 0xff);
		}
	}

	// ---- 命令 ----

	public static byte[] startSync(String password, long unixSeconds) {
		// Nine bytes: the command, four password bytes, then four time bytes, little-endian.
		byte[] b = new byte[9];
		b[0] = CMD_START_SYNC;
		// The password hex is turned back into bytes; e.g. "0a1b2c3d" becomes 0A 1B 2C 3D.
		System.arraycopy(unhex(password, 4), 0, b, 1, 4);
		// put keeps only the low 32 bits of the seconds.
		put(b, 5, unixSeconds, 4);
		return b;
	}

	public static byte[] weightUser(WeightUserInfo user) {
		byte[] b = new byte[13];
		b[0] = CMD_WEIGHT_USER;
		b[1] = (byte) user.getProductUserNumber();
		// MALE maps to 1 and FEMALE to 2; any other value, null included, maps to 0.
		b[2] = (byte) (user.getSex() == SexType.MALE ? 1 : user.getSex() == SexType.FEMALE ? 2 : 0);
		// Clamped to one unsigned byte, e.g. age 300 is sent as 255 and -1 as 0.
		b[3] = (byte) Math.max(0, Math.min(255, user.getAge()));
		// Height times 1000, rounded, e.g. 1.75 → 1750, which is written as D6 06. Only the low 16
		// bits are kept.
		put(b, 4, Math.round(user.getHeight() * 1000), 2);
		b[6] = (byte) (user.getUnit() == UnitType.UNIT_LB ? 1 : 0);
		// Goal weight is sent in hundredths (65.5 → 6550) and the waistline below in tenths (80.2
		// → 802).
		put(b, 7, Math.round(user.getGoalWeight() * 100), 2);
		put(b, 9, Math.round(user.getWaistline() * 10), 2);
		b[11] = (byte) (user.isAthlete() ? 1 : 0);
		b[12] = (byte) user.getAthleteActivityLevel();
		return b;
	}

	public static byte[] pedometerUser(PedometerUserInfo user) {
		// The unit byte is 1 only for the exact string "lb"; null or any other value gives kg.
		return new byte[] { CMD_PEDOMETER_USER, (byte) ("lb".equals(user.getWeightUnit()) ? 1 : 0) };
	}

	public static byte[] alarmClock(PedometerAlarmClock a) {
		// Four alarms in order, each as hour, minute, day mask and switch. That gives 16 values
		// after the command byte, and each is cut to its low 8 bits.
		int[] v = { a.getHour1(), a.getMinute1(), a.getDay1(), a.isSwitch1(), a.getHour2(), a.getMinute2(), a.getDay2(), a.isSwitch2(),
				a.getHour3(), a.getMinute3(), a.getDay3(), a.isSwitch3(), a.getHour4(), a.getMinute4(), a.getDay4(), a.isSwitch4() };
		byte[] b = new byte[17];
		b[0] = CMD_ALARM_CLOCK;
		for (int i = 0; i < v.length; i++)
			b[i + 1] = (byte) v[i];
		return b;
	}

	// ---- 记录 ----

	public static boolean isEnd(byte[] record) {
		return record[0] == RECORD_END;
	}

	/** DATA 记录转为 WeightData_A2、HeightData 或 PedometerData；未知类型返回 null */
	public static Object decodeRecord(byte[] v, String deviceId, String deviceSn, int battery) {
		// The time is read before the type is checked, so even an unknown type needs at least five
		// bytes.
		String date = date(get(v, 1, 4));
		switch (v[0]) {
		case RECORD_WEIGHT:
			WeightData_A2 w = new WeightData_A2();
			w.setDeviceId(deviceId);
			w.setDeviceSn(deviceSn);
			w.setDate(date);
			// Hundredths of a kilogram, e.g. 7050 → 70.5. The impedance is kept raw.
			w.setWeight(get(v, 5, 2) / 100.0);
			w.setResistance_2(get(v, 7, 2));
			w.setBattery(battery);
			return w;
		case RECORD_HEIGHT:
			HeightData h = new HeightData();
			h.setDeviceId(deviceId);
			h.setDeviceSn(deviceSn);
			h.setDate(date);
			// Tenths of a centimetre, e.g. 1752 → 175.2.
			h.setHeight(get(v, 5, 2) / 10.0);
			h.setBattery(battery);
			return h;
		case RECORD_PEDOMETER:
			PedometerData p = new PedometerData();
			p.setDeviceId(deviceId);
			p.setDeviceSn(deviceSn);
			p.setDate(date);
			// A pedometer record needs at least 20 bytes, because index 19 holds the user number.
			p.setWalkSteps((int) get(v, 5, 2));
			p.setRunSteps((int) get(v, 7, 2));
			// Calories and exercise amount are in tenths, e.g. 1234 → 123.4.
			p.setCalories(get(v, 9, 2) / 10.0);
			p.setExamount(get(v, 11, 2) / 10.0);
			p.setExerciseTime((int) get(v, 13, 2));
			p.setDistance(get(v, 15, 2));
			p.setSleepStatus(v[17] & 0xff);
			p.setIntensityLevel(v[18] & 0xff);
			p.setUserNo(v[19] & 0xff);
			p.setBattery(battery);
			return p;
		default:
			// The caller adds only non-null results, so unknown types are dropped.
			return null;
		}
	}

	/**
	 * SIG Blood Pressure Measurement：[0] 标志（bit0 kPa，bit1 时间，bit2 脉搏，bit3 用户，bit4 测量状态），
	 * 收缩压、舒张压、平均动脉压（SFLOAT），可选的时间（SIG Date Time 7 字节）、脉搏（SFLOAT）、用户（0 起，0xFF 未知）、
	 * 测量状态（uint16，bit2 脉搏不齐）
	 */
	public static BloodPressureData decodeBloodPressure(byte[] v, String deviceId, String deviceSn, int battery) {
		int flags = v[0] & 0xff;
		// Bit 0 set means the values are in kPa. Multiplying by 7.50062 gives mmHg, e.g. 16.0 kPa
		// → about 120.0.
		double unit = (flags & 0x01) != 0 ? 7.50062 : 1;
		BloodPressureData bp = new BloodPressureData();
		bp.setDeviceId(deviceId);
		bp.setDeviceSn(deviceSn);
		bp.setBattery(battery);
		bp.setSystolic(sfloat(v, 1) * unit);
		bp.setDiastolic(sfloat(v, 3) * unit);
		bp.setMeanArterialPressure(sfloat(v, 5) * unit);
		// Offset of the first optional field: the flags byte plus three 2-byte SFLOATs.
		int o = 7;
		// Defaults to the reception time; it is replaced when the measurement carries its own
		// time.
		bp.setDate(date(System.currentTimeMillis() / 1000));
		if ((flags & 0x02) != 0) {
			// The year is a little-endian uint16, followed by month, day, hours, minutes and
			// seconds at one byte each, 7 bytes in total.
			bp.setDate(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", get(v, o, 2), v[o + 2], v[o + 3], v[o + 4], v[o + 5], v[o + 6]));
			o += 7;
		}
		if ((flags & 0x04) != 0) {
			bp.setPulseRate(sfloat(v, o));
			o += 2;
		}
		// Without the user flag the ID is 0xFF (255), which means unknown.
		bp.setUserId((flags & 0x08) != 0 ? v[o++] & 0xff : 0xff);
		// The status is 0 when absent, so the result then reads as no irregular pulse.
		long status = (flags & 0x10) != 0 ? get(v, o, 2) : 0;
		bp.setIrregularPulseDetectionFlag((status & 0x04) != 0 ? "IRREGULAR PULSE DETECTED" : "NO IRREGULAR PULSE DETECTED");
		return bp;
	}

	// ---- 编码工具 ----

	/** 本地时间 "yyyy-MM-dd HH:mm:ss" */
	private static String date(long unixSeconds) {
		// Formats in the default time zone. A new SimpleDateFormat is made on each call, so no
		// instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(unixSeconds * 1000));
	}

	/** IEEE-11073 16 位 SFLOAT：4 位指数，12 位尾数 */
	private static double sfloat(byte[] b, int offset) {
		// Example: raw 0xF07A has exponent 0xF, which is -1, and mantissa 0x07A = 122, giving
		// 12.2.
		int raw = (int) get(b, offset, 2);
		int mantissa = raw & 0x0FFF, exponent = raw >> 12;
		// Both fields are two's complement: a mantissa of 0x800 or more is negative, and so is an
		// exponent of 8 or more.
		if (mantissa >= 0x0800)
			mantissa -= 0x1000;
		if (exponent >= 0x8)
			exponent -= 0x10;
		return mantissa * Math.pow(10, exponent);
	}

	private static long get(byte[] b, int offset, int length) {
		// Starts from the highest byte and shifts left, so the result is unsigned little-endian;
		// e.g. 34 12 → 0x1234 = 4660.
		long v = 0;
		for (int i = length - 1; i >= 0; i--)
			v = v << 8 | (b[offset + i] & 0xff);
		return v;
	}

	private static void put(byte[] b, int offset, long value, int length) {
		// Writes the low byte first and drops bits beyond length bytes; e.g. 70000 in 2 bytes
		// keeps 70000 & 0xFFFF = 4464.
		for (int i = 0; i < length; i++)
			b[offset + i] = (byte) (value >> (8 * i));
	}

	/** 小写十六进制（设备 ID、广播 ID、密码都以此形式保存） */
	private static String hex(byte[] b, int offset, int length) {
		// Each byte becomes two lowercase digits, e.g. 0A FF → "0aff".
		StringBuilder s = new StringBuilder();
		for (int i = offset; i < offset + length; i++)
			s.append(String.format("%02x", b[i]));
		return s.toString();
	}

	private static byte[] unhex(String s, int length) {
		byte[] b = new byte[length];
		// Reads two hex digits per output byte. It stops on null or when the string has no full
		// pair left.
		for (int i = 0; s != null && i < length && 2 * i + 1 < s.length(); i++)
			b[i] = (byte) (Character.digit(s.charAt(2 * i), 16) << 4 | Character.digit(s.charAt(2 * i + 1), 16));
		return b;
	}
}
