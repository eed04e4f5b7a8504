/*
 * Lets the user choose weight, height and blood-pressure units for the shared account in
 * AppContext.ACCOUNT. onCreate takes that account and initView checks one radio button per pair
 * from its current unit strings. The left title button saves: it writes the checked choices into
 * the account, passes them to PlatformManager, posts a TipCallBackEvent and closes. The system
 * back key closes without saving.
 */
package com.calrovia.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.TipCallBackEvent;

import de.greenrobot.event.EventBus;

public class SetUnitActivity extends BaseActivity {

	private TextView tvTitle;
	private ImageButton btnLeft, btnRight;

	private RadioButton rbKg, rbLb, rbM, rbFt, rbHg, rbKPa;

	/**
	 * Holds the same object as AppContext.ACCOUNT, so the click handler's edits change the shared
	 * account directly.
	 */
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = AppContext.ACCOUNT;
		initView();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_unit_layout;
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.menu_unit);
		btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnRight = (ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);

		rbKg = (RadioButton) findViewById(R.id.kg_rb);
		rbLb = (RadioButton) findViewById(R.id.lb_rb);

		rbM = (RadioButton) findViewById(R.id.m_rb);
		rbFt = (RadioButton) findViewById(R.id.ft_rb);

		rbHg = (RadioButton) findViewById(R.id.mmHg_rb);
		rbKPa = (RadioButton) findViewById(R.id.kPa_rb);

		// Any value other than exactly "kg" checks lb; height and blood pressure below fall back
		// the same way.
		if (account.weightUnit.equals("kg")) {
			rbKg.setChecked(true);
		} else {
			rbLb.setChecked(true);
		}
		if (account.heightUnit.equals("m")) {
			rbM.setChecked(true);
		} else {
			rbFt.setChecked(true);
		}
		if (account.bpUnit.equals("mmHg")) {
			rbHg.setChecked(true);
		} else {
			rbKPa.setChecked(true);
		}

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first button of each pair is read, so each result is always one of its
				// two unit strings.
				account.weightUnit = rbKg.isChecked() ? "kg" : "lb";
				account.heightUnit = rbM.isChecked() ? "m" : "ft";
				account.bpUnit = rbHg.isChecked() ? "mmHg" : "kPa";
				// The units go to PlatformManager in bp, height, weight order, not the order they
				// were assigned above.
				PlatformManager.getInstance().changeAccountProfile(account.id, account.bpUnit, account.heightUnit,
						account.weightUnit);

				EventBus.getDefault().post(new TipCallBackEvent(105, 0));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
