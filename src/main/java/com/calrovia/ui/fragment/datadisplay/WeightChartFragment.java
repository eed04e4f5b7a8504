/*
 * Shows a member's body statistics as a line chart over one of three ranges (daily points for
 * week, weekly for month, monthly for year), with a dashboard and text panel for one selected
 * point. onCreateView loads all three stat lists once; setData then builds or reuses cached chart
 * data for the active range and the spinner's measure, and checkData fills the panel for the stat
 * at currentIndex and highlights and centres its x slot. currentItem, currentType and currentIndex
 * are shared state changed by the range buttons, the arrows, the spinner and chart taps, which
 * refresh through checkData. Goal and waistline events from EventBus update the member and persist
 * it.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.airon.airon.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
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
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.WeightStat;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.datadisplay.WaistLineActivity;
import com.calrovia.ui.activity.datadisplay.WeightGoalActivity;
import com.calrovia.ui.event.WaistLineEvent;
import com.calrovia.ui.event.WeightGoalEvent;
import com.calrovia.ui.tools.FormatUtil;
import com.calrovia.ui.tools.MathUtils;
import com.calrovia.ui.view.MDashboard;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the value-selected listener of all three charts, so taps on any chart arrive
 * in onValueSelected.
 */
public class WeightChartFragment extends Fragment implements
		OnChartValueSelectedListener {

	private ArrayAdapter<String> spAdapter;
	private List<String> listWeightItem;
	private Button btnWeek, btnMonth, btnYear, btnShare, btnGoal, btnWaistline;
	private ImageButton btnPre, btnNext;
	private PlatformManager platformManager;
	/**
	 * Caches built chart data keyed by range index followed by measure index, e.g. "12" for the
	 * year range showing muscle; entries are never removed, so each combination is built at most
	 * once per view.
	 */
	private Map<String, LineData> dataMap;
	private String[] healthyTips;
	private Member currentMember;
	private Account account;
	/**
	 * Index maps go from x-axis slot to stat position and Xval maps from stat position to x-axis
	 * slot, one pair per range; setXYval fills them, onValueSelected and checkData read them.
	 */
	private Map<Integer, Integer> mapWeekIndex, mapMonthIndex, mapYearIndex,
			mapWeekXval, mapMonthXval, mapYearXval;
	/**
	 * Goal weight held in the account's weight unit; the member record keeps it in kg.
	 */
	private float weightGoal;
	private boolean enableWeightGoal;
	private Date goalDate;
	private Handler delayHandler;
	private MDashboard dashboard;
	/**
	 * Stats per range: daily for the week view, weekly for month, monthly for year, as returned by
	 * the platform manager.
	 */
	private List<WeightStat> weekStats, monthStats, yearStats;
	private Spinner spItem;
	private LineChart weekChart, monthChart, yearChart;
	private TextView tvBmi, tvFatMass, tvWeight, tvDate, tvUnit, tvLevel;
	/**
	 * Position in the active range's stat list of the point shown in the panel; setXYval sets it
	 * to -1 when that list is empty.
	 */
	private int currentIndex;
	private String[] weekDay;
	private LinearLayout weightChart;
	private final int ITEM_WEEK = 0, ITEM_MONTH = 1, ITEM_YEAR = 2;
	private final int TYPE_WEIGHT = 0, TYPE_FATMASS = 1, TYPE_MUSCLE = 2,
			TYPE_BODYWATER = 3, TYPE_BONEMASS = 4;
	private TextView tvTitleFatMass, tvBigNum, tvBigUnit;
	private LinearLayout lyBig;
	private RelativeLayout rlRing;
	/**
	 * currentItem is one of the ITEM_ constants and currentType is the spinner position, which
	 * matches the TYPE_ constants because initData adds the five labels in that same order.
	 */
	private int currentItem = 0, currentType = TYPE_WEIGHT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_weight_chart, null);

		// Registration here is paired with unregister in onDestroyView, so events reach the
		// fragment only while it has a view.
		EventBus.getDefault().register(this);

		platformManager = PlatformManager.getInstance();
		currentMember = AppContext.CURRENT_MEMBER;
		account = AppContext.ACCOUNT;
		// Converts the stored goal from kg into the account unit so it can be compared with chart
		// values, which setXYval converts the same way.
		weightGoal = (float) UnitConversionUtil.translateLengthUnit("kg",
				account.weightUnit, currentMember.weightGoal);
		goalDate = currentMember.weightGoalOfExpireDate;
		enableWeightGoal = currentMember.enableWeightGoal;
		weekDay = getActivity().getResources().getStringArray(R.array.week_day);
		delayHandler = new Handler();
		healthyTips = new String[] { getString(R.string.weight_too_thin),
				getString(R.string.weight_healthy),
				getString(R.string.weight_fat),
				getString(R.string.weight_too_fat) };
		// 初始化控件,加载首次运行数据
		initView(view);
		// initData must run before the adapter is built, since it creates listWeightItem, and
		// before setData, since it loads the stats and creates the maps.
		initData();
		spAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item, listWeightItem);
		spAdapter.setDropDownViewResource(R.layout.spinner_drop_item);
		spItem.setAdapter(spAdapter);
		// Starts on the week range; setData moves currentIndex to the last stat and
		// checkData(true) keeps it there.
		setData(weekChart, ITEM_WEEK, 5);
		checkData(true);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here stops goal and waist events from reaching the fragment after its view
		// is gone.
		EventBus.getDefault().unregister(this);
	}

	private void initView(View view) {
		btnWeek = (Button) view.findViewById(R.id.cti_btn_1w);
		btnMonth = (Button) view.findViewById(R.id.cti_btn_1m);
		btnYear = (Button) view.findViewById(R.id.cti_btn_1y);
		btnShare = (Button) view.findViewById(R.id.btn_share);
		btnGoal = (Button) view.findViewById(R.id.btn_goal);
		btnWaistline = (Button) view.findViewById(R.id.btn_waistline);
		dashboard = (MDashboard) view.findViewById(R.id.weight_half_rlt);
		weightChart = (LinearLayout) view.findViewById(R.id.weight_chart);
		weekChart = new LineChart(getActivity());
		monthChart = new LineChart(getActivity());
		yearChart = new LineChart(getActivity());
		tvUnit = (TextView) view.findViewById(R.id.weight_detail_unit_tv);
		tvUnit.setText(account.weightUnit);
		tvLevel = (TextView) view.findViewById(R.id.weight_detail_level_tv);
		dashboard
				.setPointerDrawableId(R.drawable.calrovia_home_needle_big);
		btnPre = (ImageButton) view.findViewById(R.id.chart_btn_toLeft);
		btnNext = (ImageButton) view.findViewById(R.id.chart_btn_toRight);
		tvDate = (TextView) view.findViewById(R.id.chart_txt_date);
		tvWeight = (TextView) view.findViewById(R.id.weight_detail_number_tv);
		tvBmi = (TextView) view.findViewById(R.id.weight_detail_body_tv);
		tvFatMass = (TextView) view.findViewById(R.id.weight_detail_fatmass_tv);
		tvTitleFatMass = (TextView) view.findViewById(R.id.txt_title_fatmass);
		spItem = (Spinner) view.findViewById(R.id.sp_item);
		tvBigNum = (TextView) view.findViewById(R.id.tv_big_num);
		tvBigUnit = (TextView) view.findViewById(R.id.tv_big_num_unit);
		rlRing = (RelativeLayout) view.findViewById(R.id.rl_to_hide_half_ring);
		lyBig = (LinearLayout) view.findViewById(R.id.li_to_hide_big_num);
		btnWeek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeItem(ITEM_WEEK);
			}
		});
		btnPre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first stat; there is no wraparound.
				if (currentIndex > 0) {
					currentIndex--;
					checkData(true);
				}
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<WeightStat> weightStats = null;
				switch (currentItem) {
				case ITEM_WEEK:
					weightStats = weekStats;
					break;
				case ITEM_MONTH:
					weightStats = monthStats;
					break;
				case ITEM_YEAR:
					weightStats = yearStats;
					break;

				default:
					break;
				}
				// The index is advanced tentatively and restored if it passes the last stat, so
				// the panel refreshes only when a later point exists.
				if (weightStats != null && weightStats.size() >= 1) {
					currentIndex++;
					if (currentIndex > weightStats.size() - 1) {
						currentIndex--;
					} else {
						checkData(true);
					}
				}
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
				// Shares a screenshot of the whole window's decor view, saved as weight_share.jpg.
				AppContext.myShare(
						getActivity(),
						getActivity().getTitle(),
						BitmapUtils.viewScreenshots(
								getActivity(),
								getActivity().getWindow().getDecorView(),
								"weight_share.jpg"));
			}
		});

		btnGoal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the goal converted back to kg together with its date and enabled flag;
				// the edited values come back through WeightGoalEvent.
				startActivity(WeightGoalActivity.newInstance(getActivity(),
						account.weightUnit, (float) UnitConversionUtil
								.translateLengthUnit(account.weightUnit, "kg",
										weightGoal), goalDate,
						currentMember.sex, enableWeightGoal));
			}
		});
		btnWaistline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(WaistLineActivity.newInstance(getActivity(),
						currentMember.waist));
			}
		});
		spItem.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a measure switches currentType before changeItem rebuilds or reuses
				// the chart data under the key of the current range and the new measure.
				currentType = position;
				checkData(false);
				changeItem(currentItem);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		setupChart(weekChart);
		setupChart(monthChart);
		setupChart(yearChart);
	}

	private void initData() {

		listWeightItem = new ArrayList<String>();
		listWeightItem.add(getString(R.string.text_weight));
		listWeightItem.add(getString(R.string.text_fatmass));
		listWeightItem.add(getString(R.string.text_musclemass));
		listWeightItem.add(getString(R.string.text_bodywater));
		listWeightItem.add(getString(R.string.text_bonemass));
		weekStats = platformManager.getWeightStatDay(0, System
				.currentTimeMillis(), AppContext.CURRENT_MEMBER.id);
		monthStats = platformManager.getWeightStatWeek(0, System
				.currentTimeMillis(), AppContext.CURRENT_MEMBER.id);
		yearStats = platformManager.getWeightStatMonth(0, System
				.currentTimeMillis(), AppContext.CURRENT_MEMBER.id);
		dataMap = new HashMap<String, LineData>();
		mapWeekIndex = new HashMap<Integer, Integer>();
		mapMonthIndex = new HashMap<Integer, Integer>();
		mapYearIndex = new HashMap<Integer, Integer>();
		mapWeekXval = new HashMap<Integer, Integer>();
		mapMonthXval = new HashMap<Integer, Integer>();
		mapYearXval = new HashMap<Integer, Integer>();
	}

	/**
	 * Clears the background of the previously active range button before currentItem changes, then
	 * highlights the new one, moves currentIndex to that range's latest stat, swaps in its chart
	 * and refreshes the panel.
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
			if (weekStats != null && weekStats.size() > 0)
				currentIndex = weekStats.size() - 1;
			setData(weekChart, item, 5);
			checkData(false);
			break;
		case ITEM_MONTH:
			btnMonth.setBackgroundResource(R.drawable.calrovia_button_time);
			if (monthStats != null && monthStats.size() > 0)
				currentIndex = monthStats.size() - 1;
			setData(monthChart, item, 5);
			checkData(false);
			break;
		case ITEM_YEAR:
			btnYear.setBackgroundResource(R.drawable.calrovia_button_time);
			if (yearStats != null && yearStats.size() > 0)
				currentIndex = yearStats.size() - 1;
			setData(yearChart, item, 5);
			checkData(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Gives each chart the same setup: horizontal drag and zoom only, no double-tap zoom, no
	 * legend, no right axis, white axes on a transparent background, and this fragment as
	 * selection listener.
	 */
	private void setupChart(LineChart mChart) {

		// no description text
		mChart.setDescription("");
		mChart.setNoDataTextDescription("");
		mChart.setNoDataText("");
		mChart.setHighlightEnabled(true);

		// enable touch gestures
		mChart.setTouchEnabled(true);

		// enable scaling and dragging
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		mChart.setHighlightIndicatorEnabled(true);

		// set an alternative background color
		mChart.setBackgroundColor(Color.TRANSPARENT);
		mChart.setGridBackgroundColor(Color.TRANSPARENT);
		mChart.setBorderColor(getResources().getColor(R.color.white));

		mChart.setOnChartValueSelectedListener(this);
		mChart.setDoubleTapToZoomEnabled(false);

		mChart.setScaleYEnabled(false);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.removeAllLimitLines();// reset all limit lines to avoid
										// overlapping lines
		leftAxis.setStartAtZero(false);
		leftAxis.enableGridDashedLine(10f, 5f, 0f);
		leftAxis.setGridColor(Color.WHITE);
		leftAxis.setAxisLineColor(Color.TRANSPARENT);
		leftAxis.setTextColor(getResources().getColor(R.color.white));
		leftAxis.setDrawLimitLinesBehindData(true);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setAxisLineColor(Color.WHITE);
		xAxis.setGridColor(getResources().getColor(R.color.white));
		xAxis.setTextColor(getResources().getColor(R.color.white));
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setSpaceBetweenLabels(0);

		mChart.getAxisRight().setEnabled(false);

		Legend l = mChart.getLegend();
		l.setEnabled(false);

	}

	/**
	 * 判断刷新图表刷新值
	 */
	private void checkData(boolean isSlide) {

		List<WeightStat> weightStats = null;
		Map<Integer, Integer> mapXval = null;
		LineChart chart = null;
		// Resets the dashboard and clears every text first, so a range without stats leaves an
		// empty panel.
		dashboard.setType(1, 0, currentMember.height);
		tvBmi.setText("");
		tvFatMass.setText("");
		tvWeight.setText("");
		tvDate.setText("");
		tvLevel.setText("");
		switch (currentItem) {
		case ITEM_WEEK:
			weightStats = weekStats;
			mapXval = mapWeekXval;
			chart = weekChart;
			break;
		case ITEM_MONTH:
			weightStats = monthStats;
			mapXval = mapMonthXval;
			chart = monthChart;
			break;
		case ITEM_YEAR:
			weightStats = yearStats;
			mapXval = mapYearXval;
			chart = yearChart;
			break;

		default:
			break;
		}
		// These guards return before touching the chart when the active list is empty or
		// currentIndex lies outside it, e.g. the -1 that setXYval sets when it finds no stats.
		if (weightStats == null || weightStats.size() < 1 || currentIndex < 0) {
			return;
		}
		if (currentIndex < 0 || currentIndex > weightStats.size() - 1) {
			return;
		}
		WeightStat weightStat = weightStats.get(currentIndex);
		if (weightStat != null) {

			// BMI shows with two decimals for every measure; the other values use one.
			tvBmi.setText(UnitConversionUtil.matchingNumericFormat(
					weightStat.avgBmi, 2, false));
			// Weight mode shows weight in the ring with fat percentage as the side value, and
			// redraws the goal line.
			if (currentType == TYPE_WEIGHT) {
				tvUnit.setText(account.weightUnit);
				tvTitleFatMass.setText(R.string.fatmass_colon);
				setLimitLine(chart, enableWeightGoal, weightGoal);
				rlRing.setVisibility(View.VISIBLE);

				lyBig.setVisibility(View.INVISIBLE);
				tvFatMass
						.setText(UnitConversionUtil.matchingNumericFormat(
								weightStat.avgPbf, 1, false)
								+ "%");
				tvWeight.setText(UnitConversionUtil.matchingNumericFormat(
						UnitConversionUtil.translateUnit("kg",
								account.weightUnit, weightStat.avgWeight), 1,
						false));
				dashboard.setType(1, weightStat.avgWeight, currentMember.height);
				// healthyTips has four entries, so dashboard.getLevel must return 0 to 3.
				tvLevel.setText(healthyTips[dashboard.getLevel()]);
			} else {
				// Other measures drop the goal line and show weight with its unit as the side
				// value.
				chart.getAxisLeft().removeAllLimitLines();
				tvTitleFatMass.setText(R.string.weight_colon);
				tvFatMass.setText(UnitConversionUtil.matchingNumericFormat(
						UnitConversionUtil.translateUnit("kg",
								account.weightUnit, weightStat.avgWeight), 1,
						false)
						+ " " + account.weightUnit);
				if (currentType == TYPE_FATMASS) {
					tvUnit.setText("%");
					rlRing.setVisibility(View.VISIBLE);

					lyBig.setVisibility(View.INVISIBLE);

					tvWeight.setText(UnitConversionUtil.matchingNumericFormat(
							weightStat.avgPbf, 1, false));
					dashboard.setType(3, weightStat.avgPbf, currentMember.sex);
					tvLevel.setText(healthyTips[dashboard.getLevel()]);
				} else {
					// Muscle, body water and bone mass hide the ring and show a large number
					// instead; only bone mass is converted from kg and labelled with the weight
					// unit, the others stay in percent.
					rlRing.setVisibility(View.INVISIBLE);
					lyBig.setVisibility(View.VISIBLE);
					tvBigUnit.setText("%");
					switch (currentType) {
					case TYPE_MUSCLE:

						tvBigNum
								.setText(UnitConversionUtil
										.matchingNumericFormat(
												weightStat.avgMuscle, 1, false));
						break;
					case TYPE_BODYWATER:

						tvBigNum.setText(UnitConversionUtil
								.matchingNumericFormat(
										weightStat.avgBodyWater, 1, false));
						break;
					case TYPE_BONEMASS:

						tvBigNum
								.setText(UnitConversionUtil
										.matchingNumericFormat(
												UnitConversionUtil
														.translateUnit("kg",
																account.weightUnit,
																weightStat.avgBone),
												1, false));
						tvBigUnit.setText(account.weightUnit);
						break;

					default:
						break;
					}
				}
			}

		}
		if (mapXval != null) {
			// Without a slide the highlight jumps to the last stat: an Xval map holds one entry
			// per stat, so its size minus one is the last stat position. With a slide the index
			// chosen by the arrows or a tap is kept.
			if (!isSlide) {
				currentIndex = mapXval.size() - 1;
			}
			int xVal = mapXval.get(currentIndex);
			// In the month range each x label starts a seven-day step, so the date text runs from
			// this label to the day before the next one; setXYval always adds labels past the last
			// stat, so xVal + 1 exists.
			if (currentItem == ITEM_MONTH) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(FormatUtil.dayStringToDate(monthChart
						.getXValue(xVal + 1)));
				calendar.add(Calendar.DAY_OF_YEAR, -1);
				tvDate.setText(monthChart.getXValue(xVal) + " - "
						+ FormatUtil.dateToDayString(calendar.getTime()));
			} else {
				tvDate.setText(chart.getXValue(xVal));
			}
			// highlightValue targets data set index 1, the real set, because setData adds the
			// interpolated set first.
			List<SelInfo> yVals = chart.getYValsAtIndex(xVal);
			if (yVals != null && yVals.size() > 0) {
				chart.highlightValue(xVal, 1);
				chart.centerViewTo(xVal, yVals.get(0).val, AxisDependency.LEFT);
			}
		}
		chart.postInvalidate();
	}

	/**
	 * 表格填充数据
	 */
	private void setData(LineChart mChart, int type, int maxNum) {
		// Only one chart is shown at a time: the container is emptied and this range's chart
		// added.
		weightChart.removeAllViews();
		weightChart.addView(mChart);
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		YAxis leftAxis = mChart.getAxisLeft();
		// Key is the range then the measure as digits, e.g. month with fat mass gives "11".
		LineData data = dataMap.get(type + "" + currentType);
		if (data == null) { // 每一个type,只需填充一次数据
			// 填充横纵坐标以及天数映射index
			switch (type) {
			case ITEM_WEEK:
				setXYval(xVals, yVals, weekStats, mapWeekIndex, mapWeekXval,
						type);
				break;
			case ITEM_MONTH:
				setXYval(xVals, yVals, monthStats, mapMonthIndex, mapMonthXval,
						type);
				break;
			case ITEM_YEAR:
				setXYval(xVals, yVals, yearStats, mapYearIndex, mapYearXval,
						type);
				break;
			default:
				break;
			}

			// Builds a second series that also has a point at every empty x slot between two real
			// points, computed by MathUtils.calY from the two neighbours; real points at x 5 and x
			// 8 add points at x 6 and 7. Drawn without circles or values, it keeps the line
			// continuous while markers appear only on real stats.
			ArrayList<Entry> yCheat = new ArrayList<Entry>();
			for (int i = 0; i < yVals.size() - 1; i++) {
				Entry val1 = yVals.get(i);
				Entry val2 = yVals.get(i + 1);
				yCheat.add(val1);
				for (int j = val1.getXIndex() + 1; j < val2.getXIndex(); j++) {
					yCheat.add(new Entry((float) MathUtils.calY(j, val1
							.getXIndex(), val1.getVal(), val2.getXIndex(), val2
							.getVal()), j));
				}
			}
			// The loop stops before the last real point, so it is appended here; with a single
			// stat the series is just that point.
			if (yVals.size() > 0) {
				yCheat.add(yVals.get(yVals.size() - 1));
			}

			LineDataSet realSet = new LineDataSet(yVals, "");
			realSet.setColor(Color.WHITE);
			realSet.setCircleColor(Color.WHITE);
			realSet.setLineWidth(2f);
			realSet.setCircleSize(3.5f);
			realSet.setDrawCircleHole(true);
			realSet.setCircleColorHole(Color.YELLOW);
			realSet.setValueTextSize(9f);
			realSet.setValueTextColor(Color.WHITE);

			LineDataSet cheatSet = new LineDataSet(yCheat, "");
			cheatSet.setColor(Color.WHITE);
			cheatSet.setDrawCircles(false);
			cheatSet.setLineWidth(2f);
			cheatSet.setDrawValues(false);
			cheatSet.setDrawCircleHole(false);

			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			// Order matters: the interpolated set is index 0 and the real set index 1, which
			// checkData's highlight relies on.
			dataSets.add(cheatSet);
			dataSets.add(realSet);

			data = new LineData(xVals, dataSets);
			data.setValueFormatter(new ValueFormatter() {

				@Override
				public String getFormattedValue(float value) {

					return UnitConversionUtil.matchingNumericFormat(value, 1,
							false);
				}
			});
			leftAxis.setValueFormatter(new ValueFormatter() {

				@Override
				public String getFormattedValue(float value) {
					return UnitConversionUtil.matchingNumericFormat(value, 1,
							false);
				}
			});
			mChart.setData(data);

			dataMap.put(type + "" + currentType, data);
			// setLimitLine runs after setData here because it returns early while the chart has no
			// data.
			setLimitLine(mChart, enableWeightGoal, weightGoal);
			// Pads the axis by 2 above the highest and below the lowest value, e.g. values 60 to
			// 70 give an axis from 58 to 72.
			leftAxis.setAxisMaxValue(data.getYMax() + 2);
			leftAxis.setAxisMinValue(data.getYMin() - 2);
			mChart.setVisibleXRange(maxNum);
			mChart.notifyDataSetChanged();
			mChart.setVisibleXRange(data.getXValCount());

		} else {
			// Cached data is reused as is; setXYval does not run, so currentIndex and the index
			// maps keep the values from the earlier build.
			leftAxis.setAxisMaxValue(data.getYMax() + 2);
			leftAxis.setAxisMinValue(data.getYMin() - 2);
			mChart.setData(data);
			mChart.setVisibleXRange(maxNum);
			mChart.notifyDataSetChanged();
			mChart.setVisibleXRange(data.getXValCount());
		}
	}

	/**
	 * 填充参数
	 */
	private void setXYval(ArrayList<String> xVals, ArrayList<Entry> yVals,
			List<WeightStat> weightStats, Map<Integer, Integer> mapIndex,
			Map<Integer, Integer> mapXval, int type) {
		// Labels are month-day for the week and month ranges and month-year for the year range;
		// setXval also prefixes week labels with the weekday.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale
				.getDefault());
		// One step is one day for week, seven days for month and one month for year.
		int skipNum = 1, skipType = Calendar.DATE;
		switch (type) {
		case ITEM_WEEK:
			break;
		case ITEM_MONTH:
			skipNum = 7;
			break;
		case ITEM_YEAR:
			format = new SimpleDateFormat("MM-yyyy", Locale.getDefault());
			skipType = Calendar.MONTH;
			break;

		default:
			break;
		}
		// Starts at the latest stat; an empty list sets -1 and adds no labels, leaving the chart
		// without points.
		if (weightStats != null && weightStats.size() > 0) {
			currentIndex = weightStats.size() - 1;
		} else {
			currentIndex = -1;
			return;
		}
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(weightStats.get(0).marTime);
		// Labels start five steps before the first stat, and the loop after the stats adds five
		// steps past the last, giving margin on both sides.
		startCalendar.add(skipType, -5 * skipNum);
		int index = 0;
		for (int i = 0; i < weightStats.size(); i++) {
			endCalendar.setTimeInMillis(weightStats.get(i).marTime);
			// Adds one label per step until the stat's time is reached; startCalendar was reset to
			// the previous stat's time, so the first label added is that stat's own date. Daily
			// stats on days 10 and 13 put day 10 at x 5 and day 13 at x 8, with labels for days
			// 10, 11 and 12 at x 5 to 7. The walk assumes ascending marTime: a stat no later than
			// the previous adds no label and shares its x index.
			while (startCalendar.before(endCalendar)) {
				xVals.add(setXval(startCalendar.getTimeInMillis(), format, type));
				startCalendar.add(skipType, skipNum);
				index++;
			}
			mapIndex.put(index, i);// x轴下标 -> 数据下标
			mapXval.put(i, index);// 数据下标 -> x轴下标
			float value = 0;
			// The y value follows currentType; weight and bone mass are converted from kg to the
			// account unit, the others are used as stored.
			switch (currentType) {
			case TYPE_WEIGHT:
				value = (float) UnitConversionUtil.translateUnit("kg",
						account.weightUnit, weightStats.get(i).avgWeight);
				break;
			case TYPE_FATMASS:
				value = (float) weightStats.get(i).avgPbf;
				break;
			case TYPE_MUSCLE:
				value = (float) weightStats.get(i).avgMuscle;
				break;
			case TYPE_BODYWATER:
				value = (float) weightStats.get(i).avgBodyWater;
				break;
			case TYPE_BONEMASS:
				value = (float) UnitConversionUtil.translateUnit("kg",
						account.weightUnit, weightStats.get(i).avgBone);
				break;
			default:
				break;
			}
			yVals.add(new Entry(value, index));
			startCalendar.setTimeInMillis(weightStats.get(i).marTime);
		}
		// Extends labels five steps past the last stat, which also gives the month view the next
		// label that checkData reads.
		endCalendar.add(skipType, 5 * skipNum);
		while (startCalendar.before(endCalendar)) {
			xVals.add(setXval(startCalendar.getTimeInMillis(), format, type));
			startCalendar.add(skipType, skipNum);
			index++;
		}
	}

	/**
	 * Week labels prefix the name from the week_day array at the index TimeTool.getWeekOfData
	 * returns.
	 */
	private String setXval(long time, SimpleDateFormat format, int type) {
		String label = "";
		switch (type) {
		case ITEM_WEEK:
			label = weekDay[TimeTool.getWeekOfData(time)] + " "
					+ format.format(new Date(time));
			break;

		default:
			label = format.format(new Date(time));
			break;
		}
		return label;
	}

	@Override
	public void onValueSelected(Entry entry, int dataSetIndex,
			Highlight highlight) {
		// Only taps on x slots holding a real stat update the panel; interpolated points have no
		// entry in the Index map and are ignored.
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

	@Override
	public void onNothingSelected() {
	}

	/**
	 * 设置目标线
	 */
	private void setLimitLine(LineChart mChart, boolean enable, double limit) {
		// A range not shown yet has no data; setData draws its limit line when it builds it.
		if (mChart.getData() == null)
			return;
		{
			// Clearing first keeps repeated calls from stacking lines; the goal line is drawn only
			// in weight mode, for an enabled goal not within 0.001 of zero.
			YAxis leftAxis = mChart.getAxisLeft();
			leftAxis.removeAllLimitLines();// reset all limit lines to avoid
											// overlapping lines
			if (enable && Math.abs(limit) > 0.001 && currentType == TYPE_WEIGHT) {
				LimitLine limitLine = new LimitLine((float) limit, getString(R.string.target_colon)
						+ UnitConversionUtil.matchingNumericFormat(limit, 1,
								false));
				limitLine.setLineWidth(2f);
				limitLine.enableDashedLine(10f, 5f, 0f);
				limitLine.setLineWidth(1f);
				limitLine.setLineColor(Color.YELLOW);
				limitLine.setLabelPosition(LimitLabelPosition.POS_RIGHT);
				limitLine.setTextColor(Color.WHITE);
				limitLine.setTextSize(10f);

				// The axis is widened by 2 around the goal when the goal lies outside the data
				// range.
				float max = mChart.getData().getYMax();
				float min = mChart.getData().getYMin();
				// Example: data from 60 to 70 with a goal of 55 gives an axis from 53 to 72.
				if (weightGoal < min) {
					leftAxis.setAxisMinValue(weightGoal - 2);
					leftAxis.setAxisMaxValue(mChart.getData().getYMax() + 2);
				} else if (weightGoal > max) {
					leftAxis.setAxisMaxValue(weightGoal + 2);
					leftAxis.setAxisMinValue(mChart.getData().getYMin() - 2);
				} else {
					leftAxis.setAxisMaxValue(mChart.getData().getYMax() + 2);
					leftAxis.setAxisMinValue(mChart.getData().getYMin() - 2);
				}
				leftAxis.addLimitLine(limitLine);
			} else {
				leftAxis.setAxisMaxValue(mChart.getData().getYMax() + 2);
				leftAxis.setAxisMinValue(mChart.getData().getYMin() - 2);
			}
		}

		// notifyDataSetChanged applies the new axis bounds and limit line before the redraw is
		// posted.
		mChart.notifyDataSetChanged();
		mChart.postInvalidate();
	}

	/**
	 * EventBus delivers this on the main thread, so the charts can be changed directly; charts not
	 * shown yet have no data and setLimitLine skips them. The goal arrives in the account unit and
	 * is stored on the member in kg before modifyMember persists it.
	 */
	public void onEventMainThread(final WeightGoalEvent event) {
		if (event != null) {
			weightGoal = event.getGoalValue();
			goalDate = event.getGoalDate();
			enableWeightGoal = event.isEnableWeightGoal();
			setLimitLine(weekChart, enableWeightGoal, weightGoal);
			setLimitLine(monthChart, enableWeightGoal, weightGoal);
			setLimitLine(yearChart, enableWeightGoal, weightGoal);
			currentMember.weightGoal = UnitConversionUtil.translateLengthUnit(
					account.weightUnit, "kg", weightGoal);
			currentMember.weightGoalOfExpireDate = goalDate;
			currentMember.enableWeightGoal = enableWeightGoal;
			platformManager.modifyMember(currentMember);
		}
	}

	/**
	 * Stores the new waist on the shared member object and persists it; the waistline button reads
	 * it from currentMember the next time it opens that screen.
	 */
	public void onEvent(final WaistLineEvent event) {
		if (event != null) {
			currentMember.waist = event.getValue();
			platformManager.modifyMember(currentMember);
		}
	}
}
