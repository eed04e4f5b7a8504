/*
 * Lets the user pick which member a device's user slot (userNo) belongs to, then rewrites the
 * device binding through PlatformManager and closes. onCreate builds the candidate list: the
 * member currently in the slot comes first, if there is one. After it come members not yet bound
 * to this device, or, for device type "04", members without a pedometer binding. A tap on a row
 * unbinds, moves or creates a binding, depending on whether the slot already had a member and
 * which row was chosen. Only BLE_A2 devices are handled.
 */
package com.calrovia.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.BindUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
* 绑定新用户界面
*/
public class BindUserActivity extends BaseActivity{
	/**
	 * Extra holding the member id currently bound to the slot; it is blank when the slot is free.
	 */
	public static final String BIND_USER_ID = "bind_user_name";
	public static final String USER_NO = "user_no";
	public static final String DEVICE_ID = "device_id";
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private TextView tvTitle;
	private PlatformManager platformManager;
	private ListView listView;
	private List<Member> unbindMembers;
	private BindUserAdapter adapter;
	private String userId;
	private int userNo;
	private String deviceId;

	public static Intent newInstance(Context context, String deviceId, String userId, int userNo) {
		Intent intent = new Intent(context, BindUserActivity.class);
		intent.putExtra(BIND_USER_ID, userId);
		intent.putExtra(DEVICE_ID, deviceId);
		intent.putExtra(USER_NO, userNo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getStringExtra(BIND_USER_ID);
		deviceId = intent.getStringExtra(DEVICE_ID);
		userNo = intent.getIntExtra(USER_NO, 0);
		platformManager = PlatformManager.getInstance();
		unbindMembers = new ArrayList<>();
		// Putting the current member at index 0 is what lets the click handler treat position 0 as
		// this slot's own member.
		if (StringUtils.isNotBlank(userId)) {
			Member member = platformManager.getMember(userId);
			unbindMembers.add(member);
		}
		Device device = platformManager.getDeviceById(deviceId);
		List<Member> members;
		if (device.deviceType.equals("04")) {
			members = platformManager.getUnbindPedometerMembers();
		} else {
			members = platformManager.getUnbindMembers(deviceId);
		}
		if (members != null && members.size() > 0) {
			unbindMembers.addAll(members);
		}
		adapter = new BindUserAdapter(this, userId, unbindMembers);
		initView();
	}
	/**
	 * 设置actionbar是否显示
	 * @return boolean
	 */
	@Override
	protected boolean setActionBar() {
		return true;
	}
	/**
	 * 设置视图
	 * @return int
	 */
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_bind_device_user;
	}
	private void initView(){
		tvTitle=(TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_bind_user);
		btnLeft=(ImageButton) findViewById(R.id.bt_left);
		btnRight=(ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_user);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Device device = platformManager.getDeviceById(deviceId);
				if (device == null) {
					showToastShort("No Device");
				}else{
					if(device.communicationType == Device.D_BLE_A2){
						if(StringUtils.isNotBlank(userId)){
							// Tapping the slot's own member clears the slot: the binding is
							// removed and nothing replaces it.
							if(position == 0){
								platformManager.unBindDevice(userId, deviceId, userNo);
							}else{
								// Reassignment takes the existing binding, switches its memberId,
								// removes the old record and stores the changed one, so its other
								// fields carry over.
								DeviceBinding binding = platformManager.getDeviceBinding(AppContext.ACCOUNT.id, userId, deviceId, userNo);
								binding.memberId = unbindMembers.get(position).id;
								platformManager.unBindDevice(userId, deviceId, userNo);
								platformManager.addBinding(binding);
							}
						}else{
							// A free slot uses the device's placeholder binding as a template, the
							// one held under member "unknown" with userNo 0. It gets the chosen
							// member, this slot number and a fresh id, so it is stored as a new
							// record.
							DeviceBinding binding = platformManager.getDeviceBinding(AppContext.ACCOUNT.id, "unknown", deviceId, 0);
							binding.memberId = unbindMembers.get(position).id;
							binding.userNo = userNo;
							binding.id = Tools.generateId();
							platformManager.addBinding(binding);
						}
					}else{
						showToastShort("暂不支持该设备");
					}
					// Finishing here returns to ChooseUserActivity, whose onResume reloads the
					// slot bindings.
					finish();
				}
			}
		});
	}
}
