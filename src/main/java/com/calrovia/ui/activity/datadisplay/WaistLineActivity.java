/*
 * Lets the user pick a waistline and sends it back in centimetres through a WaistLineEvent. The
 * caller passes the current value in centimetres with newInstance. The screen shows it in inches
 * unless the account's height unit is "m" or "cm". Tapping the row opens a two-wheel picker, and
 * each change writes the new value into the text view. OK parses that text, converts inches back
 * to centimetres, posts the event and closes.
 */
package com.calrovia.ui.activity.datadisplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.WaistLineEvent;
import com.calrovia.ui.view.picker.DoubleWheelSelectWindow;
import com.calrovia.ui.view.picker.OnScrollerChangeListener;

import de.greenrobot.event.EventBus;

public class WaistLineActivity extends BaseActivity {

	private ImageButton btnLeft, btnRight;
	private TextView tvTitle, tvWaistLine, tvWaistLineUnit;
	private Button btnCancel, btnOk;
	private RelativeLayout rlWaistLine;

	/**
	 * Intent extra key that carries the starting waistline in centimetres.
	 */
	public final static String WAISTLINE = "get_waistline";
	private double waistLine;
	/**
	 * The account's height unit; "m" or "cm" selects metric display and any other value selects
	 * inches.
	 */
	private String unit;

	public static Intent newInstance(Context context, double waistLine) {
		Intent intent = new Intent(context, WaistLineActivity.class);
		intent.putExtra(WAISTLINE, waistLine);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, the waistline defaults to 60 cm.
		waistLine = getIntent().getDoubleExtra(WAISTLINE, 60);
		unit = AppContext.ACCOUNT.heightUnit;
		initView();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_waistline;
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_waistline);
		btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnRight = (ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		rlWaistLine = (RelativeLayout) findViewById(R.id.rl_waistline);
		btnCancel = (Button) findViewById(R.id.btn_previous);
		btnOk = (Button) findViewById(R.id.btn_confirm);
		tvWaistLine = (TextView) findViewById(R.id.waistline_tv);
		tvWaistLineUnit = (TextView) findViewById(R.id.waistline_tv_unit);

		// Metric display shows only the integer part, so 72.6 appears as "72". Otherwise the value
		// is converted to inches and formatted by UnitConversionUtil.
		if(unit.equals("m") || unit.equals("cm")){
			tvWaistLineUnit.setText(R.string.unit_cen_meter);
			tvWaistLine.setText(((int)waistLine + ""));
		} else {
			tvWaistLineUnit.setText(R.string.unit_in_long);
			tvWaistLine.setText(UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateLengthUnit("cm", "inch", waistLine), 1, false));
		}

		rlWaistLine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoubleWheelSelectWindow measureWin = null;
				if(unit.equals("m") || unit.equals("cm")){
					measureWin = new DoubleWheelSelectWindow(WaistLineActivity.this, LayoutInflater.from(WaistLineActivity.this), "cm");
				} else {
					measureWin = new DoubleWheelSelectWindow(WaistLineActivity.this, LayoutInflater.from(WaistLineActivity.this), "inch");
				}
				// The picker starts from the text on screen. Its listener writes each change back
				// into that text, so the text view holds the value that OK will read.
				measureWin.setValue(tvWaistLine.getText().toString());
				measureWin.setOutsideTouchable(true);
				measureWin.setBackgroundDrawable(new PaintDrawable(0xFFFFFF));
				measureWin.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				measureWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {
					@Override
					public void change(String value) {
						tvWaistLine.setText(value);
					}
				});
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The shown text is parsed, and in inch mode it is converted back so the event
				// always carries centimetres.
				double waistLine = Double.valueOf(tvWaistLine.getText().toString());
				if(!unit.equals("m") && !unit.equals("cm")){
					waistLine = UnitConversionUtil.translateLengthUnit("inch", "cm", waistLine);
				}
				EventBus.getDefault().post(new WaistLineEvent(waistLine));
				finish();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes without posting, so the caller's value stays unchanged.
				finish();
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

}
