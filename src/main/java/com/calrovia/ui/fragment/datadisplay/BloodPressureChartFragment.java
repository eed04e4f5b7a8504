/*
 * Shows the current member's blood pressure averages as line charts at three granularities, with a
 * dial gauge and text readouts for one selected stat. onCreateView loads all three stat lists
 * once, builds the first chart, then fills the readouts. setData builds and caches each chart's
 * data, and setXYval maps chart positions to stats and back. currentItem (which tab is shown) and
 * currentIndex (which stat in that tab's list is selected) are shared state. The previous/next
 * buttons, the tab buttons and chart taps each change that state and then call checkData to redraw
 * the readouts and highlight.
 */
package com.calrovia.ui.fragment.datadisplay;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.SelInfo;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.BPRStat;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.tools.FormatUtil;
import com.calrovia.ui.tools.MathUtils;
import com.calrovia.ui.view.MDashboard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BloodPressureChartFragment extends Fragment implements
		OnChartValueSelectedListener {

	/**
	 * These values also serve as the type argument of setData and setXYval and as dataMap keys,
	 * whose switches test 0, 1 and 2 directly, so they must stay 0, 1 and 2.
	 */
	private final int ITEM_WEEK = 0;
	private final int ITEM_MONTH = 1;
	private final int ITEM_YEAR = 2;

	private Member currentMember;

	private Button btnWeek;
	private Button btnMonth;
	private Button btnYear;
	private Button btnShare;
	private MDashboard bpRound;
	private LineChart weekChart;
	private LineChart monthChart;
	private LineChart yearChart;
	private TextView tvLevel;
	private TextView tvBPM;
	private TextView tvBP;
	private ImageButton btnPre;
	private ImageButton btnNext;
	private TextView tvDate;
	private String[] bpLevel;
	private String[] weekDay;

	private int currentItem = ITEM_WEEK;
	/**
	 * Index into the stat list of the current tab; setXYval sets it to -1 when that list is empty,
	 * which makes checkData skip the readouts.
	 */
	private int currentIndex;
	private LinearLayout bpChart;

	private PlatformManager platformManager;

	private Handler delayHandler;

	private List<BPRStat> weekStats;
	private List<BPRStat> monthStats;
	private List<BPRStat> yearStats;

	/**
	 * Caches each tab's LineData by type so it is built only once; the stat lists are loaded only
	 * in initData, so the cache is not rebuilt while the fragment lives.
	 */
	private Map<Integer, LineData> dataMap;

	/**
	 * Chart x index to stat list index, one map per tab, filled by setXYval and read by
	 * onValueSelected when a point is tapped.
	 */
	private Map<Integer, Integer> mapWeekIndex;
	private Map<Integer, Integer> mapMonthIndex;
	private Map<Integer, Integer> mapYearIndex;

	/**
	 * Stat list index to chart x index, the reverse of the maps above, read by checkData to find
	 * which x position to label, highlight and center.
	 */
	private Map<Integer, Integer> mapWeekXval;
	private Map<Integer, Integer> mapMonthXval;
	private Map<Integer, Integer> mapYearXval;

	private Account account;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_bloodpressure_chart,
				null);
		platformManager = PlatformManager.getInstance();
		currentMember = AppContext.CURRENT_MEMBER;
		account = AppContext.ACCOUNT;
		weekDay = getActivity().getResources().getStringArray(R.array.week_day);
		delayHandler = new Handler();
		bpLevel = new String[] {
				getString(R.string.bloodPressureCategory_usa_low),
				getString(R.string.bloodPressureCategory_usa_normal),
				getString(R.string.bloodPressureCategory_usa_preHigh),
				getString(R.string.bloodPressureCategory_usa_highStage1),
				getString(R.string.bloodPressureCategory_usa_highStage2),
				getString(R.string.bloodPressureCategory_usa_highCrisis) };
		// The order matters: setData needs bpChart from initView and the lists from initData, and
		// checkData needs the x maps that setData fills; setXYval also sets currentIndex to the
		// newest stat, so the first readout shows the latest week-tab stat.
		initView(view);
		initData();
		setData(weekChart, 0, 5);
		checkData(true);
		return view;
	}

	private void initView(View view) {
		btnWeek = (Button) view.findViewById(R.id.cti_btn_1w);
		btnMonth = (Button) view.findViewById(R.id.cti_btn_1m);
		btnYear = (Button) view.findViewById(R.id.cti_btn_1y);

		tvBPM = (TextView) view.findViewById(R.id.blood_detail_heart_tv);
		btnShare = (Button) view.findViewById(R.id.btn_share);

		bpRound = (MDashboard) view.findViewById(R.id.blood_half_rlt);
		bpRound.setPointerDrawableId(R.drawable.calrovia_home_needle_big);
		bpRound.setType(MDashboard.EUROPEAN_BLOOD_PRESSURE, 100.0, 100.0);

		bpChart = (LinearLayout) view.findViewById(R.id.bp_chart);
		weekChart = new LineChart(getActivity());
		monthChart = new LineChart(getActivity());
		yearChart = new LineChart(getActivity());

		tvLevel = (TextView) view.findViewById(R.id.blood_detail_level_tv);
		btnPre = (ImageButton) view.findViewById(R.id.chart_btn_toLeft);
		btnNext = (ImageButton) view.findViewById(R.id.chart_btn_toRight);
		tvDate = (TextView) view.findViewById(R.id.chart_txt_date);
		tvBP = (TextView) view.findViewById(R.id.blood_detail_number_tv);
		TextView tvUnit = (TextView) view.findViewById(R.id.blood_detail_unit_tv);
		// Any unit string other than exactly "mmHg" gets the kPa label.
		if (account.bpUnit.equals("mmHg")) {
			tvUnit.setText(R.string.unit_mmhg);
		} else {
			tvUnit.setText(R.string.unit_kPa);
		}

		btnPre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves to the previous stat and stops at index 0 without redrawing.
				if (currentIndex > 0) {
					currentIndex--;
					checkData(true);
				}
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<BPRStat> bprStats = null;
				switch (currentItem) {
				case ITEM_WEEK:
					bprStats = weekStats;
					break;
				case ITEM_MONTH:
					bprStats = monthStats;
					break;
				case ITEM_YEAR:
					bprStats = yearStats;
					break;
				default:
					break;
				}

				// Steps forward one stat; at the last stat the increment is undone and nothing is
				// redrawn.
				if (bprStats != null && bprStats.size() >= 1) {
					currentIndex++;
					if (currentIndex > bprStats.size() - 1) {
						currentIndex--;
					} else {
						checkData(true);
					}
				}
			}
		});

		btnWeek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeItem(ITEM_WEEK);
			}
		});
		btnMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeItem(ITEM_MONTH);
			}
		});
		btnYear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeItem(ITEM_YEAR);
			}
		});
		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares a screenshot of the whole window, saved through BitmapUtils under
				// "bp_share.jpg", with the activity title.
				AppContext.myShare(
						getActivity(),
						getActivity().getTitle(),
						BitmapUtils.viewScreenshots(getActivity(),
								getActivity().getWindow().getDecorView(),
								"bp_share.jpg"));
			}
		});
		setupChart(weekChart);
		setupChart(monthChart);
		setupChart(yearChart);

	}

	private void initData() {
		// Each query spans time 0 to now for the current member; setXYval walks forward in time
		// through these lists, so a stat earlier than its predecessor gets the same x index as
		// that predecessor.
		weekStats = platformManager.getBPRStatDay(0,
				System.currentTimeMillis(), currentMember.id);
		monthStats = platformManager.getBPRStatWEEK(0,
				System.currentTimeMillis(), currentMember.id);
		yearStats = platformManager.getBPRStatMonth(0,
				System.currentTimeMillis(), currentMember.id);

		dataMap = new HashMap<Integer, LineData>();
		mapWeekIndex = new HashMap<Integer, Integer>();
		mapMonthIndex = new HashMap<Integer, Integer>();
		mapYearIndex = new HashMap<Integer, Integer>();
		mapWeekXval = new HashMap<Integer, Integer>();
		mapMonthXval = new HashMap<Integer, Integer>();
		mapYearXval = new HashMap<Integer, Integer>();
	}

	/**
	 * Clears the old tab's highlight before currentItem changes, then selects the newest stat of
	 * the new tab, swaps its chart in and redraws with isSlide false so checkData also jumps to
	 * the newest x position.
	 */
	private void changeItem(int item) {
		switch (currentItem) {
		case ITEM_WEEK:
			btnWeek.setBackgroundColor(Color.TRANSPARENT);
			break;
		case ITEM_MONTH:
			btnMonth.setBackgroundColor(Color.TRANSPARENT);
			break;
		case ITEM_YEAR:
			btnYear.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			break;
		}
		currentItem = item;
		switch (item) {
		case ITEM_WEEK:
			btnWeek.setBackgroundResource(R.drawable.calrovia_button_time);
			if (weekStats != null) {
				if (weekStats.size() > 0)
					currentIndex = weekStats.size() - 1;
			}
			setData(weekChart, 0, 5);
			checkData(false);
			break;
		case ITEM_MONTH:
			btnMonth.setBackgroundResource(R.drawable.calrovia_button_time);
			if (monthStats != null) {
				if (monthStats.size() > 0)
					currentIndex = monthStats.size() - 1;
			}
			setData(monthChart, 1, 5);
			checkData(false);
			break;
		case ITEM_YEAR:
			btnYear.setBackgroundResource(R.drawable.calrovia_button_time);
			if (yearStats != null) {
				if (yearStats.size() > 0)
					currentIndex = yearStats.size() - 1;
			}
			setData(yearChart, 2, 5);
			checkData(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Charts can be dragged and zoomed along x only, since y scaling, pinch zoom and double-tap
	 * zoom are off; this fragment receives the value-selection callbacks.
	 */
	private void setupChart(LineChart mChart) {
		mChart.setDescription("");
		mChart.setNoDataTextDescription("");
		mChart.setNoDataText("");
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);

		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(false);
		mChart.setHighlightIndicatorEnabled(true);

		mChart.setBackgroundColor(Color.TRANSPARENT);
		mChart.setGridBackgroundColor(Color.TRANSPARENT);
		mChart.setBorderColor(getResources().getColor(R.color.white));
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDoubleTapToZoomEnabled(false);
		mChart.setScaleYEnabled(false);
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.removeAllLimitLines();
		leftAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return UnitConversionUtil.matchingNumericFormat(value, 1, false);
			}
		});
		leftAxis.setStartAtZero(false);
		leftAxis.enableGridDashedLine(10f, 5f, 0f);
		leftAxis.setGridColor(Color.WHITE);
		leftAxis.setAxisLineColor(Color.WHITE);
		leftAxis.setTextColor(getResources().getColor(R.color.white));
		leftAxis.setDrawLimitLinesBehindData(true);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setAxisLineColor(Color.WHITE);
		xAxis.setGridColor(getResources().getColor(R.color.white));
		xAxis.setTextColor(getResources().getColor(R.color.white));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setSpaceBetweenLabels(0);
		mChart.getAxisRight().setEnabled(false);
		mChart.getLegend().setEnabled(false);
	}

	/**
	 * Blanks the gauge and every readout first, so an empty list or an out-of-range currentIndex
	 * leaves them blank instead of showing a stale stat.
	 */
	private void checkData(boolean isSlide) {
		LineChart chart = null;
		List<BPRStat> bprStats = null;
		Map<Integer, Integer> mapXval = null;
		bpRound.setType(MDashboard.EUROPEAN_BLOOD_PRESSURE, 0.0, 0.0);
		tvBPM.setText("");
		tvBP.setText("");
		tvDate.setText("");
		tvLevel.setText("");
		switch (currentItem) {
		case ITEM_WEEK:
			chart = weekChart;
			bprStats = weekStats;
			mapXval = mapWeekXval;
			break;
		case ITEM_MONTH:
			chart = monthChart;
			bprStats = monthStats;
			mapXval = mapMonthXval;
			break;
		case ITEM_YEAR:
			chart = yearChart;
			bprStats = yearStats;
			mapXval = mapYearXval;
			break;
		default:
			break;
		}
		if (bprStats != null && bprStats.size() >= 1) {
			if (currentIndex >= 0 && currentIndex >= 0
					&& currentIndex <= bprStats.size() - 1) {
				BPRStat bprStat = bprStats.get(currentIndex);
				if (bprStat != null) {
					tvBPM.setText(UnitConversionUtil.matchingNumericFormat(
							bprStat.avgHheartRate, 2, false));
					String sys;
					String dia;
					// Pressures are converted from mmHg to the account unit; mmHg values get 0
					// decimals, others 1.
					if("mmHg".equalsIgnoreCase(account.bpUnit)){
						sys = UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
								bprStat.avgSystolicPressure), 0, true);
						dia = UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
								bprStat.avgDiastolicPressure), 0, true);
					}else{
						sys = UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
								bprStat.avgSystolicPressure), 1, false);
						dia = UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
								bprStat.avgDiastolicPressure), 1, false);
					}
					tvBP.setText(sys + "/" + dia);
					// The gauge is given the raw mmHg averages, not the converted ones, and its
					// level picks the category text, so getLevel must return 0 to 5 to index
					// bpLevel.
					bpRound.setType(MDashboard.EUROPEAN_BLOOD_PRESSURE,
							bprStat.avgSystolicPressure,
							bprStat.avgDiastolicPressure);
					tvLevel.setText(bpLevel[bpRound.getLevel()]);
				}
				if (mapXval != null) {
					if (!isSlide) {
						// When not sliding, selects the last mapped stat; mapXval holds one key
						// per stat, so size minus 1 is the newest.
						currentIndex = mapXval.size() - 1;
					}
					int xVal = mapXval.get(currentIndex);
					// Month tab points are weekly, so the date reads as a range ending the day
					// before the next label, e.g. labels "03-01" and "03-08" give "03-01 - 03-07";
					// the next label exists because setXYval appends labels after the last stat.
					if (currentItem == ITEM_MONTH) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(FormatUtil.dayStringToDate(chart
								.getXValue(xVal + 1)));
						calendar.add(Calendar.DAY_OF_YEAR, -1);
						tvDate.setText(chart.getXValue(xVal) + " - "
								+ FormatUtil.dateToDayString(calendar.getTime()));
					} else {
						tvDate.setText(chart.getXValue(xVal));
					}
					// Highlights dataset 3, the real systolic set, at the stat's x position and
					// scrolls the chart to center on it.
					List<SelInfo> yVals = chart.getYValsAtIndex(xVal);
					if (yVals != null && yVals.size() > 0) {
						chart.highlightValue(xVal, 3);
						chart.centerViewTo(xVal, yVals.get(0).val,
								AxisDependency.LEFT);
					}
				}
				chart.postInvalidate();
			}
		}
	}

	/**
	 * Puts the given chart alone into the container, then either builds its data once from the
	 * stat list or reuses the cached copy from dataMap.
	 */
	private void setData(LineChart mChart, int type, int maxNum) {
		bpChart.removeAllViews();
		bpChart.addView(mChart);
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> diaVals = new ArrayList<Entry>();
		ArrayList<Entry> sysVals = new ArrayList<Entry>();

		LineData data = dataMap.get(type);
		if (data == null) {
			switch (type) {
			case ITEM_WEEK:
				setXYval(xVals, sysVals, diaVals, weekStats, mapWeekIndex,
						mapWeekXval, type);
				break;
			case ITEM_MONTH:
				setXYval(xVals, sysVals, diaVals, monthStats, mapMonthIndex,
						mapMonthXval, type);
				break;
			case ITEM_YEAR:
				setXYval(xVals, sysVals, diaVals, yearStats, mapYearIndex,
						mapYearXval, type);
				break;
			default:
				break;
			}
			// Interpolated points filling the gaps between real entries
			ArrayList<Entry> sysCheat = new ArrayList<Entry>();
			ArrayList<Entry> diaCheat = new ArrayList<Entry>();
			// For each pair of neighbouring real points, adds the first and then one
			// MathUtils.calY value for every x strictly between them; e.g. points at x 5 and 7 add
			// 5 and a computed point at 6, and the last real point is appended after the loop.
			for (int i = 0; i < sysVals.size() - 1; i++) {
				Entry val = sysVals.get(i);
				Entry val1 = sysVals.get(i + 1);
				sysCheat.add(val);
				for (int j = val.getXIndex() + 1; j < val1.getXIndex(); j++) {
					sysCheat.add(new Entry((float) MathUtils.calY(j,
							val.getXIndex(), val.getVal(), val1.getXIndex(),
							val1.getVal()), j));
				}
			}
			if (sysVals.size() > 0) {
				sysCheat.add(sysVals.get(sysVals.size() - 1));
			}
			for (int i = 0; i < diaVals.size() - 1; i++) {
				Entry val = diaVals.get(i);
				Entry val1 = diaVals.get(i + 1);
				diaCheat.add(val);
				for (int j = val.getXIndex() + 1; j < val1.getXIndex(); j++) {
					diaCheat.add(new Entry((float) MathUtils.calY(j,
							val.getXIndex(), val.getVal(), val1.getXIndex(),
							val1.getVal()), j));
				}
			}
			if (diaVals.size() > 0) {
				diaCheat.add(diaVals.get(diaVals.size() - 1));
			}

			// Index 0 is diastolic and index 1 systolic; these sets draw the real points with
			// circles and value labels.
			LineDataSet[] realSet = new LineDataSet[2];
			for (int i = 0; i < realSet.length; i++) {
				switch (i) {
				case 0:
					realSet[i] = new LineDataSet(diaVals, "");
					break;
				case 1:
					realSet[i] = new LineDataSet(sysVals, "");
					break;
				default:
					break;
				}
				realSet[i].setColor(Color.WHITE);
				realSet[i].setCircleColor(Color.WHITE);
				realSet[i].setLineWidth(2f);
				realSet[i].setCircleSize(3.5f);
				realSet[i].setDrawCircleHole(true);
				realSet[i].setCircleColorHole(Color.GREEN);
				realSet[i].setValueTextSize(9f);
				realSet[i].setValueTextColor(Color.WHITE);
			}

			// The gap-filled sets draw only a line, with no circles or values, so gaps look
			// continuous while only real stats show markers.
			LineDataSet[] cheatSet = new LineDataSet[] {
					new LineDataSet(diaCheat, ""), new LineDataSet(sysCheat, "") };
			for (LineDataSet lds : cheatSet) {
				lds.setColor(Color.WHITE);
				lds.setDrawCircleHole(false);
				lds.setDrawCircles(false);
				lds.setLineWidth(2f);
				lds.setDrawValues(false);
			}

			// Order fixes dataset indices: 0 and 1 gap-filled, 2 real diastolic, 3 real systolic,
			// which is the index checkData highlights.
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			dataSets.add(cheatSet[0]);
			dataSets.add(cheatSet[1]);
			dataSets.add(realSet[0]);
			dataSets.add(realSet[1]);
			// create a data object with the datasets
			data = new LineData(xVals, dataSets);
			data.setValueFormatter(new ValueFormatter() {

				@Override
				public String getFormattedValue(float value) {
					return UnitConversionUtil.matchingNumericFormat(value, 1, false);
				}
			});
			mChart.setData(data);
			dataMap.put(type, data);
			mChart.setVisibleXRange(maxNum);
			mChart.notifyDataSetChanged();
			mChart.setVisibleXRange(365);
		} else {
			mChart.setData(data);
			mChart.setVisibleXRange(maxNum);
			mChart.notifyDataSetChanged();
			mChart.setVisibleXRange(365);
		}
	}

	/**
	 * Builds one x label per time step across the stats, plus five steps before the first stat and
	 * after the last; type 0 steps one day with "MM-dd" and a weekday prefix, type 1 seven days,
	 * type 2 one month with "MM-yyyy". Example, type 0 with stats on the 10th and 12th: labels
	 * start on the 5th, the stats get x 5 and 7, and x 6 has a label but no stat.
	 */
	private void setXYval(ArrayList<String> xVals, ArrayList<Entry> sysVals,
			ArrayList<Entry> diaVals, List<BPRStat> bprStats,
			Map<Integer, Integer> mapIndex, Map<Integer, Integer> mapXval,
			int type) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
		int skipType = Calendar.DATE;
		int skipNum = 1;
		switch (type) {
		case 0:
			break;
		case 1:
			skipNum = 7;
			break;
		case 2:
			skipType = Calendar.MONTH;
			format = new SimpleDateFormat("MM-yyyy", Locale.getDefault());
			break;
		default:
			break;
		}
		if (bprStats != null && bprStats.size() > 0) {
			// Side effect: selects the newest stat of this list.
			currentIndex = bprStats.size() - 1;
			Calendar startCalendar = Calendar.getInstance();
			Calendar endCalendar = Calendar.getInstance();
			// Starting five steps before the first stat gives leading empty labels, so the first
			// stat sits at x index 5.
			startCalendar.setTimeInMillis(bprStats.get(0).marTime);
			startCalendar.add(skipType, -1 * skipNum * 5);
			int index = 0;
			for (int i = 0; i < bprStats.size(); i++) {
				endCalendar.setTimeInMillis(bprStats.get(i).marTime);
				// Adds labels until reaching this stat's time; each stat's own label is added on
				// the next pass, so index already names that label's future position.
				while (startCalendar.before(endCalendar)) {
					xVals.add(setXval(startCalendar.getTimeInMillis(), format,
							type));
					startCalendar.add(skipType, skipNum);
					index++;
				}
				// Stats with the same time get the same index, and the later one replaces the
				// earlier in mapIndex.
				mapIndex.put(index, i);
				mapXval.put(i, index);
				float sys ,dia;
				// Plotted values are in the account unit, so the y axis matches the text readout.
				if("mmHg".equalsIgnoreCase(account.bpUnit)){
					sys = (float) UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
							bprStats.get(i).avgSystolicPressure);
					dia = (float) UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
							bprStats.get(i).avgDiastolicPressure);
				}else{
					sys = (float) UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
							bprStats.get(i).avgSystolicPressure);
					dia = (float) UnitConversionUtil.translateUnit("mmHg", account.bpUnit,
							bprStats.get(i).avgDiastolicPressure);
				}
				sysVals.add(new Entry(
						sys,
						index));
				diaVals.add(new Entry(
						dia,
						index));
				// Restarts stepping from this stat's own time, so the next pass adds this stat's
				// label first.
				startCalendar.setTimeInMillis(bprStats.get(i).marTime);
			}
			// Adds the stat's own label and four more after it, five in all, which checkData
			// relies on when reading the label after an x position.
			endCalendar.add(skipType, 5 * skipNum);
			while (startCalendar.before(endCalendar)) {
				xVals.add(setXval(startCalendar.getTimeInMillis(), format, type));
				startCalendar.add(skipType, skipNum);
				index++;
			}
			// 显示最新的心率；
			tvBPM.setText(String.valueOf((int) (bprStats.get(bprStats.size() - 1).avgHheartRate)));
		} else {
			// Makes checkData's range test fail so readouts stay blank.
			currentIndex = -1;
		}
	}

	/**
	 * Only type 0 gets a weekday prefix; TimeTool.getWeekOfData's result indexes weekDay, so it
	 * must fall within that array.
	 */
	private String setXval(long time, SimpleDateFormat format, int type) {
		String xVal = format.format(new Date(time));
		switch (type) {
		case 0:
			xVal = weekDay[TimeTool.getWeekOfData(time)] + " " + xVal;
			break;
		default:
			break;
		}
		return xVal;
	}

	@Override
	public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
		boolean isCheck = false;
		switch (currentItem) {
		case ITEM_WEEK:
			if (mapWeekIndex.get(entry.getXIndex()) != null) {
				currentIndex = mapWeekIndex.get(entry.getXIndex());
				isCheck = true;
			}
			break;
		case ITEM_MONTH:
			if (mapMonthIndex.get(entry.getXIndex()) != null) {
				currentIndex = mapMonthIndex.get(entry.getXIndex());
				isCheck = true;
			}
			break;
		case ITEM_YEAR:
			if (mapYearIndex.get(entry.getXIndex()) != null) {
				currentIndex = mapYearIndex.get(entry.getXIndex());
				isCheck = true;
			}
			break;
		default:
			break;
		}
		if (isCheck)
			checkData(true);
	}

	/**
	 * Deselecting leaves the readouts showing the last selected stat.
	 */
	@Override
	public void onNothingSelected() {
		
	}
}
