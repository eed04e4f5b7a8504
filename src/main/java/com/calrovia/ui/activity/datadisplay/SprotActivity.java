/*
 * Hosts the sport screen and switches one container between a chart fragment and a list fragment.
 * Each fragment is added under its own tag so it can be found again after the activity is
 * recreated. onCreate either recovers the fragments by tag or adds the chart. isChart records
 * which fragment is visible. changeFragment hides the visible fragment and shows the other one,
 * adding it on first use, inside one transaction, and swaps the toggle button's icon to match.
 */
package com.calrovia.ui.activity.datadisplay;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.fragment.datadisplay.SportChartFragment;
import com.calrovia.ui.fragment.datadisplay.SportListFragment;

public class SprotActivity extends BaseActivity {
	private ImageButton btnBarLeft1, btnBarLeft2, btnBarRight;
	private TextView tvTitle;

	private SportChartFragment sportChartFragment;
	private SportListFragment sportListFragment;
	/**
	 * True while the chart is visible; it decides which way changeFragment switches.
	 */
	private boolean isChart;

	private static final String TAG_CHART = "sport_chart";
	private static final String TAG_LIST = "sport_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager brings back the fragments that were added. Finding
		// them by tag keeps a second copy from being added.
		if (savedInstanceState != null) {
			sportChartFragment = (SportChartFragment) getFragmentManager().findFragmentByTag(TAG_CHART);
			sportListFragment = (SportListFragment) getFragmentManager().findFragmentByTag(TAG_LIST);
		}
		if (sportChartFragment == null && sportListFragment == null) {
			// 创建图表视图
			sportChartFragment = new SportChartFragment();
			isChart = true;
			getFragmentManager().beginTransaction().add(R.id.content_frame, sportChartFragment, TAG_CHART).commit();
		} else {
			// The chart counts as visible unless the list exists and is not hidden.
			isChart = sportListFragment == null || sportListFragment.isHidden();
		}
		initView();
		// In list mode the toggle button gets the same icon that changeFragment sets when it
		// switches to the list.
		if (!isChart) {
			btnBarLeft2.setBackgroundResource(R.drawable.selector_btn_menu);
		}
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_content;
	}

	private void initView() {
		btnBarLeft1 = (ImageButton) findViewById(R.id.bt_left);
		btnBarLeft2 = (ImageButton) findViewById(R.id.bt_left2);
		btnBarRight = (ImageButton) findViewById(R.id.bt_right);
		btnBarRight.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_activity);

		btnBarLeft1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnBarLeft2.setVisibility(View.VISIBLE);
		btnBarLeft2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeFragment();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void changeFragment() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The hide and the show or add share one transaction, so the switch happens in a single
		// commit. The list is created only on the first switch and is reused afterwards.
		if (isChart) {
			btnBarLeft2.setBackgroundResource(R.drawable.selector_btn_menu);
			if (sportChartFragment != null) {
				transaction.hide(sportChartFragment);
			}
			if (sportListFragment == null) {
				// 创建列表视图
				sportListFragment = new SportListFragment();
				transaction.add(R.id.content_frame, sportListFragment, TAG_LIST);
			} else {
				transaction.show(sportListFragment);
			}
		} else {
			btnBarLeft2.setBackgroundResource(R.drawable.selector_detail_list);
			if (sportListFragment != null) {
				transaction.hide(sportListFragment);
			}
			if (sportChartFragment == null) {
				// 创建图表视图
				sportChartFragment = new SportChartFragment();
				transaction.add(R.id.content_frame, sportChartFragment, TAG_CHART);
			} else {
				transaction.show(sportChartFragment);
			}
		}
		// The flag is flipped before the commit so that the next tap switches back the other way.
		isChart = !isChart;
		transaction.commit();
	}
}
