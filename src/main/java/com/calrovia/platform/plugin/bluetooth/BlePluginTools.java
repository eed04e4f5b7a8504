/*
 * Converts between Bluetooth-library reading and settings objects and the platform's database
 * records, and holds body-composition formulas for scale readings. The forward converters give
 * each new record an id from Tools.generateId and a measurementDate parsed from the reading's date
 * string. The weight and blood-pressure converters also look up device bindings and fill memberId
 * only when exactly one binding matches. The reverse methods rebuild library objects from stored
 * records and bindings, and two sleep helpers move A4 sleep rows into and out of pedometer records
 * tagged dataType 2. State comes from the arguments, DataFactory or PlatformManager; the class
 * itself keeps only the two sex-code constants.
 */
package com.calrovia.platform.plugin.bluetooth;

import android.content.Context;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.SexType;
import com.calrovia.ble.bean.SleepInfo_A4;
import com.calrovia.ble.bean.UnitType;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.commom.DeviceType;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.SleepInfoA4;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Callers use the static methods; the private constructor stops construction from outside the
 * class.
 */
public class BlePluginTools {
	private BlePluginTools() {
	} 
 	
	/**
	 * Maps each platform device type to the library type, in input order. Types that reach the
	 * default branch are dropped, so the result can be shorter than the input or even empty. A
	 * null or empty input returns null rather than an empty list, so callers must check for null.
	 */
	public static List<DeviceType> getBleDeviceTypes(List<CalroviaDeviceType> deviceTypes){
		if(deviceTypes!=null&&deviceTypes.size()>0){
			List<DeviceType> bleTypes=new ArrayList<DeviceType>();
			for (CalroviaDeviceType tempType : deviceTypes) {
				switch (tempType) {
				case LS_PEDOMETER: 
					bleTypes.add(DeviceType.PEDOMETER);
					break;
				case LS_SPHYGMOMANOMETER:
					bleTypes.add(DeviceType.SPHYGMOMANOMETER);
					break;
				case LS_WEIGHT_SCALE:
					bleTypes.add(DeviceType.WEIGHT_SCALE);
					break;
				case LS_KITCHEN_SCALE: 
					bleTypes.add(DeviceType.KITCHEN_SCALE);
					break;
				case LS_HEIGHT_RULER:
					bleTypes.add(DeviceType.HEIGHT_RULER);
					break;
				case LS_FAT_SCALE:
					bleTypes.add(DeviceType.FAT_SCALE);
					break;
				default:
					break;
				}
			}
			return bleTypes;
		}
		return null;
	}
	/**
	 * Returns null for null input. measurementDate is parsed with the
	 * year-month-day-hour-minute-second pattern, while utc keeps the same date string unparsed.
	 */
	public static HeightRecord convertToHightRecord(HeightData hd) {
		HeightRecord hr = null;
		if (hd != null) {
			hr = new HeightRecord();
			hr.id = Tools.generateId();
			hr.deviceId = hd.getDeviceId();
			hr.deviceSn = hd.getDeviceSn();
			hr.measurementDate = TimeTool.StringToDate(hd.getDate(), TimeTool.TIME_TYPE_YMDHMS);
			hr.utc=hd.getDate();
			hr.height = hd.getHeight();
			hr.battery=hd.getBattery();
		}
		return hr;
	}

	/**
	 * Builds a weight record from an A3 reading. Weight and the body-composition ratios are
	 * rounded to two decimals by getInterceptValue; impedance and battery are copied unrounded.
	 * memberId is set only when the binding query for this device and broadcast id returns exactly
	 * one row. Zero or several matches leave it unset, so an ambiguous reading stays unassigned.
	 */
	public static WeightRecord convertToWeightRecordFromA3(WeightData_A3 wd, Context context) {
		WeightRecord wr = null;
		if (wd != null) {
			wr = new WeightRecord();
			wr.id = Tools.generateId();
			wr.deviceId = wd.getDeviceId();
			wr.deviceSn = wd.getDeviceSn();
			wr.measurementDate = TimeTool.StringToDate(wd.getDate(), TimeTool.TIME_TYPE_YMDHMS);

			wr.weight = getInterceptValue(wd.getWeight());
			wr.utc = wd.getDate();
			wr.pbf = getInterceptValue(wd.getBodyFatRatio());
			wr.resistance = wd.getImpedance();
			wr.bodyWater = getInterceptValue(wd.getBodyWaterRatio());
			wr.muscle = getInterceptValue(wd.getMuscleMassRatio());
			wr.bone = getInterceptValue(wd.getBoneDensity());
			wr.battery = wd.getBattery();
			wr.created = new Date();
			DataFactory dataFactory = DataFactory.getInstance(context);
			// only bindings of members that are not deleted
			StringBuilder sql = new StringBuilder().append(" exists (select * from ")
					.append(Member.class.getSimpleName()).append(" where deleted = 0 and ")
					.append(Member.class.getSimpleName()).append(".id = ")
					.append(DeviceBinding.class.getSimpleName()).append(".memberId) and deviceId = '?' and broadcast='?' and deleted = 0 order by userNo");
			// The array supplies the values for the two '?' markers in order, device id first,
			// then the reading's broadcast id.
			List<DeviceBinding> deviceBindings = dataFactory.query(DeviceBinding.class,sql.toString(),new String[] { wr.deviceId,wd.getBroadcastId() });
			if (deviceBindings != null && deviceBindings.size() == 1)
				wr.memberId = deviceBindings.get(0).memberId;
		}
		return wr;
	}

	/**
	 * Builds a weight record from an A2 reading. PlatformManager's member list must hold at least
	 * one member, because get(0) runs before the record is built. BMI uses that first member's
	 * height, whichever member the binding later names. Bindings are looked up by device id alone,
	 * with no broadcast id.
	 */
	public static WeightRecord convertToWeightRecordFromA2(WeightData_A2 wd, Context context) {
		 
		WeightRecord wr = null;
		if (wd != null) {
			Member member = PlatformManager.getInstance().getMembers().get(0);
			wr = new WeightRecord();
			wr.id = Tools.generateId();
			wr.deviceId = wd.getDeviceId();
			wr.deviceSn = wd.getDeviceSn();
			wr.measurementDate = TimeTool.StringToDate(wd.getDate(), TimeTool.TIME_TYPE_YMDHMS);
			wr.weight = getInterceptValue(wd.getWeight());
			wr.utc = wd.getDate();
			wr.resistance = wd.getResistance_2();
			// BMI is weight over height in metres squared, using the first platform member's
			// height. For example, 70 kg and 175 cm gives 70 / 3.0625 = 22.857..., stored as
			// 22.86. A height of 0 leaves the BMI unset.
			if (member.height > 0)
				wr.bmi = getInterceptValue(wr.weight/(member.height/100.0*(member.height/100.0)));
			wr.battery = wd.getBattery();
			wr.created = new Date();
			List<DeviceBinding> deviceBindings = PlatformManager.getInstance().getDeviceBindingsByDeviceId(wr.deviceId);
			if (deviceBindings != null && deviceBindings.size() == 1)
				wr.memberId = deviceBindings.get(0).memberId;
		}
		return wr;

	}

	/**
	 * pd must not be null, since nothing is checked. Steps and battery are copied as they are, and
	 * exercise amount and calories are rounded to two decimals. Exercise time, distance and sleep
	 * status become text, which pedometerRecord2PedometerData parses back with parseInt,
	 * parseDouble and parseInt. dataType 0 separates these rows from the 1 set by
	 * convertToPedometerRecordFromA4 and the 2 set by sleepInfoA42PedometerRecord.
	 */
	public static PedometerRecord convertToPedometerRecord(PedometerData pd) {
		PedometerRecord pedometerRecord = new PedometerRecord();
		pedometerRecord.id = Tools.generateId();
		pedometerRecord.deviceId = pd.getDeviceId();
		pedometerRecord.deviceSn = pd.getDeviceSn();
		pedometerRecord.measurementDate = TimeTool.StringToDate(pd.getDate(),
				TimeTool.TIME_TYPE_YMDHMS);
		pedometerRecord.userNo = pd.getUserNo();
		pedometerRecord.utc = pd.getDate();
		pedometerRecord.runSteps = pd.getRunSteps();
		pedometerRecord.walkSteps = pd.getWalkSteps();
		pedometerRecord.examount = getInterceptValue(pd.getExamount());
		pedometerRecord.calories = getInterceptValue(pd.getCalories());
		pedometerRecord.exerciseTime = pd.getExerciseTime() + "";
		pedometerRecord.distance = pd.getDistance() + "";
		pedometerRecord.battery = pd.getBattery();
		pedometerRecord.sleepStatus=pd.getSleepStatus()+"";
		pedometerRecord.dataType=0;
		pedometerRecord.intensityLevel=pd.getIntensityLevel();
		return pedometerRecord;
	}
	
	/**
	 * Same mapping as convertToPedometerRecord, with three differences. utc holds the parsed
	 * date's epoch milliseconds as text, not the raw date string. sleepStatus is fixed at "0", and
	 * dataType is 1.
	 */
	public static PedometerRecord convertToPedometerRecordFromA4(PedometerData pedData) {
		PedometerRecord pedometerRecord = new PedometerRecord();
		pedometerRecord.id = Tools.generateId();
		pedometerRecord.deviceId = pedData.getDeviceId();
		pedometerRecord.deviceSn = pedData.getDeviceSn();
		pedometerRecord.measurementDate = TimeTool.StringToDate(pedData.getDate(),TimeTool.TIME_TYPE_YMDHMS);
		pedometerRecord.userNo = pedData.getUserNo();
		// utc is derived from measurementDate, so the measurementDate assignment must stay above
		// this line.
		pedometerRecord.utc = ""+pedometerRecord.measurementDate.getTime() ;
		pedometerRecord.runSteps = pedData.getRunSteps();
		pedometerRecord.walkSteps = pedData.getWalkSteps();
		pedometerRecord.examount = getInterceptValue(pedData.getExamount());
		pedometerRecord.calories = getInterceptValue(pedData.getCalories());
		pedometerRecord.exerciseTime = pedData.getExerciseTime() + "";
		pedometerRecord.distance = pedData.getDistance() + "";
		pedometerRecord.battery = pedData.getBattery();
		pedometerRecord.sleepStatus="0";
		pedometerRecord.dataType=1;
		pedometerRecord.intensityLevel=pedData.getIntensityLevel();
		return pedometerRecord;
	}
	
	/**
	 * Maps one A4 sleep reading to a stored row. The reading's sleep status goes into sleepLevel,
	 * and utc comes from the reading's own utc rather than its date string. sleepInfo must not be
	 * null.
	 */
	public static SleepInfoA4 convertToSleepInfoA4(SleepInfo_A4 sleepInfo)
	{
		SleepInfoA4 sleepInfoA4=new SleepInfoA4();
		sleepInfoA4.id=Tools.generateId();
		sleepInfoA4.deviceId=sleepInfo.getDeviceId();
		sleepInfoA4.measurementDate=TimeTool.StringToDate(sleepInfo.getDate(), TimeTool.TIME_TYPE_YMDHMS);
		sleepInfoA4.sleepLevel=sleepInfo.getSleepStatus();
		sleepInfoA4.utc=sleepInfo.getUtc();
		return sleepInfoA4;
	}
	
	/**
	 * Copies each sleep row into a pedometer record with the same id, puts sleepLevel into
	 * intensityLevel and marks it dataType 2. pedometerRecord2SleepInfoA4 reverses these same
	 * fields; utc is carried in neither direction. Null or empty input returns null, not an empty
	 * list.
	 */
	public static List<PedometerRecord> sleepInfoA42PedometerRecord(List<SleepInfoA4> sleepInfoList)
	{
		List<PedometerRecord> pedometerRecords=null;
		if(sleepInfoList!=null&&sleepInfoList.size()>0)
		{
			pedometerRecords	=new ArrayList<PedometerRecord>();
			for(SleepInfoA4 sleepInfo:sleepInfoList)
			{
				PedometerRecord pedometerRecord=new PedometerRecord();
				pedometerRecord.id=sleepInfo.id ;
				pedometerRecord.accountId =sleepInfo.accountId ;
				pedometerRecord.memberId=sleepInfo.memberId;
				pedometerRecord.deviceId=sleepInfo.deviceId;
				pedometerRecord.measurementDate=sleepInfo.measurementDate;
				pedometerRecord.intensityLevel=sleepInfo.sleepLevel ;
				pedometerRecord.dataType=2;
				pedometerRecord.deleted=sleepInfo.deleted ;
				pedometerRecord.remark=sleepInfo.remark;
				pedometerRecords.add(pedometerRecord);
			}
		}
		return pedometerRecords;
	} 
	
	/**
	 * Inverse of sleepInfoA42PedometerRecord for one record: intensityLevel goes back to
	 * sleepLevel. dataType is not checked, so any pedometer record is accepted.
	 */
	public static SleepInfoA4 pedometerRecord2SleepInfoA4(PedometerRecord pedometerRecord)
	{
		SleepInfoA4 sleepInfo=new SleepInfoA4();
		sleepInfo.id=pedometerRecord.id ;
		sleepInfo.accountId =pedometerRecord.accountId ;
		sleepInfo.memberId=pedometerRecord.memberId ;
		sleepInfo.deviceId=pedometerRecord.deviceId;
		sleepInfo.measurementDate=pedometerRecord.measurementDate ;
		sleepInfo.sleepLevel=pedometerRecord.intensityLevel ;
		sleepInfo.deleted=pedometerRecord.deleted ;
		sleepInfo.remark=pedometerRecord.remark;
		return sleepInfo ;
	}

	/**
	 * Returns null when systolic, diastolic or pulse rate is zero, the same result as a null
	 * input, so callers see null in both cases.
	 */
	public static BPRecord convertToBPRecord(BloodPressureData bpd, Context context) {
		BPRecord bpr = null;
		if (bpd != null) {
			if (bpd.getSystolic() == 0 || bpd.getDiastolic() == 0
					|| bpd.getPulseRate() == 0) {
				bpr=null;
			} else {
				bpr = new BPRecord();
				bpr.id = Tools.generateId();
				bpr.deviceId = bpd.getDeviceId();
				bpr.deviceSn = bpd.getDeviceSn();
				bpr.measurementDate = TimeTool.StringToDate(bpd.getDate(), TimeTool.TIME_TYPE_YMDHMS);

				bpr.systolicPressure = bpd.getSystolic();
				bpr.diastolicPressure = bpd.getDiastolic();
				bpr.heartRate = bpd.getPulseRate();
				// True only for this exact flag text. Calling equals on the literal means any
				// other value, null included, gives false.
				bpr.irregularHeartbeat = "IRREGULAR PULSE DETECTED"
						.equals(bpd.getIrregularPulseDetectionFlag());
				bpr.movementError = bpd.getMeanArterialPressure() == 1;
				bpr.utc = bpd.getDate();
				// The binding lookup below compares this number plus one: a reading with user id 0
				// matches bindings whose userNo is "1".
				bpr.userNo = bpd.getUserId();
				bpr.battery = bpd.getBattery();
				DataFactory dataFactory = DataFactory.getInstance(context);
				// only bindings of members that are not deleted
				StringBuilder sql = new StringBuilder().append(" exists (select * from ")
						.append(Member.class.getSimpleName())
						.append(" where deleted = 0 and ")
						.append(Member.class.getSimpleName())
						.append(".id = ").append(DeviceBinding.class.getSimpleName())
						.append(".memberId) and deviceId = '?'  and memberId != '?' and userNo='?' and deleted = 0");
				// The three values fill the '?' markers in order: the device id, the literal
				// "unknown" to exclude bindings with that memberId, and userNo+1 as text. memberId
				// is set only on a single match.
				List<DeviceBinding> deviceBindings = dataFactory.query(
						DeviceBinding.class, sql.toString(), new String[] {
								bpr.deviceId, "unknown", String.valueOf(bpr.userNo+1) });
				if (deviceBindings != null && deviceBindings.size() == 1)
					bpr.memberId = deviceBindings.get(0).memberId;
			}
		}
		return bpr;
	}

	/**
	 * Takes name, id, serial and type from the device, and password and broadcast id from the
	 * binding; both must be non-null. Unlike device2lsDevice, it checks no communicationType and
	 * sets no protocol, model or version.
	 */
	public static LsDeviceInfo getLsDeviceInfoByDevice(Device device,
			DeviceBinding db) {
		LsDeviceInfo lsDevice = new LsDeviceInfo();
		lsDevice.setDeviceName(device.deviceName);
		lsDevice.setDeviceId(device.id);
		lsDevice.setDeviceSn(device.sn);
		lsDevice.setPassword(db.password);
		lsDevice.setDeviceType(device.deviceType);
		lsDevice.setBroadcastID(db.broadcast);
		return lsDevice;
	}

	/**
	 * Rounds half-up to two decimals and returns the value boxed: 22.857142... becomes 22.86 and
	 * 1.234 becomes 1.23. new BigDecimal(double) keeps the exact binary value, so 1.005, stored
	 * slightly below 1.005, rounds to 1.0.
	 */
	public static Double getInterceptValue(double value) {
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Returns null unless all three arguments are non-null. The binding's userNo is narrowed to
	 * short. Sex 1 maps to male and 2 to female; any other value leaves sex unset. These member
	 * codes are not the 0/1 codes that the formulas below take.
	 */
	public static WeightUserInfo beWeightUserInfo(DeviceBinding deviceBinding,
			Device device, Member member) {
		WeightUserInfo weightUserInfo = null;
		if (deviceBinding != null && device != null && member != null) {
			weightUserInfo = new WeightUserInfo();
			weightUserInfo.setDeviceId(device.id);
			weightUserInfo.setProductUserNumber((short) deviceBinding.userNo);
			if (member.sex == 1) {
				weightUserInfo.setSex(SexType.MALE);
			} else if (member.sex == 2) {
				weightUserInfo.setSex(SexType.FEMALE);
			}
			weightUserInfo.setAge(member.age);
			weightUserInfo.setHeight((float) member.height);
			weightUserInfo.setAthleteActivityLevel(member.athleteActivityLevel);
			// weightUnit must be non-null because equals is called on it. Units other than "kg"
			// and "lb" leave the unit unset.
			if (member.weightUnit.equals("kg")) {
				weightUserInfo.setUnit(UnitType.UNIT_KG);
			} else if (member.weightUnit.equals("lb")) {
				weightUserInfo.setUnit(UnitType.UNIT_LB);
			}
			weightUserInfo.setGoalWeight((float) member.weightGoal);
			weightUserInfo.setWaistline((float) member.waist);
		}
		return weightUserInfo;
	}

	/**
	 * The arguments serve only as a null check: the result is a new PedometerUserInfo with no
	 * fields copied, or null.
	 */
	public static PedometerUserInfo bePedometerUserInfo(
			DeviceBinding deviceBinding, Device device, Member member) {
		PedometerUserInfo pedometerUserInfo = null;
		if (deviceBinding != null && device != null && member != null) {
			pedometerUserInfo = new PedometerUserInfo();
		}
		return pedometerUserInfo;
	}

	/**
	 * The binding supplies broadcast id and userNo; the record's own userNo is not used. Text
	 * fields are parsed only when non-empty, so an exerciseTime of "" leaves exercise time unset.
	 * Non-numeric text makes the parse throw NumberFormatException.
	 */
	public static PedometerData pedometerRecord2PedometerData(
			PedometerRecord pedometerRecord, DeviceBinding deviceBinding) {
		PedometerData pedometerData = null;
		if (pedometerRecord != null && deviceBinding != null) {
			pedometerData = new PedometerData();
			pedometerData.setDeviceSn(pedometerRecord.deviceSn);
			pedometerData.setBroadcastId(deviceBinding.broadcast);
			pedometerData.setDate(TimeTool.DateToString(
					pedometerRecord.measurementDate, TimeTool.TIME_TYPE_YMDHMS));
			pedometerData.setDeviceId(pedometerRecord.deviceId);
			pedometerData.setUserNo(deviceBinding.userNo);
			pedometerData.setWalkSteps(pedometerRecord.walkSteps);
			pedometerData.setRunSteps(pedometerRecord.runSteps);
			pedometerData.setExamount(pedometerRecord.examount);
			pedometerData.setCalories(pedometerRecord.calories);

			if (pedometerRecord.exerciseTime != null
					&& !pedometerRecord.exerciseTime.equals("")
					&& pedometerRecord.exerciseTime.length() != 0)
				pedometerData.setExerciseTime(Integer
						.parseInt(pedometerRecord.exerciseTime));
			// Distance is parsed as a double here, as in the one-argument overload.
			if (pedometerRecord.distance != null
					&& !pedometerRecord.distance.equals("")
					&& pedometerRecord.distance.length() != 0)
				pedometerData.setDistance((Double.parseDouble(pedometerRecord.distance)));

			if (pedometerRecord.sleepStatus != null
					&& !pedometerRecord.sleepStatus.equals("")
					&& pedometerRecord.sleepStatus.length() != 0) {
				pedometerData.setSleepStatus(Integer
						.parseInt(pedometerRecord.sleepStatus));
			}
			pedometerData.setBattery(pedometerRecord.battery);
			pedometerData.setIntensityLevel(pedometerRecord.intensityLevel);
		}
		return pedometerData;
	}

	/**
	 * Same field-by-field conversion as the one-argument pedometerRecord2PedometerData, with no
	 * broadcast id or userNo set.
	 */
	private PedometerData pedometerRecord2PedometerDataBySleep(
			PedometerRecord pedometerRecord) {
		PedometerData pedometerData = null;
		if (pedometerRecord != null) {
			pedometerData = new PedometerData();
			pedometerData.setDeviceSn(pedometerRecord.deviceSn);
			pedometerData.setDate(TimeTool.DateToString(
					pedometerRecord.measurementDate, TimeTool.TIME_TYPE_YMDHMS));
			pedometerData.setDeviceId(pedometerRecord.deviceId);
			pedometerData.setWalkSteps(pedometerRecord.walkSteps);
			pedometerData.setRunSteps(pedometerRecord.runSteps);
			pedometerData.setExamount(pedometerRecord.examount);
			pedometerData.setCalories(pedometerRecord.calories);

			if (pedometerRecord.exerciseTime != null
					&& !pedometerRecord.exerciseTime.equals("")
					&& pedometerRecord.exerciseTime.length() != 0)
				pedometerData.setExerciseTime(Integer
						.parseInt(pedometerRecord.exerciseTime));
			if (pedometerRecord.distance != null
					&& !pedometerRecord.distance.equals("")
					&& pedometerRecord.distance.length() != 0)
				pedometerData.setDistance((Double
						.parseDouble(pedometerRecord.distance)));
			if (pedometerRecord.sleepStatus != null
					&& !pedometerRecord.sleepStatus.equals("")
					&& pedometerRecord.sleepStatus.length() != 0) {
				pedometerData.setSleepStatus(Integer
						.parseInt(pedometerRecord.sleepStatus));
			}
			pedometerData.setBattery(pedometerRecord.battery);
			pedometerData.setIntensityLevel(pedometerRecord.intensityLevel);
		}
		return pedometerData;
	}

	/**
	 * Returns null unless communicationType is 4, 5 or 6, which map to protocol "A2", "A3" and
	 * "A4". When the type passes, deviceBinding must be non-null, because its password and
	 * broadcast are read.
	 */
	public static LsDeviceInfo device2lsDevice(Device device,
			DeviceBinding deviceBinding) {
		LsDeviceInfo deviceInfo = null;
		if (device.communicationType == 4
				|| device.communicationType == 5
				|| device.communicationType == 6) {
			deviceInfo = new LsDeviceInfo();
			deviceInfo.setDeviceType(device.deviceType);
			deviceInfo.setPassword(deviceBinding.password);
			deviceInfo.setBroadcastID(deviceBinding.broadcast);
			deviceInfo.setDeviceName(device.deviceName);
			deviceInfo.setDeviceId(device.id);
			deviceInfo.setDeviceSn(device.sn);
			deviceInfo.setModelNumber(device.modelNum);
			deviceInfo.setSoftwareVersion(device.softwareVersion);
			deviceInfo.setHardwareVersion(device.hardwareVersion);
			switch (device.communicationType) {
			case 4:
				deviceInfo.setProtocolType("A2");
				break;
			case 5:
				deviceInfo.setProtocolType("A3");
				break;
			case 6:
				deviceInfo.setProtocolType("A4");
				break;
			default:
				deviceInfo.setProtocolType("A2");
				break;
			}
		}
		return deviceInfo;
	}

	/**
	 * Like the two-argument overload but with no binding, so broadcast id and userNo stay unset.
	 * Null input gives null.
	 */
	public static PedometerData pedometerRecord2PedometerData(
			PedometerRecord pedometerRecord) {
		PedometerData pedometerData = null;
		if (pedometerRecord != null) {
			pedometerData = new PedometerData();
			pedometerData.setDeviceSn(pedometerRecord.deviceSn);
			pedometerData.setDate(TimeTool.DateToString(
					pedometerRecord.measurementDate, TimeTool.TIME_TYPE_YMDHMS));
			pedometerData.setDeviceId(pedometerRecord.deviceId);
			pedometerData.setWalkSteps(pedometerRecord.walkSteps);
			pedometerData.setRunSteps(pedometerRecord.runSteps);
			pedometerData.setExamount(pedometerRecord.examount);
			pedometerData.setCalories(pedometerRecord.calories);

			if (pedometerRecord.exerciseTime != null
					&& !pedometerRecord.exerciseTime.equals("")
					&& pedometerRecord.exerciseTime.length() != 0)
				pedometerData.setExerciseTime(Integer
						.parseInt(pedometerRecord.exerciseTime));
			if (pedometerRecord.distance != null
					&& !pedometerRecord.distance.equals("")
					&& pedometerRecord.distance.length() != 0)
				pedometerData.setDistance((Double.parseDouble(pedometerRecord.distance)));
			if (pedometerRecord.sleepStatus != null
					&& !pedometerRecord.sleepStatus.equals("")
					&& pedometerRecord.sleepStatus.length() != 0) {
				pedometerData.setSleepStatus(Integer
						.parseInt(pedometerRecord.sleepStatus));
			}
			pedometerData.setBattery(pedometerRecord.battery);
			pedometerData.setIntensityLevel(pedometerRecord.intensityLevel);
		}
		return pedometerData;
	}

	/**
	 * new String requires memberId, deviceId, deviceSn, distance and sleepStatus to be non-null,
	 * or a NullPointerException is thrown; exerciseTime may be null. measurementDate is shared by
	 * reference. id, utc, battery, dataType and userNo are not carried over. A null list throws.
	 */
	public static List<PedometerRecord> listCopy(List<PedometerRecord> list) {
		List<PedometerRecord> newList = new ArrayList<PedometerRecord>();
		for (PedometerRecord data : list) {
			PedometerRecord newData = new PedometerRecord();
			newData.memberId = new String(data.memberId);
			newData.calories = data.calories;
			newData.deviceId = new String(data.deviceId);
			newData.deviceSn = new String(data.deviceSn);
			newData.examount = data.examount;
			newData.distance = new String(data.distance);
			if (data.exerciseTime != null)
				newData.exerciseTime = new String(data.exerciseTime);
			newData.runSteps = data.runSteps;
			newData.walkSteps = data.walkSteps;
			newData.sleepStatus = new String(data.sleepStatus);
			newData.measurementDate = data.measurementDate;
			newData.intensityLevel = data.intensityLevel;
			newList.add(newData);
		}
		return newList;
	}

	/**
	 * @param weight
	 *            (kg)体重
	 * @param imp
	 *            (ohm)阻抗
	 * @param height_cm
	 *            (cm)身高
	 * @param age
	 *            (岁)年龄
	 * @param sex
	 *            性别
	 * @return
	 */
	public static double getFAT(double weight, double imp, double height_cm, int age, int sex){
		// Returns 0 for impedance at or below zero, and for any sex code other than 0 or 1. Both
		// branches raise results below 5.0 to 5.0, so a computed 3.2 becomes 5.0.
		double rtnValue = 0;// 异常值
		if (imp <= 0)
			return rtnValue;
		// Height is converted to metres and impedance reduced by 10; both branches use these
		// values.
		double _S = height_cm / 100;
		double _A = age;
		double _Z = weight;
		double _R = imp - 10;
		if (sex == 0) {
			rtnValue = 60.3 - 4.865830E5 * _S * _S / _Z / _R + 9.146
					* _Z / _S / _S / _R - 2.511930E2 * _S * _S / _Z / _A
					+ 1.625303E6 / _R / _R - 1.390000E-2 * _R + 5.975000E-2
					* _A;
			if (rtnValue < 5.0) {
				rtnValue = 5.0;
			}
		} else if (sex == 1) {
			rtnValue = 57.621 - 1.864220E2 * _S * _S / _Z - 3.822800E5
					* _S * _S / _Z / _R + 1.280050E2 * _Z / _S / _R
					- 7.280000E-2 * _Z / _S + 7.816359E3 / _S / _R - 3.333000
					* _Z / _S / _S / _A;
			if (rtnValue < 5.0) {
				rtnValue = 5.0;
			}
		}
		return rtnValue;
	}
	/**
	 * @param weight
	 *            (kg)体重
	 * @param imp
	 *            (ohm)阻抗
	 * @param height
	 *            (cm)身高
	 * @param sex
	 *            性别
	 * @return
	 */
	public static double getBodyWater(double weight, int imp, double height, int sex) {
		// Follows the same pattern as getFAT: impedance at or below zero gives 0, height goes to
		// metres and impedance is reduced by 10. Results below 30.0 are raised to 30.0. Sex is
		// compared with MALE_SEX and FEMALE_SEX, and other codes return 0.
		double rtnValue = 0;// 返回值
		if (imp <= 0) {
			return rtnValue;
		}
		double _Z = weight;
		int _R = imp;
		double _S = height;
		int _G = sex;
		double _S2 = _S / 100;
		int _R2 = _R - 10;
		if (_G == MALE_SEX) {
			rtnValue = 30.849 + 2.596725E5 * _S2 * _S2 / _Z / _R2
					+ 0.372 * _R2 / _S2 / _Z - 2.581 * _S2 * _Z / _R2;
			if (rtnValue < 30.0) {
				rtnValue = 30.0;
			}
		} else if (_G == FEMALE_SEX) {
			rtnValue = 23.018 + 2.014687E5 * _S2 * _S2 / _Z / _R2 + 4.215430E2
					/ _Z / _S2 + 160.445 * _S2 / _Z;
			if (rtnValue < 30.0) {
				rtnValue = 30.0;
			}
		}
		return rtnValue;
	}

	/**
	 * Sex codes read by getBodyWater, getMuscle, getBone and getBasalMetabolism; getFAT compares
	 * with the bare literals 0 and 1 instead.
	 */
	private static final int MALE_SEX = 0;
	private static final int FEMALE_SEX = 1;

	/**
	 * Muscle ( kg ) = 0.95 × Body Weight ( kg ) – 0.0095 × Fat
	 * Rate ( % ) × Body Weight ( kg ) – 0.13 (Male)
	 *
	 * @param weight
	 *            体重
	 * @param fat
	 *            脂肪
	 * @param sex
	 *            性别
	 * @return
	 */
	public static double getMuscle(double weight, double fat, int sex) {
		// Fat of exactly 0, or an unknown sex code, gives 0. For MALE_SEX with 70 kg and 20% fat:
		// 66.5 - 13.3 - 0.13 = 53.07.
		double result = 0;
		if (fat == 0) {
			return result;
		}
		if (sex == MALE_SEX) {
			result = 0.95 * weight - 0.0095 * fat * weight - 0.13;
		} else if (sex == FEMALE_SEX) {
			result = 1.13 + 0.914 * weight - 0.00914 * fat * weight;
		}
		return result;
	}

	/**
	 * Bone weight ( kg ) = 0.0525 × Muscle Weight ( kg ) + 0.116 (Male) or =
	 * 0.0944 × Muscle Weight ( kg ) – 1.22 (Female)
	 *
	 * @param muscle
	 * @param sex
	 * @return
	 */
	public static double getBone(double muscle, int sex) {
		// Muscle of 0, or an unknown sex code, gives 0. For MALE_SEX with 53.07 kg: 0.0525 * 53.07
		// + 0.116 = 2.902. For FEMALE_SEX, muscle under about 12.9 kg gives a negative value,
		// which is not clamped.
		double result = 0;
		if (muscle == 0) {
			return result;
		}
		if (sex == MALE_SEX) {
			result = 0.0525 * muscle + 0.116;
		} else if (sex == FEMALE_SEX) {
			result = 0.0944 * muscle - 1.22;
		}
		return result;
	}

	/**
	 * Basal metabolism is calculated as follows In the case of Males: Basal
	 * metabolic rate (kcal) = -72.421 + 30.809 × Muscle weight (kg) + 1.795 ×
	 * Body weight (kg) - 2.444 × Age (years) In the case of females: Basal
	 * metabolic rate BMR (kcal) = -40.135 + 25.669 × Muscle weight (kg) + 6.067
	 * × Body weight (kg) - 1.964 × Age (years)
	 *
	 * @param weight
	 * @param age
	 * @param muscle
	 * @param sex
	 * @return
	 */
	public static double getBasalMetabolism(double weight, int age,
			double muscle, int sex) {
		// No zero guards apply; only the sex code picks a branch, and other codes give 0. For
		// MALE_SEX with 70 kg, age 30 and 53.07 kg muscle: -72.421 + 1635.034 + 125.65 - 73.32 is
		// about 1614.94.
		double result = 0;
		if (sex == MALE_SEX) {
			result = -72.421 + 30.809 * muscle + 1.795 * weight - 2.444 * age;
		} else if (sex == FEMALE_SEX) {
			result = -40.135 + 25.669 * muscle + 6.067 * weight - 1.964 * age;
		}
		return result;
	}

	/**
	 * 
	 * @param birthday
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static int getAgeByBirthday(Date birthday) {

		// Throws IllegalArgumentException when the birthday is later than now. Age is the year
		// difference, less one when this year's birthday is still ahead. For example, a difference
		// of 30 with the birth month later in the year than the current month gives 29.
		Calendar cal = Calendar.getInstance();

		if (cal.getTime().before(birthday)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR); // 当前年份
		// Both months get +1, so Calendar's zero-based months do not affect the comparison below.
		int monthNow = cal.get(Calendar.MONTH) + 1; // 当前月份
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		// The same Calendar is reused for the birthday, so the current fields must be read before
		// setTime replaces its time.
		cal.setTime(birthday);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		int age = yearNow - yearBirth; // 计算整岁数
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				// monthNow==monthBirth
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;// 当前日期在生日之前，年龄减一
			} else {
				// monthNow<monthBirth
				age--;// 当前月份在生日之前，年龄减一
			}
		}
		return age;
	}
}
