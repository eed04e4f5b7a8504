/*
 * Builds the home screen for the current member. refreshPage reads that member's saved tile order
 * and visibility from shared preferences and inflates up to four summary tiles (weight, blood
 * pressure, steps, sleep) into fixed slots. It records them in viewMap and sharePage, wires taps
 * to detail screens, and then refreshData fills each tile from PlatformManager queries. EventBus
 * events either flag the layout for a rebuild on the next onResume or refresh single tiles when
 * data or unit settings change. Sharing snapshots each tile in sharePage order on a worker thread,
 * and myHandler then opens the share screen on the main thread.
 */
package com.calrovia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.AccessSharedPreferences;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.MainPageEditActivity;
import com.calrovia.ui.activity.MainPageShareActivity;
import com.calrovia.ui.activity.datadisplay.BloodPressureActivity;
import com.calrovia.ui.activity.datadisplay.SleepActivity;
import com.calrovia.ui.activity.datadisplay.SprotActivity;
import com.calrovia.ui.activity.datadisplay.WeightActivity;
import com.calrovia.ui.event.GoalEvent;
import com.calrovia.ui.event.ModifyPageEvent;
import com.calrovia.ui.event.TipCallBackEvent;
import com.calrovia.ui.tools.DialogUtils;
import com.calrovia.ui.tools.UIBitmapTool;
import com.calrovia.ui.view.MDashboard;
import com.calrovia.ui.view.MPedometerCircularDashboard;
import com.calrovia.ui.view.MSleepCircularDashboard;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPageFragment extends Fragment {

	/**
	 * Root view inflated once in onCreateView and reused by onResume, so a rebuild refills the
	 * same slot containers.
	 */
	private View globalView;
	private ImageView ivUserPic;
	private TextView tvUserName;

	/**
	 * Indexed by Calendar.MONTH (0 to 11) in getDateTitle, so the month_name array needs twelve
	 * entries in calendar order.
	 */
	private String[] monthName;

	public static final String WEIGHT_VIEW = "weight_view";
	public static final String BLOOD_VIEW = "blood_view";
	public static final String ACTIVITY_VIEW = "activity_view";
	public static final String SLEEP_VIEW = "sleep_view";
	/**
	 * The preference key is member.id plus this suffix; member id 7 gives "7mainpage_save". Its
	 * value is a comma-separated list of tile keys, one per slot.
	 */
	public static final String MAINPAGE_SAVE = "mainpage_save";
	/**
	 * The paired preference holds a comma-separated "show"/"hide" entry per slot, matched by
	 * position to the saved tile list.
	 */
	public static final String MAINPAGE_STATS = "mainapge_stats";
	public static final String STATS_SHOW = "show";
	public static final String STATS_HIDE = "hide";
	private Account account;
	public final String MEMBER = "member";
	private Member currentMember;

	private PlatformManager platformManager;

	/**
	 * Maps each tile key to its inflated view, for tiles placed on the page only. Event handlers
	 * look tiles up here and skip keys that are absent.
	 */
	private Map<String, View> viewMap;

	/**
	 * Slot containers in display order; slot i receives the i-th saved tile key.
	 */
	private int[] layoutIds = new int[] { R.id.home_item1, R.id.home_item2, R.id.home_item3, R.id.home_item4 };

	/**
	 * Set by ModifyPageEvent and consumed by onResume, so the page is rebuilt only after the
	 * layout was edited.
	 */
	private boolean isPageChange = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are snapshots of the AppContext globals. account is replaced later when
		// onEventMainThread reloads it. currentMember.id is read by refreshPage and every tile
		// refresh, so a member must be set before the view is created.
		account = AppContext.ACCOUNT;
		currentMember = AppContext.CURRENT_MEMBER;
		platformManager = PlatformManager.getInstance();
		monthName = getResources().getStringArray(R.array.month_name);
		viewMap = new HashMap<String, View>();
		// Registration lasts from onCreate to onDestroy, so events still arrive while the fragment
		// is stopped; that is how a ModifyPageEvent can flag a rebuild before onResume.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		globalView = inflater.inflate(R.layout.main_page_fragment, null);
		ivUserPic = (ImageView) globalView.findViewById(R.id.user_pic_iv);
		tvUserName = (TextView) globalView.findViewById(R.id.user_name);
		if (currentMember != null) {

			// When the member has no stored picture path, a default image chosen from age and sex
			// is shown.
			String url = BitmapUtils.getMemberPic(getActivity(), currentMember);
			if (StringUtils.isNotBlank(url)) {
				ivUserPic.setImageURI(Uri.parse(url));
			} else {
				ivUserPic.setImageResource(UIBitmapTool.getMemberDefaultPicture(currentMember.age, currentMember.sex));
			}

			tvUserName.setText(currentMember.name);
		}
		// Tiles are built on every view creation, whatever isPageChange holds.
		refreshPage(globalView, currentMember);
		return globalView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 没有更改主界面模块的时候，不需要刷新
		if (isPageChange) {
			refreshPage(globalView, currentMember);
			// The flag is reset after the rebuild so later resumes skip the work.
			isPageChange = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The share flow shows a loading dialog that myHandler dismisses; dismissing here covers a
		// fragment destroyed before that message arrives.
		DialogUtils.dismissLoading();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Example: saved items "sleep_view,weight_view" with stats "show,hide" put the sleep tile in
	 * slot 0. Slot 1 is hidden by its stat, and slots 2 and 3 are hidden because their index
	 * passes the item count. An empty saved layout falls through to the default branch, which
	 * shows all four tiles.
	 */
	private void refreshPage(View view, Member member) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		String memberItem = member.id + MAINPAGE_SAVE;
		String memberStat = member.id + MAINPAGE_STATS;
		String pageItems = AccessSharedPreferences.readProperty(getActivity(), memberItem, "");
		// Clearing prevents tiles from an earlier layout from being refreshed, clicked or shared
		// after a rebuild.
		viewMap.clear();
		if (StringUtils.isNotBlank(pageItems)) {
			String[] pageItem = pageItems.split(",");
			String[] pageShow = AccessSharedPreferences.readProperty(getActivity(), memberStat, "").split(",");
			// sharePage is emptied and refilled in slot order, which fixes the order of the shared
			// screenshots.
			sharePage.removeAll(sharePage);
			for (int i = 0; i < layoutIds.length; i++) {
				if (i < pageItem.length && pageShow[i].equals(STATS_SHOW)) {
					LinearLayout layout = (LinearLayout) view.findViewById(layoutIds[i]);
					layout.setVisibility(View.VISIBLE);
					// Old children are removed so a rebuild on resume replaces the tile instead of
					// stacking a second one.
					layout.removeAllViews();
					// An unrecognised key leaves its slot visible but empty and adds nothing to
					// viewMap or sharePage.
					if (pageItem[i].equals(WEIGHT_VIEW)) {
						View mView = inflater.inflate(R.layout.home_weight_fatmass, null);
						layout.addView(mView);
						viewMap.put(WEIGHT_VIEW, mView);
						sharePage.add(WEIGHT_VIEW);
					} else if (pageItem[i].equals(BLOOD_VIEW)) {
						View mView = inflater.inflate(R.layout.home_blood_item, null);
						layout.addView(mView);
						viewMap.put(BLOOD_VIEW, mView);
						sharePage.add(BLOOD_VIEW);
					} else if (pageItem[i].equals(ACTIVITY_VIEW)) {
						View mView = inflater.inflate(R.layout.home_activity_item, null);
						layout.addView(mView);
						viewMap.put(ACTIVITY_VIEW, mView);
						sharePage.add(ACTIVITY_VIEW);
					} else if (pageItem[i].equals(SLEEP_VIEW)) {
						View mView = inflater.inflate(R.layout.home_sleep_tracker_item, null);
						layout.addView(mView);
						viewMap.put(SLEEP_VIEW, mView);
						sharePage.add(SLEEP_VIEW);
					}
				} else {
					LinearLayout layout = (LinearLayout) view.findViewById(layoutIds[i]);
					layout.setVisibility(View.GONE);
				}
			}
		} else {
			sharePage.removeAll(sharePage);
			// Default layout: the four tiles go to slots 0 to 3 in the fixed order weight, blood,
			// activity, sleep. Index i of pageNames pairs with index i of layoutIds.
			viewMap.put(WEIGHT_VIEW, inflater.inflate(R.layout.home_weight_fatmass, null));
			sharePage.add(WEIGHT_VIEW);
			viewMap.put(BLOOD_VIEW, inflater.inflate(R.layout.home_blood_item, null));
			sharePage.add(BLOOD_VIEW);
			viewMap.put(ACTIVITY_VIEW, inflater.inflate(R.layout.home_activity_item, null));
			sharePage.add(ACTIVITY_VIEW);
			viewMap.put(SLEEP_VIEW, inflater.inflate(R.layout.home_sleep_tracker_item, null));
			sharePage.add(SLEEP_VIEW);
			String[] pageNames = new String[] { WEIGHT_VIEW, BLOOD_VIEW, ACTIVITY_VIEW, SLEEP_VIEW };
			for (int i = 0; i < layoutIds.length; i++) {
				LinearLayout layout = (LinearLayout) view.findViewById(layoutIds[i]);
				layout.setVisibility(View.VISIBLE);
				layout.addView(viewMap.get(pageNames[i]));
			}
		}

		// Each tile opens its matching detail activity when tapped.
		for (Map.Entry<String, View> viewEntry : viewMap.entrySet()) {
			if (viewEntry.getKey().equals(WEIGHT_VIEW)) {
				viewEntry.getValue().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), WeightActivity.class));
					}
				});
			} else if (viewEntry.getKey().equals(BLOOD_VIEW)) {
				viewEntry.getValue().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), BloodPressureActivity.class));
					}
				});
			} else if (viewEntry.getKey().equals(ACTIVITY_VIEW)) {
				viewEntry.getValue().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), SprotActivity.class));
					}
				});
			} else if (viewEntry.getKey().equals(SLEEP_VIEW)) {
				viewEntry.getValue().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), SleepActivity.class));
					}
				});
			}
		}

		view.findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showLoadingDialog(getActivity());
				// Screenshots are taken on a worker thread by runable, and the resulting paths
				// come back through myHandler.
				new Thread(runable).start();
			}
		});

		view.findViewById(R.id.btn_edit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MainPageEditActivity.class));
			}
		});

		// Data is filled last, once the tiles exist and are registered in viewMap.
		refreshData(viewMap);
	}

	/**
	 * Dispatches by tile key, so only tiles actually placed on the page trigger database queries.
	 */
	private void refreshData(Map<String, View> mViewMap) {

		for (Map.Entry<String, View> viewEntry : mViewMap.entrySet()) {
			if (viewEntry.getKey().equals(WEIGHT_VIEW)) {
				refreshWeightView(viewEntry.getValue());
			} else if (viewEntry.getKey().equals(BLOOD_VIEW)) {
				refreshBPView(viewEntry.getValue());
			} else if (viewEntry.getKey().equals(ACTIVITY_VIEW)) {
				refreshActivityView(viewEntry.getValue());
			} else if (viewEntry.getKey().equals(SLEEP_VIEW)) {
				refreshSleepView(viewEntry.getValue());
			}
		}
	}

	/**
	 * The latest weight is stored in kg and converted to the account's unit with one decimal.
	 * Without a record, the number shows "0.0" and the gauge gets 0.0. The chart always shows
	 * recent weights from getData.
	 */
	private void refreshWeightView(View view) {
		TextView tvDate = (TextView) view.findViewById(R.id.weight_time_tv);
		TextView tvWeight = (TextView) view.findViewById(R.id.weight_number_tv);
		TextView tvUnit = (TextView) view.findViewById(R.id.weight_unit_tv);
		LineChart weightChart = (LineChart) view.findViewById(R.id.weight_chart);
		MDashboard dashboard = (MDashboard) view.findViewById(R.id.home_round_background_rlt);
		WeightRecord record = platformManager.getLastWeightRecordByMemberId(currentMember.id);

		if (record != null) {
			tvDate.setText(TimeTool.DateToString(record.measurementDate, TimeTool.TIME_TYPE_HM));
			tvWeight.setText(UnitConversionUtil.matchingNumericFormat(
					UnitConversionUtil.translateUnit("kg", account.weightUnit, record.weight), 1, false));
			// The gauge receives the stored kg value and the member's height, not the converted
			// display value, so the chosen unit does not change the gauge.
			dashboard.setType(MDashboard.EUROPEAN_WIGHT, record.weight, currentMember.height);

		} else {
			tvDate.setText("");
			tvWeight.setText("0.0");
			dashboard.setType(MDashboard.EUROPEAN_WIGHT, 0.0, currentMember.height);
		}

		tvUnit.setText(account.weightUnit);
		setupChart(weightChart, getData("weight_view"));
	}

	/**
	 * Pressures are stored in mmHg. When the account unit is mmHg they are shown with no decimals,
	 * for example "120/80"; any other unit is converted and shown with one decimal. The gauge
	 * always gets the raw mmHg pair.
	 */
	private void refreshBPView(View view) {
		TextView tvDate = (TextView) view.findViewById(R.id.weight_time_tv);
		TextView tvBP = (TextView) view.findViewById(R.id.bp_number_tv);
		TextView tvUnit = (TextView) view.findViewById(R.id.bp_unit_tv);
		MDashboard dashboard = (MDashboard) view.findViewById(R.id.home_round_background_rlt);
		LineChart bpChart = (LineChart) view.findViewById(R.id.bp_chart);
		BPRecord record = platformManager.getLastBPRByMemberId(currentMember.id);

		if (record != null) {
			String sys, dia;
			if("mmHg".equalsIgnoreCase(account.bpUnit))
			{
				sys =  UnitConversionUtil.matchingNumericFormat(
						UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
								record.systolicPressure), 0,true);
				dia = UnitConversionUtil.matchingNumericFormat(
						UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
								record.diastolicPressure), 0,true);
			}else{
				sys = UnitConversionUtil.matchingNumericFormat(
						UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
								record.systolicPressure), 1,false);
				dia = UnitConversionUtil.matchingNumericFormat(
						UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
								record.diastolicPressure), 1,false);
			}
			
			tvDate.setText(TimeTool.DateToString(record.measurementDate, TimeTool.TIME_TYPE_HM));
			tvBP.setText(sys + "/" + dia);
			dashboard.setType(MDashboard.EUROPEAN_BLOOD_PRESSURE, record.systolicPressure, record.diastolicPressure);
		} else {
			tvBP.setText("0/0");
			dashboard.setType(MDashboard.EUROPEAN_BLOOD_PRESSURE, 0.0, 0.0);
		}
		tvUnit.setText(account.bpUnit);
		// The trend line plots the heartRate field of recent BP records, as built in getData.
		setupChart(bpChart, getData("blood_view"));
	}

	/**
	 * Steps come from the week starting at getFirstSecondInWeek(now). The title shows that week's
	 * range, calories have two decimals, and distance is converted from metres to km with two
	 * decimals. The gauge maximum is the member's goal, or 42000 when no goal is found.
	 */
	private void refreshActivityView(View view) {
		DBStepInfoDetail dbStepInfoDetail = platformManager.getDbStepInfoDetail(currentMember.id,
				TimeUtil.getFirstSecondInWeek(System.currentTimeMillis()), 2);
		MemberGoal memberGoal = platformManager.getLastMemberGoalBeforeTime(currentMember.id,
				System.currentTimeMillis(), 1, 2);
		TextView tvDate = (TextView) view.findViewById(R.id.home_sport_time_tv);
		TextView tvStep = (TextView) view.findViewById(R.id.home_activity_roundNum_tv);
		TextView tvCal = (TextView) view.findViewById(R.id.home_sport_cal1_tv);
		TextView tvDistance = (TextView) view.findViewById(R.id.home_sport_dis1_tv);

		MPedometerCircularDashboard dashboard = (MPedometerCircularDashboard) view
				.findViewById(R.id.home_round_background_rlt);
		if (dbStepInfoDetail != null) {
			tvDate.setText(getDateTitle(dbStepInfoDetail.marTime));
			tvStep.setText(dbStepInfoDetail.allSteps + "");
			tvCal.setText(UnitConversionUtil.matchingNumericFormat(dbStepInfoDetail.allCalories, 2, false));
			tvDistance.setText(UnitConversionUtil.matchingNumericFormat(
					UnitConversionUtil.translateLengthUnit("m", "km", dbStepInfoDetail.allDistance), 2, false));
			dashboard.setProgress(dbStepInfoDetail.allSteps);
		} else {

			tvDate.setText(getDateTitle(System.currentTimeMillis()));
			tvStep.setText("0");
			tvCal.setText("0.0");
			tvDistance.setText("0.0");
			dashboard.setProgress(0);
		}

		if (memberGoal != null) {
			dashboard.setMax(memberGoal.goal);
		} else {
			dashboard.setMax(42000);
		}
	}

	/**
	 * The goal is in minutes: the default 480 displays a target of "8" via goal / 60. Only the
	 * first detail recorded between the start of today and now is shown; its deepSleep plus
	 * somnolence makes the total, so 450 shows "7" h "30" min.
	 */
	private void refreshSleepView(View view) {
		MemberGoal memberGoal = platformManager.getLastMemberGoalBeforeTime(currentMember.id,
				System.currentTimeMillis(), 2, 1);
		TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
		TextView tvTarget = (TextView) view.findViewById(R.id.hsti_tv_target_hour);
		TextView tvTotalHour = (TextView) view.findViewById(R.id.hsti_tv_total_hour);
		TextView tvTotalMin = (TextView) view.findViewById(R.id.hsti_tv_total_min);
		TextView tvPercent = (TextView) view.findViewById(R.id.hsti_tv_percentage);
		MSleepCircularDashboard dashboard = (MSleepCircularDashboard) view.findViewById(R.id.home_round_background_rlt);

		int goal;
		if (memberGoal == null) {
			goal = 480;
		} else {
			goal = memberGoal.goal;
		}
		tvTarget.setText(goal / 60 + "");
		dashboard.setMax(goal);

		List<DBSleepInfoDetail> sleepInfoDetails = platformManager.getSleepInfoDetail(
				TimeUtil.getFirstSecondInDay(System.currentTimeMillis()), System.currentTimeMillis(),
				currentMember.id, 2);

		if (sleepInfoDetails != null && sleepInfoDetails.size() > 0) {
			DBSleepInfoDetail detail = sleepInfoDetails.get(0);
			tvDate.setText(TimeTool.DateToString(new Date(detail.marTime), TimeTool.TIME_TYPE_YMD, getActivity()));
			int totalSleep = detail.deepSleep + detail.somnolence;
			tvTotalHour.setText(totalSleep / 60 + "");
			tvTotalMin.setText(totalSleep % 60 + "");
			dashboard.setProgress(totalSleep);
			// Example: 450 minutes against a goal of 480 gives 0.9375 × 100 = 93.75, shown as
			// "94". With a goal of 0 the divisor becomes totalSleep, giving 100. If both are 0 the
			// result is NaN, which Math.round turns into 0.
			tvPercent.setText(Math.round(((float) totalSleep / (goal == 0 ? totalSleep : goal)) * 100) + "");
		} else {
			tvDate.setText("");
			tvTotalHour.setText("0");
			tvTotalMin.setText("0");
			tvPercent.setText("0");
			dashboard.setProgress(0.0f);
		}
	}

	/**
	 * Turns the chart into a static sparkline: touch, drag, zoom, legend and all axes are off,
	 * with a white line on a transparent background. The redraw is posted 20 ms later rather than
	 * run at once.
	 */
	private void setupChart(LineChart chart, LineData data) {
		chart.setDescription("");
		chart.setNoDataTextDescription("");
		chart.setNoDataText(getString(R.string.no_data));
		chart.setDescriptionColor(Color.WHITE);
		chart.setDrawGridBackground(false);
		chart.setTouchEnabled(false);
		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);
		chart.setPinchZoom(false);
		chart.setBackgroundColor(Color.TRANSPARENT);
		chart.setViewPortOffsets(10, 0, 10, 0);
		chart.setData(data);
		chart.getLegend().setEnabled(false);
		chart.getAxisLeft().setEnabled(false);
		chart.getAxisRight().setEnabled(false);
		chart.getXAxis().setEnabled(false);
		chart.postDelayed(new Runnable() {
			@Override
			public void run() {
				chart.invalidate();
			}
		}, 20);
	}

	/**
	 * Fetches up to ten records with getWeightList or getBPRList(id, 10, 0). Index i takes element
	 * size-1-i, so records r0, r1, r2 plot as r2, r1, r0. A null list or an unknown type yields a
	 * data set with no entries.
	 */
	private LineData getData(String type) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		if (type.equals("weight_view")) {
			List<WeightRecord> records = platformManager.getWeightList(currentMember.id, 10, 0);
			if (records != null) {
				int size = records.size();
				for (int i = 0; i < size; i++) {
					xVals.add(String.valueOf(i));
					yVals.add(new Entry((float) records.get(size - 1 - i).weight, i));
				}

			}

		} else if (type.equals("blood_view")) {
			List<BPRecord> records = platformManager.getBPRList(currentMember.id, 10, 0);
			if (records != null) {
				int size = records.size();
				for (int i = 0; i < records.size(); i++) {
					xVals.add(String.valueOf(i));
					yVals.add(new Entry((float) records.get(size - 1 - i).heartRate, i));
				}
			}
		}

		// Single white line with point values hidden, which matches the white-on-transparent chart
		// set up in setupChart.
		LineDataSet set1 = new LineDataSet(yVals, "");
		set1.setLineWidth(1.55f);
		set1.setCircleSize(2.5f);
		set1.setColor(Color.WHITE);
		set1.setCircleColor(Color.WHITE);
		set1.setHighLightColor(Color.WHITE);
		set1.setValueTextColor(Color.WHITE);
		set1.setDrawValues(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);

		return new LineData(xVals, dataSets);
	}

	private String getDateTitle(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		StringBuilder title = new StringBuilder();
		int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
		// The day offset stays within int range, at most 6 × 86400000 = 518,400,000 ms. For a
		// Wednesday (DAY_OF_WEEK 4) it steps back 2 days to Monday, and the title runs from that
		// Monday to Monday + 6 days, e.g. "Mar.3-Mar.9" with the month names from month_name.
		long firstDayInWeek = time - ((day_of_week + 5) % 7) * TimeUtil.DAY_TIME_MILLIS;
		calendar.setTimeInMillis(firstDayInWeek);
		// Calendar.MONTH is zero-based, so January reads monthName[0].
		title.append(monthName[calendar.get(Calendar.MONTH)]).append(".").append(calendar.get(Calendar.DATE));
		title.append("-");
		calendar.setTimeInMillis(firstDayInWeek + TimeUtil.DAY_TIME_MILLIS * 6);
		title.append(monthName[calendar.get(Calendar.MONTH)]).append(".").append(calendar.get(Calendar.DATE));

		return title.toString();
	}

	/**
	 * Only flags the change; the rebuild waits for onResume, when the fragment is visible again.
	 */
	public void onEvent(ModifyPageEvent mEvent) {
		if (mEvent != null) {
			isPageChange = true;
		}
	}

	/**
	 * Delivered on the main thread, so tiles can be updated directly. Command 100 refreshes the
	 * tiles that match the event's data type, and command 105 refreshes every tile.
	 */
	public void onEventMainThread(TipCallBackEvent event) {
		switch (event.getCmd()) {
		case 100:
			int dataType = event.getType();
			View view;
			if (dataType == 5) {
				// The previous account is kept for comparison, and acc must be non-null here. All
				// tiles are redrawn only when the blood pressure, weight or height unit changed.
				Account acc = AppContext.ACCOUNT;
				AppContext.ACCOUNT = platformManager.getAccount();
				account = AppContext.ACCOUNT;
				if (!acc.bpUnit.equals(AppContext.ACCOUNT.bpUnit)
						|| !acc.weightUnit.equals(AppContext.ACCOUNT.weightUnit)
						|| !acc.heightUnit.equals(AppContext.ACCOUNT.heightUnit)) {
					refreshData(viewMap);
				}
			} else if (dataType == 2 || dataType == 8) {
				view = viewMap.get(BLOOD_VIEW);
				if (view != null) {
					refreshBPView(view);
				}
			} else if (dataType == 1 || dataType == 7) {
				view = viewMap.get(WEIGHT_VIEW);
				if (view != null) {
					refreshWeightView(view);
				}
			} else if (dataType == 4 || dataType == 10) {
				view = viewMap.get(ACTIVITY_VIEW);
				if (view != null) {
					refreshActivityView(view);
				}
				View sleepView = viewMap.get(SLEEP_VIEW);
				if (sleepView != null) {
					refreshSleepView(sleepView);
				}
			} else if (dataType == 16) {
				refreshData(viewMap);
			}
			break;
		case 105:
			refreshData(viewMap);
			break;
		}
	}

	/**
	 * For goal type 1, the sleep tile is refreshed 200 ms later. new Handler() binds to the looper
	 * of the thread delivering the event, so that thread needs one, and the refresh runs there.
	 */
	public void onEvent(GoalEvent mEvent) {
		if (mEvent != null) {
			if (mEvent.getType() == 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						View view = viewMap.get(SLEEP_VIEW);
						if (view != null) {
							refreshSleepView(view);
						}
					}

				}, 200);
			}
		}
	}

	/**
	 * Runs on the worker thread started by the share button. Each tile in sharePage is saved as
	 * key plus ".jpg", for example "weight_view.jpg", and the returned paths are posted to
	 * myHandler in tile order.
	 */
	Runnable runable = new Runnable() {
		public void run() {
			// 获取截屏
			ArrayList<String> bitmapList = new ArrayList<String>();
			for (int i = 0; i < sharePage.size(); i++) {
				View view = viewMap.get(sharePage.get(i));
				bitmapList.add(BitmapUtils.viewScreenshots(getActivity(), view, sharePage.get(i) + ".jpg"));
			}
			Message message = new Message();
			message.obj = bitmapList;
			myHandler.sendMessage(message);
		}
	};

	/**
	 * Tile keys in slot order; refreshPage fills it and runable reads it.
	 */
	List<String> sharePage = new ArrayList<String>();

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				DialogUtils.dismissLoading();
				return;
			}

			Intent intent = new Intent(getActivity(), MainPageShareActivity.class);
			Bundle bundle = new Bundle();
			// The screenshot paths travel under "bitmapPathList", the key the share activity
			// reads.
			bundle.putStringArrayList("bitmapPathList", (ArrayList<String>) msg.obj);
			intent.putExtras(bundle);
			DialogUtils.dismissLoading();
			startActivity(intent);

			super.handleMessage(msg);
		}
	};

}
