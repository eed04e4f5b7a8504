/*
 * Confirms that a device was added and names it from the device_name string array. It offers two
 * ways on: add another device, which reopens AddDeviceActivity, or finish. Callers build the
 * launch intent with newInstance, so the device type travels under DEVICE_TYPE.
 */
package com.calrovia.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.ui.activity.custom.BaseActivity;

/**
* 添加设备成功界面
*/
public class AddSuccessActivity extends BaseActivity{
	public static final String DEVICE_TYPE = "device_type";

	/**
	 * deviceType is the numeric device code that onCreate reads back to pick the device's display
	 * name.
	 */
	public static Intent newInstance(Context context,int deviceType){
		Intent intent=new Intent(context, AddSuccessActivity.class);
		intent.putExtra(DEVICE_TYPE, deviceType);

		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int deviceType = getIntent().getIntExtra(DEVICE_TYPE, 0);
		TextView tvTitle=(TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.finish);
		ImageButton btnLeft=(ImageButton) findViewById(R.id.bt_left);
		ImageButton btnRight=(ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		String[] deviceNames = getResources().getStringArray(R.array.device_name);
		// The type is 1-based: type 1 takes the first array entry and type 4 the fourth, so it
		// must lie between 1 and the array length.
		String name = deviceNames[deviceType - 1];
		TextView tvDevice = (TextView) findViewById(R.id.tv_add_success);
		tvDevice.setText(getString(R.string.add_success_tip, name));
		Button btnContinue = (Button) findViewById(R.id.btn_add_more);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing here returns the flow to the start of device adding instead of leaving
				// this success screen under it.
				startActivity(new Intent(AddSuccessActivity.this, AddDeviceActivity.class));
				finish();
			}
		});
		Button btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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
		return R.layout.activity_add_device_success;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
