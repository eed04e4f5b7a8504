/*
 * Starts device pairing from a single Bluetooth image. When PlatformManager reports BLE as off, it
 * asks the system to turn Bluetooth on and waits for the answer in onActivityResult. Once BLE is
 * on, by either route, it opens PairBleDeviceActivity and closes itself. The title bar shows the
 * add-device text, and only the left back button is active.
 */
package com.calrovia.ui.activity.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.activity.custom.BaseActivity;

/**
* 选择设备界面
*/
public class AddDeviceActivity extends BaseActivity{
	private PlatformManager platformManager;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private TextView tvTitle;

	/**
	 * Request code that onActivityResult matches to recognise the answer to the enable-Bluetooth
	 * prompt.
	 */
	private int REQUEST_BLE = 0X1;

	private ImageView ivBluetooth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformManager = PlatformManager.getInstance();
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
		return R.layout.activity_select_devices;
	}
	private void initView(){
		tvTitle=(TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_add_device);
		btnLeft=(ImageButton) findViewById(R.id.bt_left);
		btnRight=(ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		ivBluetooth = (ImageView) findViewById(R.id.bt_device);
		ivBluetooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With Bluetooth off, ACTION_REQUEST_ENABLE shows the system prompt and this
				// screen stays open, so onActivityResult can go on to pairing.
				if (platformManager.isOpenBle()==false){
					Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(mIntent,REQUEST_BLE);
					return;
				}else{
					Intent intent = new Intent(AddDeviceActivity.this, PairBleDeviceActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted prompt moves on; a refusal (RESULT_CANCELED) leaves the user on this
		// screen to tap again.
		if (requestCode == REQUEST_BLE && resultCode == Activity.RESULT_OK) {

			Intent intent =new Intent(AddDeviceActivity.this,PairBleDeviceActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
