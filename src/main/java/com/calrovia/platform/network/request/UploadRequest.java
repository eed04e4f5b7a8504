/*
 * Assembles one upload payload from an account and ten lists of related beans. The account section
 * is always written, with the account bindings nested inside it. Each of the other nine lists is
 * converted element by element through its own request class and stored as an array only when it
 * is non-empty. Missing data therefore means a missing key rather than an empty array. Weight
 * records go through WeightRecordRequest, so they carry its key names.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.Bmirecord;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.WeightRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadRequest {
	
	
	
	public JSONObject toJsonObject(Account account,List<AccountBinding> accounts,List<Member> members,List<Device> devices,List<DeviceBinding> deviceBindings,
			List<WeightRecord> weightRecords, List<BPRecord> bpRecords, List<HeightRecord> heightRecords,List<Bmirecord> bmiRecords,
			List<PedometerRecord> pedometerRecords,List<MemberGoal> memberGoals)
	{
		JSONObject obj = new JSONObject();
		
		try {
			// A null account still produces an account key, because AccountRequest catches the
			// failure and returns an empty object.
			obj.put("account", new AccountRequest().toJsonObject(account,accounts));
			
			if(members != null && members.size()>0)
			{
				JSONArray memberArr = new JSONArray();
				for(Member m : members)
				{
					// A fresh converter is created per element, so MemberRequest's public profile
					// field is never shared between members.
					memberArr.put(new MemberRequest().toJsonObject(m));
				}
				obj.put("member", memberArr);
				
			}
			
			if(devices != null && devices.size()>0)
			{
				JSONArray deviceArr = new JSONArray();
				// Each element converter catches its own exceptions, so a null element becomes an
				// empty object in its array instead of ending the loop.
				for(Device d : devices)
				{
					deviceArr.put(new DeviceRequest().toJsonObject(d));
					
				}
				obj.put("devices", deviceArr);
			}
			
			if(deviceBindings != null && deviceBindings.size()>0)
			{
				JSONArray deviceBindArr = new JSONArray();  
				for(DeviceBinding deb:deviceBindings)
				{
					deviceBindArr.put(new DeviceBindingRequest().toJsonObject(deb));
				}
				obj.put("deviceBinding", deviceBindArr);
			}
			
			if(weightRecords != null && weightRecords.size()>0)
			{
				JSONArray weightArr = new JSONArray();
				for(WeightRecord w : weightRecords)
				{
					weightArr.put(new WeightRecordRequest().toJsonObject(w));
				}
				
				obj.put("weightRecords", weightArr);
				
			}
			if(bpRecords != null && bpRecords.size()>0)
			{
				JSONArray bpArr = new JSONArray();
				for(BPRecord bp : bpRecords)
				{
					bpArr.put(new BPRecordRequest().toJsonObject(bp));
				}
				obj.put("bpRecords", bpArr);
			}
			
			if(heightRecords != null && heightRecords.size()>0)
			{
				JSONArray heightArr = new JSONArray();
				
				for(HeightRecord hr : heightRecords)
				{
					heightArr.put(new HeightRecordRequest().toJsonObject(hr));
				}
				
				obj.put("heightRecords",heightArr);
			}
			
			if(bmiRecords != null && bmiRecords.size()>0)
			{
				JSONArray bmiArr = new JSONArray();
				
				for(Bmirecord bmi : bmiRecords)
				{
					bmiArr.put(new BmirecordRequest().toJsonObject(bmi));
				}
				
				// BMI records use BmirecordRequest, which omits measurementDate when it is null
				// instead of sending the current time.
				obj.put("bmiRecords", bmiArr);
			}
			
			if(pedometerRecords != null && pedometerRecords.size()>0)
			{
				JSONArray pedArr = new JSONArray();
				
				for(PedometerRecord pr : pedometerRecords)
				{
					pedArr.put(new PedometerRecordRequest().toJsonObject(pr));
				}
				obj.put("pedometerRecords", pedArr);
			}
			
			if(memberGoals != null && memberGoals.size()>0)
			{
				JSONArray memartArr = new JSONArray();
				
				for(MemberGoal mGoal : memberGoals)
				{
					memartArr.put(new MemberGoalRequest().toJsonObject(mGoal));
				}
				obj.put("memberGoals", memartArr);
			}
		} catch (Exception e) {
		}
		
		
		// Any exception escaping a converter skips the remaining sections, and the object is
		// returned with the sections written so far.
		return obj;
	}

	
	
}
