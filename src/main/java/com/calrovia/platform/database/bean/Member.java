/*
 * Holds one member's profile, goal, reminder and alarm settings as public fields and converts it
 * to and from org.json objects. toJsonObject writes every field except age as a flat top-level
 * key, with dates formatted by TimeTool style 2, and adds an "age" key computed from the birthday.
 * JsonObjecttoMember reads that same flat layout into a fresh instance. JsonObjecttoMemberWeb
 * reads six identity keys from the top level and everything else from a nested "memberProfile"
 * object, updating the instance PlatformManager already holds for that id when there is one.
 * getAgeFromBirthday is a standalone whole-year age calculation from calendar fields.
 */
package com.calrovia.platform.database.bean;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.plugin.bluetooth.BlePluginTools;
import com.calrovia.platform.tools.TimeTool;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields keep their Java defaults (0, false, null) until a reader fills them, except weightUnit,
 * which starts as "kg". Both readers skip keys that are missing or JSON null, so those defaults
 * survive such input on a new instance.
 */
public class Member {

	/**
	 * 服务器端成员ID,字符串
	 */
	@Id
	public String		id;
	/**
	 * 账户ID
	 */
	public String		accountId;
	/**
	 * 名称
	 */
	public String		name;
	/**
	 * 性别
	 */
	public int		sex;
	/**
	 * 生日
	 */
	public Date	birthday;
	/**
	 * 年龄
	 */
	public int		age;
	/**
	 * 步长
	 */
	public double		stride;
	/**
	 * 体重
	 */
	public double		weight;
	/**
	 * 身高
	 */
	public double		height;
	/**
	 * 腰围
	 */
	public double		waist;
	/**
	 * 私人照片
	 */
	public String	picture;
	/**
	 * 私人照片
	 */
	public String	pictureBytes;
	/**
	 * 私人照片
	 */
	public String	pictureUrl;
	/**
	 * 出生时体重
	 */
	public double		weightOfBirth;
	/**
	 * 出生时身高
	 */
	public double		heightOfBirth;
	/**
	 * 父身高
	 */
	public double		fatherHeight;
	/**
	 * 母身高
	 */
	public double		motherHeight;
	/**
	 * 是否激活体重目标
	 */
	public boolean		enableWeightGoal;
	/**
	 * 运动目标
	 */
	public int		pedometerGoal;
	/**
	 * 体重目标
	 */
	public double		weightGoal;
	/**
	 * 体重目标截至时间
	 */
	public Date	weightGoalOfExpireDate;
	/**
	 * 血压开关
	 */
	public boolean		enableBloodPressure;
	/**
	 * 体重开关
	 */
	public boolean		enableWeight;
	/**
	 * 体脂开关
	 */
	public boolean		enableBodyFat;
	/**
	 * 计步开关
	 */
	public boolean		enablePedometer;
	/**
	 * 儿童体重开关
	 */
	public boolean		enableChildWeight;
	/**
	 * 儿童身高开关
	 */
	public boolean		enableChildHeight;
	/**
	 * 儿童bmi开关
	 */
	public boolean		enableChildBmi;
	/**
	 * 身高开关
	 */
	public boolean		enableHeight;
	/**
	 * 一周开始
	 */
	public int weekStart;
	/**
	 * 周目标步数
	 */
	public int weekTargetSteps;
	/**
	 * 周目标热量
	 */
	public double weekTargetCalories;
	/**
	 * 周目标距离
	 */
	public int weekTargetDistance;
	/**
	 * 周目标运动量
	 */
	public double weekTargetExerciseAmount;

	/**
	 * 体重单位
	 */
	public String weightUnit = "kg";
	/**
	 * 是否被删除
	 */
	public int deleted;
	
	
	/**
	 * Copied with optInt by both readers and written back as an int; no range is enforced here, so
	 * any integer in the JSON is stored as is.
	 */
	public int athleteActivityLevel = 0;
	
	/**
	 * Kept as an opaque string: both readers copy it with optString and toJsonObject writes it
	 * back unchanged, so its inner format is not interpreted in this class.
	 */
	public String shareSwitch;


	/**
	 * The four alarm slots are parallel, so slot n is described by alarmClockn, alarmSwitchn and
	 * alarmCyclen together. Each of the twelve values has its own flat key, for example
	 * alarmSwitch3, in all three converters.
	 */
	public String	alarmClock1;				// 闹钟1点
	public String	alarmClock2;				// 闹钟2点
	public String	alarmClock3;				// 闹钟3点
	public String	alarmClock4;				// 闹钟4点
	public int	alarmSwitch1;				// 闹钟1的开关
	public int	alarmSwitch2;				// 闹钟2的开关
	public int	alarmSwitch3;				// 闹钟3的开关
	public int	alarmSwitch4;				// 闹钟4的开关
	public int	alarmCycle1;					// 闹钟1的周期
	public int	alarmCycle2;					// 闹钟2的周期
	public int	alarmCycle3;					// 闹钟3的周期
	public int	alarmCycle4;					// 闹钟4的周期

	/**
	 * sleepTs and wakeUpTs are plain strings rather than Dates, so unlike birthday they bypass
	 * TimeTool and go out exactly as they were read.
	 */
	public String	sleepTs;						// 提醒睡觉的时间
	public String	wakeUpTs;					// 提醒起床的时间
	public int	sleepSwitch;					// 睡眠提醒的开关

	/**
	 * 默认值
	 */
	public static final String DEFAULT_VALUE       = "unknown";
	
	/**
	 * Any JSONException discards the whole object and returns null, never a partial one. One way
	 * to reach that path: put rejects NaN doubles, and optDouble in the readers yields NaN for a
	 * present but non-numeric value, so such a stored field makes this method return null.
	 */
	public JSONObject toJsonObject(){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("id", id);
			jsonObject.put("accountId", accountId);
			jsonObject.put("name", name);
			jsonObject.put("sex", sex);
			// Dates are formatted with TimeTool style 2 and both readers parse with the same style
			// 2, so the two styles must change together for dates to round-trip.
			jsonObject.put("birthday", TimeTool.DateToString(birthday, 2));
			jsonObject.put("stride", stride);
			jsonObject.put("weight", weight);
			jsonObject.put("height", height);
			jsonObject.put("waist", waist);
			jsonObject.put("picture", picture);
			jsonObject.put("pictureUrl", pictureUrl);
			jsonObject.put("weightOfBirth", weightOfBirth);
			jsonObject.put("heightOfBirth", heightOfBirth);
			jsonObject.put("fatherHeight", fatherHeight);
			jsonObject.put("motherHeight", motherHeight);
			jsonObject.put("enableWeightGoal", enableWeightGoal);
			jsonObject.put("pedometerGoal", pedometerGoal);
			jsonObject.put("weightGoal", weightGoal);
			jsonObject.put("weightGoalOfExpireDate", TimeTool.DateToString(weightGoalOfExpireDate, 2));
			jsonObject.put("enableBloodPressure", enableBloodPressure);
			jsonObject.put("enableWeight", enableWeight);
			jsonObject.put("enableBodyFat", enableBodyFat);
			jsonObject.put("enablePedometer", enablePedometer);
			jsonObject.put("enableChildWeight", enableChildWeight);
			jsonObject.put("enableChildHeight", enableChildHeight);
			jsonObject.put("enableChildBmi", enableChildBmi);
			jsonObject.put("enableHeight", enableHeight);
			jsonObject.put("weekStart", weekStart);
			jsonObject.put("weekTargetSteps", weekTargetSteps);
			jsonObject.put("weekTargetCalories", weekTargetCalories);
			jsonObject.put("weekTargetDistance", weekTargetDistance);
			jsonObject.put("weekTargetExerciseAmount", weekTargetExerciseAmount);
			jsonObject.put("weightUnit", weightUnit);
			jsonObject.put("deleted", deleted);
			jsonObject.put("pictureBytes", pictureBytes);
			jsonObject.put("athleteActivityLevel", athleteActivityLevel);
			jsonObject.put("shareSwitch", shareSwitch);

			jsonObject.put("alarmClock1", alarmClock1);	
			jsonObject.put("alarmClock2", alarmClock2);	
			jsonObject.put("alarmClock3", alarmClock3);	
			jsonObject.put("alarmClock4", alarmClock4);
			jsonObject.put("alarmSwitch1", alarmSwitch1);
			jsonObject.put("alarmSwitch2", alarmSwitch2);
			jsonObject.put("alarmSwitch3", alarmSwitch3);
			jsonObject.put("alarmSwitch4", alarmSwitch4);
			jsonObject.put("alarmCycle1", alarmCycle1);
			jsonObject.put("alarmCycle2", alarmCycle2);
			jsonObject.put("alarmCycle3", alarmCycle3);
			jsonObject.put("alarmCycle4", alarmCycle4);

			jsonObject.put("sleepTs", sleepTs);
			jsonObject.put("wakeUpTs", wakeUpTs);
			jsonObject.put("sleepSwitch", sleepSwitch);
			
			// The age field itself is never written. The "age" key is recomputed from birthday
			// through BlePluginTools.getAgeByBirthday rather than this class's getAgeFromBirthday,
			// and it is left out entirely when birthday is null. Neither reader reads it back.
			if (birthday != null) {
				jsonObject.put("age", BlePluginTools.getAgeByBirthday(birthday));
			}
			
		} catch (JSONException e) {
			// Callers must handle a null result, since the stack trace is the only other sign of
			// failure.
			e.printStackTrace();
			jsonObject = null;
		}

		return jsonObject;
	}
	/**
	 * 从JsonObject转为Member
	 */
	public static Member JsonObjecttoMemberWeb(JSONObject memberJ){
		Member member = null;
		// Returns null for null input before touching PlatformManager.
		if (memberJ == null) {
			return member;
		}
		// If PlatformManager already holds a member with this id, that same instance is updated in
		// place rather than copied. Other holders of it see the new values at once, and any
		// profile key absent from this JSON keeps the previous value instead of resetting.
		String memberId = memberJ.optString("id");
		member = PlatformManager.getInstance().getMember(memberId);
		if (member == null) {
			member = new Member();
		}
		// These six top-level values are assigned without a presence check, unlike the profile
		// keys below. On a reused instance, a missing sex or deleted therefore becomes 0, and the
		// optString fields are replaced with optString's default rather than kept.
		member.id = memberJ.optString("id");
		member.accountId = memberJ.optString("accountId");
		member.name = memberJ.optString("name");
		member.sex = memberJ.optInt("sex");
		member.birthday = TimeTool.StringToDate(memberJ.optString("birthday"), 2);
		member.deleted = memberJ.optInt("deleted");
		
		// Profile data is nested under "memberProfile" here, whereas toJsonObject and
		// JsonObjecttoMember use a flat layout. Output of toJsonObject passed to this method
		// updates only the six top-level fields, because that key is absent and the whole block is
		// skipped.
		if (!memberJ.isNull("memberProfile")) {
			JSONObject profileitem = memberJ.optJSONObject("memberProfile");
			// Each profile key is guarded by isNull, which is true for an absent key and for an
			// explicit JSON null alike. Either case leaves the current value untouched, which for
			// a fresh instance is the Java default.
			if (!profileitem.isNull("stride")) {
				// stride, waist and the weekly calorie and exercise targets are read with
				// optDouble, so fractions such as a stride of 72.6 are kept.
				member.stride = profileitem.optDouble("stride");
			}
			if (!profileitem.isNull("weight")) {
				member.weight = profileitem.optDouble("weight");
			}
			if (!profileitem.isNull("height")) {
				member.height = profileitem.optDouble("height");
			}
			if (!profileitem.isNull("waist")) {
				member.waist = profileitem.optDouble("waist");
			}
			if (!profileitem.isNull("picture")) {
				member.picture = profileitem.optString("picture");
			}
			if (!profileitem.isNull("pictureBytes")) {
				member.pictureBytes = profileitem.optString("pictureBytes");
			}
			if (!profileitem.isNull("pictureUrl")) {
				member.pictureUrl = profileitem.optString("pictureUrl");
			}
			if (!profileitem.isNull("weightOfBirth")) {
				member.weightOfBirth = profileitem.optDouble("weightOfBirth");
			}
			if (!profileitem.isNull("heightOfBirth")) {
				member.heightOfBirth = profileitem.optDouble("heightOfBirth");
			}
			if (!profileitem.isNull("fatherHeight")) {
				member.fatherHeight = profileitem.optDouble("fatherHeight");
			}
			if (!profileitem.isNull("motherHeight")) {
				member.motherHeight = profileitem.optDouble("motherHeight");
			}
			if (!profileitem.isNull("enableWeightGoal")) {
				// optBoolean turns a present value that is neither a boolean nor the string "true"
				// or "false" into false, so a malformed switch reads as off.
				member.enableWeightGoal = profileitem.optBoolean("enableWeightGoal");
			}
			if (!profileitem.isNull("pedometerGoal")) {
				// optInt truncates a fractional number, so a pedometerGoal of 8000.7 is stored as
				// 8000. The same applies to every int field read below.
				member.pedometerGoal = profileitem.optInt("pedometerGoal");
			}
			if (!profileitem.isNull("weightGoal")) {
				member.weightGoal = profileitem.optDouble("weightGoal");
			}
			if (!profileitem.isNull("weightGoalOfExpireDate")) {
				// Parsed with the same TimeTool style 2 that toJsonObject uses when writing this
				// date.
				member.weightGoalOfExpireDate = TimeTool.StringToDate(profileitem.optString("weightGoalOfExpireDate"), 2);
			}
			if (!profileitem.isNull("enableBloodPressure")) {
				member.enableBloodPressure = profileitem.optBoolean("enableBloodPressure");
			}
			if (!profileitem.isNull("enableWeight")) {
				member.enableWeight = profileitem.optBoolean("enableWeight");
			}
			if (!profileitem.isNull("enableBodyFat")) {
				member.enableBodyFat = profileitem.optBoolean("enableBodyFat");
			}
			if (!profileitem.isNull("enablePedometer")) {
				member.enablePedometer = profileitem.optBoolean("enablePedometer");
			}
			if (!profileitem.isNull("enableChildWeight")) {
				member.enableChildWeight = profileitem.optBoolean("enableChildWeight");
			}
			if (!profileitem.isNull("enableChildHeight")) {
				member.enableChildHeight = profileitem.optBoolean("enableChildHeight");
			}
			if (!profileitem.isNull("enableChildBmi")) {
				member.enableChildBmi = profileitem.optBoolean("enableChildBmi");
			}
			if (!profileitem.isNull("enableHeight")) {
				member.enableHeight = profileitem.optBoolean("enableHeight");
			}
			if (!profileitem.isNull("shareSwitch")) {
				member.shareSwitch = profileitem.optString("shareSwitch");
			}
			if (!profileitem.isNull("weekStart")) {
				member.weekStart = profileitem.optInt("weekStart");
			}	
			if (!profileitem.isNull("weekTargetSteps")) {
				member.weekTargetSteps = profileitem.optInt("weekTargetSteps");
			}
			if (!profileitem.isNull("weekTargetCalories")) {
				member.weekTargetCalories = profileitem.optDouble("weekTargetCalories");
			}	
			if (!profileitem.isNull("weekTargetDistance")) {
				member.weekTargetDistance = profileitem.optInt("weekTargetDistance");
			}
			if (!profileitem.isNull("weekTargetExerciseAmount")) {
				member.weekTargetExerciseAmount = profileitem.optDouble("weekTargetExerciseAmount");
			}
			if (!profileitem.isNull("weightUnit")) {
				// Replaces the "kg" default only when the key carries a non-null value.
				member.weightUnit = profileitem.optString("weightUnit");
			}
			if (!profileitem.isNull("athleteActivityLevel")) {
				member.athleteActivityLevel = profileitem.optInt("athleteActivityLevel");
			}
			if (!profileitem.isNull("alarmClock1")) {
				member.alarmClock1 = profileitem.optString("alarmClock1");
			}	
			if (!profileitem.isNull("alarmClock2")) {
				member.alarmClock2 = profileitem.optString("alarmClock2");
			}	
			if (!profileitem.isNull("alarmClock3")) {
				member.alarmClock3 = profileitem.optString("alarmClock3");
			}	
			if (!profileitem.isNull("alarmClock4")) {
				member.alarmClock4 = profileitem.optString("alarmClock4");
			}
			if (!profileitem.isNull("alarmSwitch1")) {
				member.alarmSwitch1 = profileitem.optInt("alarmSwitch1");
			}
			if (!profileitem.isNull("alarmSwitch2")) {
				member.alarmSwitch2 = profileitem.optInt("alarmSwitch2");
			}
			if (!profileitem.isNull("alarmSwitch3")) {
				member.alarmSwitch3 = profileitem.optInt("alarmSwitch3");
			}
			if (!profileitem.isNull("alarmSwitch4")) {
				member.alarmSwitch4 = profileitem.optInt("alarmSwitch4");
			}
			if (!profileitem.isNull("alarmCycle1")) {
				member.alarmCycle1 = profileitem.optInt("alarmCycle1");
			}
			if (!profileitem.isNull("alarmCycle2")) {
				member.alarmCycle2 = profileitem.optInt("alarmCycle2");
			}
			if (!profileitem.isNull("alarmCycle3")) {
				member.alarmCycle3 = profileitem.optInt("alarmCycle3");
			}
			if (!profileitem.isNull("alarmCycle4")) {
				member.alarmCycle4 = profileitem.optInt("alarmCycle4");	
			}	
			if (!profileitem.isNull("sleepTs")) {
				member.sleepTs = profileitem.optString("sleepTs");
			}
			if (!profileitem.isNull("wakeUpTs")) {
				member.wakeUpTs = profileitem.optString("wakeUpTs");
			}
			if (!profileitem.isNull("sleepSwitch")) {
				member.sleepSwitch = profileitem.optInt("sleepSwitch");
			}
		}
		// When the lookup above found a member, this is that shared instance, now modified, not a
		// new object.
		return member;
	}
	
	/**
	 * 从JsonObject转为Member
	 */
	public static Member JsonObjecttoMember(JSONObject memberJ){
		Member member = null;
		// Unlike the Web variant, this reader always builds a new instance and never consults
		// PlatformManager. Absent or null keys therefore leave plain defaults, whatever member is
		// already held under this id.
		if (memberJ == null) {
			return member;
		}
		member = new Member();
		// The first six keys are read without isNull guards, matching the Web variant, so missing
		// ones fall back to the opt defaults.
		member.id = memberJ.optString("id");
		member.accountId = memberJ.optString("accountId");
		member.name = memberJ.optString("name");
		member.sex = memberJ.optInt("sex");
		member.birthday = TimeTool.StringToDate(memberJ.optString("birthday"), 2);
		member.deleted = memberJ.optInt("deleted");
		
		// Same optDouble reads as the Web variant. Keep the two readers in step when adding
		// fields, because the same keys are read from the top level here.
		if (!memberJ.isNull("stride")) {
			member.stride = memberJ.optDouble("stride");
		}
		if (!memberJ.isNull("weight")) {
			member.weight = memberJ.optDouble("weight");
		}
		if (!memberJ.isNull("height")) {
			member.height = memberJ.optDouble("height");
		}
		if (!memberJ.isNull("waist")) {
			member.waist = memberJ.optDouble("waist");
		}
		if (!memberJ.isNull("picture")) {
			member.picture = memberJ.optString("picture");
		}
		if (!memberJ.isNull("pictureBytes")) {
			member.pictureBytes = memberJ.optString("pictureBytes");
		}
		if (!memberJ.isNull("pictureUrl")) {
			member.pictureUrl = memberJ.optString("pictureUrl");
		}
		if (!memberJ.isNull("weightOfBirth")) {
			member.weightOfBirth = memberJ.optDouble("weightOfBirth");
		}
		if (!memberJ.isNull("heightOfBirth")) {
			member.heightOfBirth = memberJ.optDouble("heightOfBirth");
		}
		if (!memberJ.isNull("fatherHeight")) {
			member.fatherHeight = memberJ.optDouble("fatherHeight");
		}
		if (!memberJ.isNull("motherHeight")) {
			member.motherHeight = memberJ.optDouble("motherHeight");
		}
		if (!memberJ.isNull("enableWeightGoal")) {
			member.enableWeightGoal = memberJ.optBoolean("enableWeightGoal");
		}
		if (!memberJ.isNull("pedometerGoal")) {
			member.pedometerGoal = memberJ.optInt("pedometerGoal");
		}
		if (!memberJ.isNull("weightGoal")) {
			member.weightGoal = memberJ.optDouble("weightGoal");
		}
		if (!memberJ.isNull("weightGoalOfExpireDate")) {
			member.weightGoalOfExpireDate = TimeTool.StringToDate(memberJ.optString("weightGoalOfExpireDate"), 2);
		}
		if (!memberJ.isNull("enableBloodPressure")) {
			member.enableBloodPressure = memberJ.optBoolean("enableBloodPressure");
		}
		if (!memberJ.isNull("enableWeight")) {
			member.enableWeight = memberJ.optBoolean("enableWeight");
		}
		if (!memberJ.isNull("enableBodyFat")) {
			member.enableBodyFat = memberJ.optBoolean("enableBodyFat");
		}
		if (!memberJ.isNull("enablePedometer")) {
			member.enablePedometer = memberJ.optBoolean("enablePedometer");
		}
		if (!memberJ.isNull("enableChildWeight")) {
			member.enableChildWeight = memberJ.optBoolean("enableChildWeight");
		}
		if (!memberJ.isNull("enableChildHeight")) {
			member.enableChildHeight = memberJ.optBoolean("enableChildHeight");
		}
		if (!memberJ.isNull("enableChildBmi")) {
			member.enableChildBmi = memberJ.optBoolean("enableChildBmi");
		}
		if (!memberJ.isNull("enableHeight")) {
			member.enableHeight = memberJ.optBoolean("enableHeight");
		}
		if (!memberJ.isNull("weekStart")) {
			member.weekStart = memberJ.optInt("weekStart");
		}	
		if (!memberJ.isNull("weekTargetSteps")) {
			member.weekTargetSteps = memberJ.optInt("weekTargetSteps");
		}
		if (!memberJ.isNull("weekTargetCalories")) {
			member.weekTargetCalories = memberJ.optDouble("weekTargetCalories");
		}	
		if (!memberJ.isNull("weekTargetDistance")) {
			member.weekTargetDistance = memberJ.optInt("weekTargetDistance");
		}
		if (!memberJ.isNull("weekTargetExerciseAmount")) {
			member.weekTargetExerciseAmount = memberJ.optDouble("weekTargetExerciseAmount");
		}
		if (!memberJ.isNull("weightUnit")) {
			// As in the Web variant, the "kg" default survives unless the key carries a non-null
			// value.
			member.weightUnit = memberJ.optString("weightUnit");
		}	
		if (!memberJ.isNull("shareSwitch")) {
			member.shareSwitch = memberJ.optString("shareSwitch");
		}
		if (!memberJ.isNull("athleteActivityLevel")) {
			member.athleteActivityLevel = memberJ.optInt("athleteActivityLevel");
		}
		if (!memberJ.isNull("alarmClock1")) {
			member.alarmClock1 = memberJ.optString("alarmClock1");
		}	
		if (!memberJ.isNull("alarmClock2")) {
			member.alarmClock2 = memberJ.optString("alarmClock2");
		}	
		if (!memberJ.isNull("alarmClock3")) {
			member.alarmClock3 = memberJ.optString("alarmClock3");
		}	
		if (!memberJ.isNull("alarmClock4")) {
			member.alarmClock4 = memberJ.optString("alarmClock4");
		}
		if (!memberJ.isNull("alarmSwitch1")) {
			member.alarmSwitch1 = memberJ.optInt("alarmSwitch1");
		}
		if (!memberJ.isNull("alarmSwitch2")) {
			member.alarmSwitch2 = memberJ.optInt("alarmSwitch2");
		}
		if (!memberJ.isNull("alarmSwitch3")) {
			member.alarmSwitch3 = memberJ.optInt("alarmSwitch3");
		}
		if (!memberJ.isNull("alarmSwitch4")) {
			member.alarmSwitch4 = memberJ.optInt("alarmSwitch4");
		}
		if (!memberJ.isNull("alarmCycle1")) {
			member.alarmCycle1 = memberJ.optInt("alarmCycle1");
		}
		if (!memberJ.isNull("alarmCycle2")) {
			member.alarmCycle2 = memberJ.optInt("alarmCycle2");
		}
		if (!memberJ.isNull("alarmCycle3")) {
			member.alarmCycle3 = memberJ.optInt("alarmCycle3");
		}
		if (!memberJ.isNull("alarmCycle4")) {
			member.alarmCycle4 = memberJ.optInt("alarmCycle4");	
		}	
		if (!memberJ.isNull("sleepTs")) {
			member.sleepTs = memberJ.optString("sleepTs");
		}
		if (!memberJ.isNull("wakeUpTs")) {
			member.wakeUpTs = memberJ.optString("wakeUpTs");
		}
		if (!memberJ.isNull("sleepSwitch")) {
			member.sleepSwitch = memberJ.optInt("sleepSwitch");
		}
		
		// The result is never null once memberJ is non-null; a JSON object with none of the keys
		// yields a default-valued member.
		return member;
	}

	/**
	 * 生日Date得到年龄
	 * @param birthdayD  生日的Date
	 * @return age
	 */
	public static int getAgeFromBirthday(Date birthdayD){

		// Both calendars come from Calendar.getInstance, so they use the default time zone and
		// locale. Clearing hour, minute and second does not affect the result, because only year,
		// month and day of month are compared below.
		Calendar birthdayC = Calendar.getInstance();

		// Calendar.setTime throws NullPointerException for a null date, so callers must pass a
		// non-null birthday.
		birthdayC.setTime(birthdayD);

		birthdayC.set(Calendar.HOUR_OF_DAY, 0);

		birthdayC.set(Calendar.MINUTE, 0);

		birthdayC.set(Calendar.SECOND, 0);

		Calendar today = Calendar.getInstance();

		today.setTime(new Date());

		today.set(Calendar.HOUR_OF_DAY, 0);

		today.set(Calendar.MINUTE, 0);

		today.set(Calendar.SECOND, 0);


		// 得到年

		int yearMinus = today.get(Calendar.YEAR) - birthdayC.get(Calendar.YEAR);

		// 得到月

		int monthMinus=today.get(Calendar.MONTH) -  birthdayC.get(Calendar.MONTH);

		// 得到日

		int dayMinus=today.get(Calendar.DAY_OF_MONTH) -  birthdayC.get(Calendar.DAY_OF_MONTH);

		// Example: the years differ by 14, the birthday falls in month 5 on day 20, and today is
		// month 5, day 19. Then yearMinus is 14, monthMinus 0 and dayMinus -1, so the age drops to
		// 13. One day later dayMinus is 0 and the age stays 14.
		int age = yearMinus; // 先大致赋值

		if (monthMinus<0) {

			age=age-1; // 今年生日月份未到

		} else if (monthMinus ==0) { // 月相同

			// A birthday on the 29th of February, in a year without that day, counts as reached on
			// the first of March, where monthMinus becomes positive. On the 28th, dayMinus is -1,
			// so the birthday is not yet counted.
			if(dayMinus <0){

				age=age-1;

			}

		}
		
		// A birthday later than today gives a negative difference, for example -1 or -2 for a date
		// in the next calendar year. Any negative result is clamped to 0 rather than returned.
		if(age<0){
			age = 0;
		}

		return age;

	}

	
}
