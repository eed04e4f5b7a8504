/*
 * Holds the arguments a network request may carry, from single records, ids and units to lists of
 * devices, weights, pedometer, height, blood-pressure and BMI records, and converts that set to
 * and from a JSONObject. toJsonObject writes fields under keys equal to their field names and
 * hands each nested bean to its own toJsonObject. JsonObjecttoAsynParameter reads the same keys
 * back through each bean's static parser. The fields are public, so callers fill them directly
 * before serializing, and instances are what BlockingQueue stores. The two directions do not
 * mirror each other exactly: empty lists, unlisted profile keys and primitive defaults are treated
 * differently on each side, as noted below.
 */
package com.calrovia.platform.network.synchronous;

import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.Bmirecord;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.HealthAdvice;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.SleepTime;
import com.calrovia.platform.database.bean.WeightRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * asynchronous invocation parameter entity for network requests
 *
 */
public class AsynParameter {

	/**
	 * Written by toJsonObject even when unset, so an untouched instance sends 0. When parsing, a
	 * missing or JSON-null "key" also leaves it at 0, so the two cases can't be told apart
	 * afterwards.
	 */
	public int key;
	public Account account;
	public String sn;
	public String weightId;
	public Device device;
	public WeightRecord weight;
	/**
	 * Also always serialized. optLong converts numeric strings on the way back, so a JSON value
	 * "42" becomes 42 here.
	 */
	public long ts;
	public Member memberInfo;
	public BPRecord bpr;
	public HeightRecord heightDate;
	public PedometerRecord pdd;
	public MemberGoal memberGoal;
	public SleepTime sleepTime;
	public List<Device> devicelist;
	public List<WeightRecord> weightlist;
	public List<PedometerRecord> prlist;
	public List<HeightRecord> heightlist;
	public List<BPRecord> bplist;
	public String heightId;
	public String pddId;
	public String bpId;
	public List<MemberGoal> memberGoals;
	public List<Member> memberlist;
	public List<DeviceBinding> deviceUsers;
	public List<HealthAdvice> hadvs;
	public List<Bmirecord> bmis;
	public String memberId;
	public String deviceSn;
	public String picture;
	public String deviceCode;
	public String deviceId;
	public String url; // network request URL
	public String carrier;
	/**
	 * Always written as a boolean. optBoolean yields true only for JSON true or the string "true"
	 * in any case, and false for anything else, including numbers.
	 */
	public boolean isBinding;
	public List<AccountBinding> accountBings;
	/**
	 * toJsonObject casts every key of this raw map to String, so a non-String key ends
	 * serialization with a ClassCastException, which the JSONException handler does not catch. The
	 * parser rebuilds it as a HashMap holding only the keys it checks by name.
	 */
	public Map memberProfile;
	/**
	 * Read back with just "id", "heightUnit", "bpUnit" and "weightUnit", each as a string,
	 * whatever else was written.
	 */
	public HashMap accountProfileitem;
	public String weightUnit;
	public String heightUnit;
	public String bpUnit;
	/**
	 * Serialized unconditionally like key and ts, so 0 is sent when it was never set.
	 */
	public int userNo;

	/**
	 * Builds a new JSONObject in which key, ts, userNo and isBinding are always present and every
	 * other field appears only when non-null. Nested beans and list elements are converted by
	 * their own toJsonObject. Any JSONException from a put makes the method return null rather
	 * than a partly filled object, so callers must check for null.
	 */
	public JSONObject toJsonObject() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("key", key);
			if (account != null) {
				// With org.json, putting a null value removes the key. If a nested toJsonObject
				// returns null, "account" is therefore simply absent instead of holding JSON null.
				obj.put("account", account.toJsonObject());
			}
			if (sn != null) {
				obj.put("sn", sn);
			}
			if (weightId != null) {
				obj.put("weightId", weightId);
			}

			if (device != null) {
				obj.put("device", device.toJsonObject());
			}
			if (weight != null) {
				obj.put("weight", weight.toJsonObject());
			}
			obj.put("ts", ts);
			if (memberInfo != null) {
				obj.put("memberInfo", memberInfo.toJsonObject());
			}
			if (bpr != null) {
				obj.put("bpr", bpr.toJsonObject());
			}
			if (heightDate != null) {
				obj.put("heightDate", heightDate.toJsonObject());
			}
			if (pdd != null) {
				obj.put("pdd", pdd.toJsonObject());
			}
			// A non-null but empty list still produces an empty array here. The parser, however,
			// leaves the field null for an empty array: devicelist = [] goes out as "devicelist":
			// [] and comes back as null.
			if (devicelist != null) {
				JSONArray deviceArray = new JSONArray();
				// Each element is dereferenced, so a null entry in the list throws a
				// NullPointerException, which the JSONException handler does not catch.
				for (Device aDevicelist : devicelist) {
					deviceArray.put(aDevicelist.toJsonObject());
				}
				obj.put("devicelist", deviceArray);
			}
			if (weightlist != null) {
				JSONArray weightArray = new JSONArray();
				for (WeightRecord aWeightlist : weightlist) {
					weightArray.put(aWeightlist.toJsonObject());
				}
				obj.put("weightlist", weightArray);
			}
			if (prlist != null) {
				JSONArray prlistArray = new JSONArray();
				for (PedometerRecord aPrlist : prlist) {
					prlistArray.put(aPrlist.toJsonObject());
				}
				obj.put("prlist", prlistArray);
			}
			if (heightlist != null) {
				JSONArray heightArray = new JSONArray();
				for (HeightRecord aHeightlist : heightlist) {
					heightArray.put(aHeightlist.toJsonObject());
				}
				obj.put("heightlist", heightArray);
			}
			if (bplist != null) {
				JSONArray bpArray = new JSONArray();
				for (BPRecord aBplist : bplist) {
					bpArray.put(aBplist.toJsonObject());
				}
				obj.put("bplist", bpArray);
			}
			if (deviceUsers != null) {
				JSONArray deviceUserArray = new JSONArray();
				for (DeviceBinding deviceUser : deviceUsers) {
					deviceUserArray.put(deviceUser.toJsonObject());
				}
				obj.put("deviceUsers", deviceUserArray);
			}
			if (heightId != null) {
				obj.put("heightId", heightId);
			}
			if (pddId != null) {
				obj.put("pddId", pddId);
			}
			if (bpId != null) {
				obj.put("bpId", bpId);
			}
			// Same pattern as the lists above: an empty memberlist still produces an empty array.
			if (memberlist != null) {
				JSONArray bpArray = new JSONArray();
				for (Member aMemberlist : memberlist) {
					bpArray.put(aMemberlist.toJsonObject());
				}
				obj.put("memberlist", bpArray);
			}
			if (memberId != null) {
				obj.put("memberId", memberId);
			}

			if (deviceSn != null) {
				obj.put("deviceSn", deviceSn);
			}
			if (picture != null) {
				obj.put("picture", picture);
			}

			obj.put("userNo", userNo);

			if (deviceUsers != null && deviceUsers.size() != 0) {
				JSONArray hadvsJA = new JSONArray();
				for (DeviceBinding deviceUser : deviceUsers) {
					hadvsJA.put(deviceUser.toJsonObject());
				}
				obj.put("deviceUsers;", deviceUsers);
			}

			// An empty hadvs list, unlike devicelist or weightlist, is left out entirely. The key
			// appears only when the list has at least one element. bmis and accountBings follow
			// the same rule.
			if (hadvs != null && hadvs.size() != 0) {
				JSONArray hadvsJA = new JSONArray();
				for (HealthAdvice hadv : hadvs) {
					hadvsJA.put(hadv.toJsonObject());
				}
				obj.put("hadvs", hadvsJA);
			}

			if (bmis != null && bmis.size() != 0) {
				JSONArray bmisJA = new JSONArray();
				for (Bmirecord bmi : bmis) {
					bmisJA.put(bmi.toJsonObject());
				}
				obj.put("bmis", bmisJA);
			}
			if (deviceCode != null) {
				obj.put("deviceCode", deviceCode);
			}

			// Always present, so a receiver sees false when binding was never set, not a missing
			// key.
			obj.put("isBinding", isBinding);
			if (deviceId != null) {
				obj.put("deviceId", deviceId);
			}

			if (url != null) {
				obj.put("url", url);
			}
			if (carrier != null) {
				obj.put("carrier", carrier);
			}
			if (accountBings != null && accountBings.size() != 0) {
				JSONArray bmisJA = new JSONArray();
				for (AccountBinding accountBing : accountBings) {
					bmisJA.put(accountBing.toJsonObject());
				}
				obj.put("accountBings", bmisJA);
			}
			if (weightUnit != null) {
				obj.put("weightUnit", weightUnit);
			}
			if (heightUnit != null) {
				obj.put("heightUnit", heightUnit);
			}
			if (bpUnit != null) {
				obj.put("bpUnit", bpUnit);
			}
			if (memberGoal != null) {
				obj.put("memberGoal", memberGoal.toJsonObject());
			}
			// An empty memberGoals list is written as an empty array. As with devicelist, it reads
			// back as null.
			if (memberGoals != null) {
				JSONArray pedometerGoalJArray = new JSONArray();
				for (MemberGoal memberGoal1 : memberGoals) {
					pedometerGoalJArray.put(memberGoal1.toJsonObject());
				}
				obj.put("memberGoals", pedometerGoalJArray);
			}
			if (sleepTime != null) {
				obj.put("sleepTime", sleepTime.toJsonObject());
			}

			// Copies the raw map entry by entry into a JSONObject. A null value drops that key,
			// because put with null removes it. A Double NaN or infinity makes put throw
			// JSONException, which sends the method to the null return below.
			if (memberProfile != null) {
				JSONObject memberProfileOBj = new JSONObject();
				for (Object s : memberProfile.keySet()) {
					Object key = (String) s;
					Object value = memberProfile.get(key);
					memberProfileOBj.put((String) key, value);
				}
				obj.put("memberProfile", memberProfileOBj);
			}
			if (accountProfileitem != null) {
				JSONObject accountProfileJObj = new JSONObject();
				for (Object s : accountProfileitem.keySet()) {
					// Same String cast requirement on keys as memberProfile. Values pass through
					// as whatever objects the map holds.
					String key = (String) s;
					Object value = accountProfileitem.get(key);
					accountProfileJObj.put(key, value);
				}
				obj.put("accountProfileitem", accountProfileJObj);
			}
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null for null input. Otherwise it creates a fresh instance and copies each key that
	 * is present and not JSON null, so absent keys leave fields at their Java defaults (0, false,
	 * null). Nested objects and array elements are converted by each bean's static parser.
	 */
	public static AsynParameter JsonObjecttoAsynParameter(JSONObject obj) {

		if (obj == null) {
			return null;
		} else {
			AsynParameter ap = new AsynParameter();
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// leaves the field untouched.
			if (!obj.isNull("key")) {
				// optInt converts numeric strings, so "7" yields 7, and a non-numeric value yields
				// 0.
				ap.key = obj.optInt("key");
			}
			if (!obj.isNull("account")) {
				// optJSONObject returns null when the value is not an object, for example a plain
				// string. The inner check then leaves account null instead of passing null to the
				// parser.
				JSONObject accountJ = obj.optJSONObject("account");
				if (accountJ != null) {
					ap.account = Account.JsonObjecttoAccount(accountJ);
				}
			}
			if (!obj.isNull("sn")) {
				// optString turns non-string values into text, so a numeric 12 becomes "12".
				ap.sn = obj.optString("sn");
			}
			if (!obj.isNull("weightId")) {
				ap.weightId = obj.optString("weightId");
			}
			if (!obj.isNull("device")) {
				JSONObject deviceJ = obj.optJSONObject("device");
				if (deviceJ != null) {
					ap.device = Device.JsonObjecttoDevice(deviceJ);
				}
			}
			if (!obj.isNull("weight")) {
				JSONObject weightJ = obj.optJSONObject("weight");
				if (weightJ != null) {
					ap.weight = WeightRecord.JsonObjecttoWeight(weightJ);
				}
			}
			if (!obj.isNull("ts")) {
				ap.ts = obj.optLong("ts");
			}
			if (!obj.isNull("memberInfo")) {
				JSONObject memberJ = obj.optJSONObject("memberInfo");
				if (memberJ != null) {
					ap.memberInfo = Member.JsonObjecttoMember(memberJ);
				}
			}
			if (!obj.isNull("bpr")) {
				JSONObject bprJ = obj.optJSONObject("bpr");
				if (bprJ != null) {
					ap.bpr = BPRecord.JsonObjecttoBPRecord(bprJ);
				}
			}
			if (!obj.isNull("heightDate")) {
				// Read with opt and a cast instead of optJSONObject. The value must already be a
				// JSON object for the cast to succeed.
				JSONObject heightDateJ = (JSONObject) obj.opt("heightDate");
				if (heightDateJ != null) {
					ap.heightDate = HeightRecord.JsonObjecttoHeightRecord(heightDateJ);
				}
			}
			if (!obj.isNull("pdd")) {
				JSONObject pddJ = (JSONObject) obj.opt("pdd");
				if (pddJ != null) {
					ap.pdd = PedometerRecord.JsonObjecttoPedometerRecord(pddJ);
				}
			}
			if (!obj.isNull("memberGoal")) {
				JSONObject pedometerGoalJ = obj
						.optJSONObject("memberGoal");
				if (pedometerGoalJ != null) {
					ap.memberGoal = MemberGoal.JsonObjecttoMemberGoal(pedometerGoalJ);
				}
			}
			if (!obj.isNull("sleepTime")) {
				JSONObject sleepTimeJ = obj
						.optJSONObject("sleepTime");
				if (sleepTimeJ != null) {
					ap.sleepTime = SleepTime.jsonObjectToSleepTime(sleepTimeJ);
				}
			}
			if (!obj.isNull("devicelist")) {
				JSONArray devicelistJ = (JSONArray) obj.opt("devicelist");
				// An empty array is treated like a missing one, leaving devicelist null rather
				// than an empty list. This is why an empty list does not survive a round trip.
				if (devicelistJ != null && devicelistJ.length() != 0) {
					List<Device> devices = new ArrayList<Device>();
					for (int i = 0; i < devicelistJ.length(); i++) {
						// optJSONObject(i) yields null for an element that is not an object. That
						// null goes straight to Device's parser, and the parser's result is added
						// to the list as is.
						JSONObject devicelist = devicelistJ.optJSONObject(i);
						Device device = Device.JsonObjecttoDevice(devicelist);
						devices.add(device);
					}
					ap.devicelist = devices;
				}
			}
			if (!obj.isNull("weightlist")) {
				JSONArray weightlistJ = (JSONArray) obj.opt("weightlist");
				if (weightlistJ != null && weightlistJ.length() != 0) {
					List<WeightRecord> weightlist = new ArrayList<WeightRecord>();
					for (int i = 0; i < weightlistJ.length(); i++) {
						JSONObject weightJ = weightlistJ.optJSONObject(i);
						WeightRecord weight = WeightRecord.JsonObjecttoWeight(weightJ);
						weightlist.add(weight);
					}
					ap.weightlist = weightlist;
				}
			}
			if (!obj.isNull("prlist")) {
				JSONArray prlistJ = (JSONArray) obj.opt("prlist");
				// Pedometer records use the same empty-array rule: zero elements leaves prlist
				// null.
				if (prlistJ != null && prlistJ.length() != 0) {
					List<PedometerRecord> prlist = new ArrayList<PedometerRecord>();
					for (int i = 0; i < prlistJ.length(); i++) {
						JSONObject prJ = prlistJ.optJSONObject(i);
						PedometerRecord pr = PedometerRecord.JsonObjecttoPedometerRecord(prJ);
						prlist.add(pr);
					}
					ap.prlist = prlist;
				}
			}

			if (!obj.isNull("heightlist")) {
				JSONArray heightlistJ = (JSONArray) obj.opt("heightlist");
				if (heightlistJ != null && heightlistJ.length() != 0) {
					List<HeightRecord> heightList = new ArrayList<HeightRecord>();
					for (int i = 0; i < heightlistJ.length(); i++) {
						JSONObject heightJ = heightlistJ.optJSONObject(i);
						HeightRecord height = HeightRecord.JsonObjecttoHeightRecord(heightJ);
						heightList.add(height);
					}
					ap.heightlist = heightList;
				}

			}
			if (!obj.isNull("bplist")) {
				JSONArray bplistJ = (JSONArray) obj.opt("bplist");
				if (bplistJ != null && bplistJ.length() != 0) {
					List<BPRecord> brBpRecords = new ArrayList<BPRecord>();
					for (int i = 0; i < bplistJ.length(); i++) {
						JSONObject bplist = bplistJ.optJSONObject(i);
						BPRecord bpr = BPRecord.JsonObjecttoBPRecord(bplist);
						brBpRecords.add(bpr);
					}
					ap.bplist = brBpRecords;
				}

			}
			// The id strings are read independently of the matching record lists, so a payload may
			// carry an id without its record.
			if (!obj.isNull("heightId")) {
				ap.heightId = obj.optString("heightId");
			}
			if (!obj.isNull("pddId")) {
				ap.pddId = obj.optString("pddId");
			}
			if (!obj.isNull("bpId")) {
				ap.bpId = obj.optString("bpId");
			}

			if (!obj.isNull("memberlist")) {
				JSONArray memberlistJ = (JSONArray) obj.opt("memberlist");
				if (memberlistJ != null && memberlistJ.length() != 0) {
					List<Member> members = new ArrayList<Member>();
					for (int i = 0; i < memberlistJ.length(); i++) {
						JSONObject memberJ = memberlistJ.optJSONObject(i);
						Member member = Member.JsonObjecttoMember(memberJ);
						members.add(member);
					}
					ap.memberlist = members;
				}
			}

			if (!obj.isNull("memberGoals")) {
				JSONArray pedometerGoalsJ = (JSONArray) obj
						.opt("memberGoals");
				// An empty memberGoals array leaves the field null, matching the other list
				// branches.
				if (pedometerGoalsJ != null && pedometerGoalsJ.length() != 0) {
					List<MemberGoal> pedometerGoals = new ArrayList<MemberGoal>();
					for (int i = 0; i < pedometerGoalsJ.length(); i++) {
						JSONObject pedometerGoalJ = pedometerGoalsJ.optJSONObject(i);
						MemberGoal pedometerGoaL = MemberGoal.JsonObjecttoMemberGoal(pedometerGoalJ);
						pedometerGoals.add(pedometerGoaL);
					}
					ap.memberGoals = pedometerGoals;
				}
			}
			if (!obj.isNull("memberId")) {
				ap.memberId = obj.optString("memberId");
			}
			if (!obj.isNull("deviceSn")) {
				ap.deviceSn = obj.optString("deviceSn");
			}
			if (!obj.isNull("picture")) {
				ap.picture = obj.optString("picture");
			}

			if (!obj.isNull("deviceCode")) {
				ap.deviceCode = obj.optString("deviceCode");
			}
			if (!obj.isNull("userNo")) {
				ap.userNo = obj.optInt("userNo");
			}
			if (!obj.isNull("hadvs")) {
				JSONArray hadvsJ = (JSONArray) obj.opt("hadvs");
				if (hadvsJ != null && hadvsJ.length() != 0) {
					List<HealthAdvice> hadvs = new ArrayList<HealthAdvice>();
					for (int i = 0; i < hadvsJ.length(); i++) {
						JSONObject hadvJ = hadvsJ.optJSONObject(i);
						HealthAdvice hadv = HealthAdvice.JsonObjecttoHealthAdvice(hadvJ);
						hadvs.add(hadv);
					}
					ap.hadvs = hadvs;
				}
			}
			if (!obj.isNull("bmis")) {
				JSONArray bmisJ = (JSONArray) obj.opt("bmis");
				if (bmisJ != null && bmisJ.length() != 0) {
					List<Bmirecord> bmis = new ArrayList<Bmirecord>();
					for (int i = 0; i < bmisJ.length(); i++) {
						JSONObject bmiJ = bmisJ.optJSONObject(i);
						Bmirecord bmi = Bmirecord.JsonObjecttoBmirecord(bmiJ);
						bmis.add(bmi);
					}
					ap.bmis = bmis;
				}
			}
			// Unlike the other lists, there is no length check here. An empty "deviceUsers" array
			// produces an empty, non-null list.
			if (!obj.isNull("deviceUsers")) {
				JSONArray deviceUsersJ = obj.optJSONArray("deviceUsers");
				List<DeviceBinding> deviceBinds = new ArrayList<DeviceBinding>();
				for (int i = 0; i < deviceUsersJ.length(); i++) {
					JSONObject deviceBindJ = deviceUsersJ.optJSONObject(i);
					DeviceBinding db = DeviceBinding.JsonObjecttoDevice(deviceBindJ);
					deviceBinds.add(db);
				}
				ap.deviceUsers = deviceBinds;
			}
			if (!obj.isNull("isBinding")) {
				ap.isBinding = obj.optBoolean("isBinding");
			}
			if (!obj.isNull("deviceId")) {
				ap.deviceId = obj.optString("deviceId");
			}

			if (!obj.isNull("url")) {
				ap.url = obj.optString("url");
			}
			if (!obj.isNull("carrier")) {
				ap.carrier = obj.optString("carrier");
			}
			if (!obj.isNull("accountBings")) {
				JSONArray accountBingsJ = (JSONArray) obj
						.opt("accountBings");
				if (accountBingsJ != null && accountBingsJ.length() != 0) {
					// The whole array goes to AccountBinding's parser in one call instead of
					// element by element, and its returned list is stored directly.
					List<AccountBinding> accountBindings = AccountBinding.JsonObjecttoAccountBinding(accountBingsJ);
					ap.accountBings = accountBindings;
				}
			}
			if (!obj.isNull("weightUnit")) {
				ap.weightUnit = obj.optString("weightUnit");
			}
			if (!obj.isNull("heightUnit")) {
				ap.heightUnit = obj.optString("heightUnit");
			}
			if (!obj.isNull("bpUnit")) {
				ap.bpUnit = obj.optString("bpUnit");
			}
			if (!obj.isNull("accountProfileitem")) {
				// Only "id" and the three unit keys are copied, all as strings. Any other key in
				// the incoming object is dropped, so a profile map serialized with extra entries
				// comes back smaller.
				HashMap accountProfileitem = new HashMap();
				JSONObject accountProfileitemObj = obj
						.optJSONObject("accountProfileitem");
				if (!accountProfileitemObj.isNull("id")) {
					accountProfileitem.put("id",
							accountProfileitemObj.optString("id"));
				}
				if (!accountProfileitemObj.isNull("heightUnit")) {
					accountProfileitem.put("heightUnit",
							accountProfileitemObj.optString("heightUnit"));
				}
				if (!accountProfileitemObj.isNull("bpUnit")) {
					accountProfileitem.put("bpUnit",
							accountProfileitemObj.optString("bpUnit"));
				}
				if (!accountProfileitemObj.isNull("weightUnit")) {
					accountProfileitem.put("weightUnit",
							accountProfileitemObj.optString("weightUnit"));
				}
				ap.accountProfileitem = accountProfileitem;
			}

			if (!obj.isNull("memberProfile")) {
				// Rebuilt from a fixed set of keys, each with a typed reader. Values read with
				// optDouble become Double and those read with optInt become Integer. For example,
				// a weight of 70 comes back as 70.0, while an age of 30 stays 30.
				HashMap memberProfile = new HashMap();
				JSONObject memberProfileObj = obj.optJSONObject("memberProfile");
				if (!memberProfileObj.isNull("id")) {
					memberProfile.put("id", memberProfileObj.optString("id"));
				}
				if (!memberProfileObj.isNull("age")) {
					memberProfile.put("age", memberProfileObj.optInt("age"));
				}

				if (!memberProfileObj.isNull("weight")) {
					memberProfile.put("weight", memberProfileObj.optDouble("weight"));
				}
				if (!memberProfileObj.isNull("height")) {
					memberProfile.put("height", memberProfileObj.optDouble("height"));
				}
				if (!memberProfileObj.isNull("waist")) {
					memberProfile.put("waist", memberProfileObj.optDouble("waist"));
				}

				if (!memberProfileObj.isNull("pictureBytes")) {
					memberProfile.put("pictureBytes", memberProfileObj.optString("pictureBytes"));
				}
				if (!memberProfileObj.isNull("picture")) {
					memberProfile.put("picture", memberProfileObj.optString("picture"));
				}

				if (!memberProfileObj.isNull("pictureUrl")) {
					memberProfile.put("pictureUrl", memberProfileObj.optString("pictureUrl"));
				}
				if (!memberProfileObj.isNull("weightOfBirth")) {
					memberProfile.put("weightOfBirth", memberProfileObj.optDouble("weightOfBirth"));
				}
				if (!memberProfileObj.isNull("heightOfBirth")) {
					memberProfile.put("heightOfBirth", memberProfileObj.optDouble("heightOfBirth"));
				}

				if (!memberProfileObj.isNull("fatherHeight")) {
					memberProfile.put("fatherHeight", memberProfileObj.optDouble("fatherHeight"));
				}
				if (!memberProfileObj.isNull("motherHeight")) {
					memberProfile.put("motherHeight", memberProfileObj.optDouble("motherHeight"));
				}

				if (!memberProfileObj.isNull("enableWeightGoal")) {
					memberProfile.put("enableWeightGoal", memberProfileObj.optBoolean("enableWeightGoal"));
				}

				if (!memberProfileObj.isNull("pedometerGoal")) {
					memberProfile.put("pedometerGoal", memberProfileObj.optBoolean("pedometerGoal"));
				}

				if (!memberProfileObj.isNull("weightGoal")) {
					memberProfile.put("weightGoal", memberProfileObj.optDouble("weightGoal"));
				}

				if (!memberProfileObj.isNull("weightGoalOfExpireDate")) {
					// Stored as the raw JSON value, without conversion, so it may be a string, a
					// number or a nested JSONObject depending on what the sender wrote.
					memberProfile.put("weightGoalOfExpireDate", memberProfileObj.opt("weightGoalOfExpireDate"));
				}
				if (!memberProfileObj.isNull("enableBloodPressure")) {
					memberProfile.put("enableBloodPressure", memberProfileObj.optBoolean("enableBloodPressure"));
				}
				if (!memberProfileObj.isNull("enableWeight")) {
					memberProfile.put("enableWeight", memberProfileObj.optBoolean("enableWeight"));
				}
				if (!memberProfileObj.isNull("enableBodyFat")) {
					memberProfile.put("enableBodyFat", memberProfileObj.optBoolean("enableBodyFat"));
				}
				if (!memberProfileObj.isNull("enableChildWeight")) {
					memberProfile.put("enableChildWeight", memberProfileObj.optBoolean("enableChildWeight"));
				}
				if (!memberProfileObj.isNull("enableHeight")) {
					memberProfile.put("enableHeight", memberProfileObj.optBoolean("enableHeight"));
				}
				if (!memberProfileObj.isNull("weekStart")) {
					memberProfile.put("weekStart", memberProfileObj.optInt("weekStart"));
				}
				if (!memberProfileObj.isNull("weekTargetSteps")) {
					memberProfile.put("weekTargetSteps", memberProfileObj.optInt("weekTargetSteps"));
				}
				if (!memberProfileObj.isNull("weekTargetCalories")) {
					memberProfile.put("weekTargetCalories", memberProfileObj.optDouble("weekTargetCalories"));
				}
				// Read with optInt, so a fractional distance is truncated: 5.7 becomes 5.
				if (!memberProfileObj.isNull("weekTargetDistance")) {
					memberProfile.put("weekTargetDistance", memberProfileObj.optInt("weekTargetDistance"));
				}
				if (!memberProfileObj.isNull("weekTargetExerciseAmount")) {
					// Read as a double, so a fractional amount such as 2.5 is kept.
					memberProfile.put("weekTargetExerciseAmount", memberProfileObj.optDouble("weekTargetExerciseAmount"));
				}

				if (!memberProfileObj.isNull("weightUnit")) {
					memberProfile.put("weightUnit", memberProfileObj.optString("weightUnit"));
				}
				if (!memberProfileObj.isNull("athleteActivityLevel")) {
					memberProfile.put("athleteActivityLevel", memberProfileObj.optDouble("athleteActivityLevel"));
				}
				// The map is assigned even when none of the listed keys was present, giving an
				// empty HashMap rather than null for an object with no recognized keys.
				ap.memberProfile = memberProfile;
			}

			// Fields whose keys were absent keep their defaults, so the result can hold any subset
			// of the serialized fields.
			return ap;
		}
	}
}
