/*
 * Shows a member's step activity for one period at a time as a bar chart, a circular goal
 * dashboard and totals for steps, calories, exercise time and distance. The Day/Week/Month/Year
 * buttons call changeItem, which reloads stepInfoDetails for that period type and selects its last
 * entry; the arrow buttons move currentIndex through that list. Each change ends in setData, which
 * builds the bars through setXYval from the selected entry's per-slot string arrays and sets the
 * dashboard maximum from getGoal. Tapping a bar shows that slot's values, and a GoalEvent saves a
 * new weekly goal and rescales the dashboard.
 */
package com.calrovia.ui.fragment.datadisplay;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airon.airon.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.datadisplay.GoalActivity;
import com.calrovia.ui.event.GoalEvent;
import com.calrovia.ui.view.MPedometerCircularDashboard;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SportChartFragment extends Fragment implements OnChartValueSelectedListener  {

    private BarChart sportChart;
    private MPedometerCircularDashboard activityRound;
    private ImageButton btnLeftArrow, btnRightArrow;
    private Button btnDay, btnWeek, btnMonth, btnYear, btnShare, btnGoal;

    private TextView tvDateTitle, tvSportMin, tvCalories, tvDistance, tvStep;

    /**
     * These constants serve both as the selected tab and as the type value that setXYval switches
     * on as 0 to 3.
     */
    private final int ITEM_DAY = 0;
    private final int ITEM_WEEK = 1;
    private final int ITEM_MONTH = 2;
    private final int ITEM_YEAR = 3;
    /**
     * Starts at ITEM_DAY, matching the DAY query made in onCreateView.
     */
    private int currentItem = 0;

    private int goalSteps;

    /**
     * Entry at currentIndex, refreshed by each setXYval call and null when the list is empty.
     */
    private DBStepInfoDetail stepInfoDetail;
    private List<DBStepInfoDetail> stepInfoDetails;
    /**
     * Per-slot values of the selected entry, kept so onValueSelected can read the tapped bar;
     * defaultValue is an all-"0" array sized to the period and used when there is no entry.
     */
    private String[] weekDay, stepList, caloriesList, distanceList, exerciseTimeList, defaultValue;
    private String[] monthName;
    private Member member;
    private PlatformManager platformManager;

    /**
     * Index into stepInfoDetails; the right arrow moves to higher indexes and is hidden at the
     * last one.
     */
    private int currentIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sport,null);
        EventBus.getDefault().register(this);
        platformManager = PlatformManager.getInstance();
        member = AppContext.CURRENT_MEMBER;
        weekDay = getActivity().getResources().getStringArray(R.array.week_day);
        monthName = getActivity().getResources().getStringArray(R.array.month_name);
        // Loaded before initView because initView reads the list to place the arrows and the
        // title.
        stepInfoDetails = platformManager.getDbStepInfoDetails(AppContext.CURRENT_MEMBER.id, 0, System.currentTimeMillis(), DBStepInfoDetail.DAY);
        initView(view);
        setData(sportChart, currentItem);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        btnDay = (Button) view.findViewById(R.id.cti_btn_1d);
        btnWeek = (Button) view.findViewById(R.id.cti_btn_1w);
        btnMonth = (Button) view.findViewById(R.id.cti_btn_1m);
        btnYear = (Button) view.findViewById(R.id.cti_btn_1y);
        btnLeftArrow = (ImageButton) view.findViewById(R.id.left_arrow_btn);
        btnRightArrow = (ImageButton) view.findViewById(R.id.right_arrow_btn);
        tvDateTitle = (TextView) view.findViewById(R.id.toolbar_date_tv);
        tvSportMin = (TextView) view.findViewById(R.id.sport_detail_time);
        tvCalories = (TextView) view.findViewById(R.id.sport_detail_step);
        tvDistance =(TextView) view.findViewById(R.id.sport_detail_miles);
        tvStep =(TextView) view.findViewById(R.id.sport_detail_number);
        btnShare = (Button) view.findViewById(R.id.btn_share);
        btnGoal = (Button) view.findViewById(R.id.btn_goal);
        activityRound = (MPedometerCircularDashboard) view.findViewById(R.id.perCircleGap);
        activityRound.setRoundBackgroundColor(getResources().getColor(R.color.ring_bg));
        // Placeholder maximum until setXYval sets it from the goal or the 42000 fallback.
        activityRound.setMax(10000);
        activityRound.setProgress(0);
        // With entries, the view starts on the last one with the right arrow hidden, and the left
        // arrow is also hidden when there is only one entry; without entries both arrows are
        // hidden and the title shows today.
        if(stepInfoDetails != null && stepInfoDetails.size() > 0) {
            currentIndex = stepInfoDetails.size() - 1;
            btnRightArrow.setVisibility(View.INVISIBLE);
            if(currentIndex <=0)
                btnLeftArrow.setVisibility(View.INVISIBLE);
            tvDateTitle.setText(getDateTitle(currentItem, (stepInfoDetails.get(currentIndex).marTime)));
        } else {
            btnLeftArrow.setVisibility(View.INVISIBLE);
            btnRightArrow.setVisibility(View.INVISIBLE);
            tvDateTitle.setText(getDateTitle(ITEM_DAY, System.currentTimeMillis()));
        }
        sportChart = (BarChart) view.findViewById(R.id.barChart);
        btnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeItem(ITEM_DAY);
            }
        });
        btnWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeItem(ITEM_WEEK);
            }
        });
        btnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeItem(ITEM_MONTH);
            }
        });
        btnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeItem(ITEM_YEAR);
            }
        });

        btnLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow is visible only while currentIndex is above 0, so the decrement
                // stays in range and the arrow hides on reaching 0, e.g. 2 to 1 to 0 with three
                // entries.
                currentIndex --;
                if(currentIndex == 0)
                    btnLeftArrow.setVisibility(View.INVISIBLE);
                btnRightArrow.setVisibility(View.VISIBLE);
                long startTime = stepInfoDetails.get(currentIndex).marTime;
                tvDateTitle.setText(getDateTitle(currentItem, startTime));
                setData(sportChart, currentItem);
            }
        });

        btnRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left arrow: it hides the right arrow on reaching the last index
                // and shows the left one again.
                currentIndex ++;
                if(currentIndex == stepInfoDetails.size() - 1)
                    btnRightArrow.setVisibility(View.INVISIBLE);
                btnLeftArrow.setVisibility(View.VISIBLE);
                long startTime = stepInfoDetails.get(currentIndex).marTime;
                tvDateTitle.setText(getDateTitle(currentItem, startTime));
                setData(sportChart, currentItem);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppContext.myShare(getActivity(), getActivity().getTitle(), BitmapUtils.viewScreenshots(getActivity(), getActivity().getWindow().getDecorView(), "sport_share.jpg"));
            }
        });

        btnGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberGoal memberGoal = platformManager.getLastMemberGoalBeforeTime(member.id, System.currentTimeMillis(), MemberGoal.TYPE_STEP, MemberGoal.PER_WEEK);
                // 42000 is used when no weekly step goal is stored. onEventMainThread acts only on
                // GoalEvents of type 2, the same number passed here.
                int goal = 42000;
                if (memberGoal != null) {
                    goal = memberGoal.goal;
                }
                startActivity(GoalActivity.newInstance(getActivity(), 2, goal));
            }
        });
        // Styling is applied here, before onCreateView makes the first setData call.
        setupChart(sportChart);
    }

    /**
     * Returns early when the tab is already selected, so re-tapping does not reload. Otherwise it
     * clears the old tab's background, highlights the new one and reloads the list for the new
     * period type; the year query takes no time range.
     */
    private void changeItem(int item) {
        if(currentItem == item)
            return;
        switch (currentItem) {
            case ITEM_DAY:
                btnDay.setBackgroundColor(0);
                break;
            case ITEM_WEEK:
                btnWeek.setBackgroundColor(0);
                break;
            case ITEM_MONTH:
                btnMonth.setBackgroundColor(0);
                break;
            case ITEM_YEAR:
                btnYear.setBackgroundColor(0);
                break;
            default:
                break;
        }
        switch (item) {
            case ITEM_DAY:
                btnDay.setBackgroundResource(R.drawable.calrovia_button_time);
                stepInfoDetails = platformManager.getDbStepInfoDetails(AppContext.CURRENT_MEMBER.id, 0, System.currentTimeMillis(), DBStepInfoDetail.DAY);
                break;
            case ITEM_WEEK:
                btnWeek.setBackgroundResource(R.drawable.calrovia_button_time);
                stepInfoDetails = platformManager.getDbStepInfoDetails(AppContext.CURRENT_MEMBER.id, 0, System.currentTimeMillis(), DBStepInfoDetail.WEEK);
                break;
            case ITEM_MONTH:
                btnMonth.setBackgroundResource(R.drawable.calrovia_button_time);
                stepInfoDetails = platformManager.getDbStepInfoDetails(AppContext.CURRENT_MEMBER.id, 0, System.currentTimeMillis(), DBStepInfoDetail.MONTH);
                break;
            case ITEM_YEAR:
                btnYear.setBackgroundResource(R.drawable.calrovia_button_time);
                stepInfoDetails = platformManager.getDbStepInfoDetailsByYear(AppContext.CURRENT_MEMBER.id);
                break;
            default:
                break;
        }
        // Both arrows are shown first, then hidden according to the new list, using the same rules
        // as initView.
        btnLeftArrow.setVisibility(View.VISIBLE);
        btnRightArrow.setVisibility(View.VISIBLE);
        if(stepInfoDetails == null || stepInfoDetails.size() == 0) {
            btnLeftArrow.setVisibility(View.INVISIBLE);
            btnRightArrow.setVisibility(View.INVISIBLE);
            tvDateTitle.setText(getDateTitle(item, System.currentTimeMillis()));
        } else {
            currentIndex = stepInfoDetails.size() - 1;
            btnRightArrow.setVisibility(View.INVISIBLE);
            if (currentIndex <= 0)
                btnLeftArrow.setVisibility(View.INVISIBLE);
            tvDateTitle.setText(getDateTitle(item, (stepInfoDetails.get(currentIndex).marTime)));
        }
        // currentItem must be updated before setData, because getGoal reads it to scale the goal
        // to the shown period.
        currentItem = item;
        setData(sportChart, item);
    }

    /**
     * Converts the latest weekly step goal, looked up as of the current time, into a goal for the
     * shown period; date only decides how many days a month has. Example with a 42000 weekly goal:
     * day 6000, week 42000, year 2184000.
     */
    private int getGoal(long date) {
        int goal = 42000;
        MemberGoal memberGoal = platformManager.getLastMemberGoalBeforeTime(member.id, System.currentTimeMillis(), MemberGoal.TYPE_STEP, MemberGoal.PER_WEEK);
        if(memberGoal != null) {
            goal = memberGoal.goal;
            if(currentItem == ITEM_DAY) {
                goal = memberGoal.goal / 7;
            } else if (currentItem == ITEM_YEAR) {
                goal = 52 * memberGoal.goal;
            } else if (currentItem == ITEM_MONTH) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date);
                // Multiplying before the integer division keeps whole weeks exact, e.g. 42000 * 31
                // / 7 = 186000 for a 31-day month.
                goal = memberGoal.goal * calendar.getActualMaximum(Calendar.DATE)/7;
            }
        } else {
            // Without a stored goal, 6000 steps per day is used: the day goal is 6000, a 30-day
            // month gives 180000, a year 2190000, and the week keeps 42000.
            if(currentItem == ITEM_DAY) {
                goal = 6000;
            } else if (currentItem == ITEM_YEAR) {
                goal = 365 * 6000;
            } else if (currentItem == ITEM_MONTH) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date);
                goal = 6000 * calendar.getActualMaximum(Calendar.DATE);
            }
        }
        return goal;
    }

    private void setupChart(BarChart mChart) {

        // apply styling
        mChart.setDrawValueAboveBar(false);
        mChart.setDescription("");
        mChart.setNoDataText("");
        mChart.setNoDataTextDescription("");
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawGridBackground(true);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawBorders(false);
        mChart.setGridBackgroundColor(0);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getLegend().setEnabled(false);
        // set up the left axis
        YAxis leftAxis = mChart.getAxisLeft();
        // Axis labels go through matchingNumericFormat with 0 as its numeric argument.
        leftAxis.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                return UnitConversionUtil.matchingNumericFormat(value, 0, true);
            }
        });

        leftAxis.setEnabled(true);
        leftAxis.removeAllLimitLines();
        leftAxis.setStartAtZero(false);
        leftAxis.enableGridDashedLine(10f, 5f,0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(0xFFffffff);
        leftAxis.setAxisLineColor(0);
        leftAxis.setTextColor(getResources().getColor(R.color.white));

        // Placeholder range; setData replaces the maximum for each data set.
        leftAxis.setAxisMaxValue(100);
        leftAxis.setAxisMinValue(0f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setAxisLineColor(0xFFffffff);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();
        xAxis.setDrawGridLines(false);

        mChart.animateY(1000);

    }

    /**
     * Rebuilds the bar data from the selected entry and rescales the y axis to fit it, then
     * redraws with a one-second rise animation.
     */
    private void setData(BarChart mChart, int type) {

        ArrayList<String> xVals = new ArrayList<>();

        ArrayList<BarEntry> yVals = new ArrayList<>();
        setXYval(xVals, yVals, type);

        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setDrawValues(false);
        set1.setColor(getResources().getColor(R.color.bar_bottom));

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        if (type == ITEM_WEEK) {
            // The week view has only 7 bars, so half of each slot is left as gap.
            set1.setBarSpacePercent(50f);
        }

        BarData data = new BarData(xVals, dataSets);

        YAxis leftAxis = mChart.getAxisLeft();
        // Leaves 25% headroom above the tallest bar, e.g. 8000 gives an axis maximum of 10000. An
        // empty or all-zero chart falls back to 100, so the axis still has a range.
        leftAxis.setAxisMaxValue(data.getYMax() <= 0 ? 100f : data.getYMax()*1.25f);

        mChart.animateY(1000);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Fills xVals and yVals for the selected entry and, as side effects, updates the four total
     * TextViews, the dashboard and the per-slot arrays that onValueSelected reads.
     */
    private void setXYval(ArrayList<String> xVals, ArrayList<BarEntry> yVals,int type) {
        Calendar calendar = Calendar.getInstance();
        if(stepInfoDetails != null && stepInfoDetails.size() > 0) {
            stepInfoDetail = stepInfoDetails.get(currentIndex);
        } else {
            stepInfoDetail = null;
        }
        // Slot counts: 24 for a day, 7 for a week, the length of the month for the entry's month
        // or the current month, and 12 for a year.
        switch (type) {
            case 0:
                defaultValue = new String[24];
                break;
            case 1:
                defaultValue = new  String[7];
                break;
            case 2:
                if(stepInfoDetail != null) {
                    calendar.setTimeInMillis(stepInfoDetail.marTime);
                } else {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                }
                defaultValue = new  String[calendar.getActualMaximum(Calendar.DATE)];
                break;
            case 3:
                defaultValue = new  String[12];
                break;
            default:
                break;
        }
        Arrays.fill(defaultValue, "0");
        // When an entry exists, the bar count follows the length of its stepList rather than
        // defaultValue.
        if(stepInfoDetail != null) {
            long date = stepInfoDetails.get(currentIndex).marTime;
            goalSteps = getGoal(date);
            stepList = stepInfoDetail.getStepList();
            caloriesList = stepInfoDetail.getCaloriesList();
            distanceList = stepInfoDetail.getDistanceList();
            exerciseTimeList = stepInfoDetail.getExerciseTimeList();

            tvStep.setText(stepInfoDetail.allSteps + "");
            tvCalories.setText(UnitConversionUtil.matchingNumericFormat(stepInfoDetail.allCalories, 2, false));
            tvSportMin.setText(UnitConversionUtil.matchingNumericFormat(stepInfoDetail.allExerciseTime, 2, true));
            // Distance is converted from metres to kilometres for display.
            tvDistance.setText(UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateLengthUnit("m", "km", stepInfoDetail.allDistance), 2, false));

            activityRound.setMax(goalSteps);
            activityRound.setProgress(stepInfoDetail.allSteps);

        } else {
            stepList = defaultValue;
            caloriesList = defaultValue;
            distanceList = defaultValue;
            exerciseTimeList = defaultValue;
            // Without data the dashboard shows zero progress against the 42000 fallback.
            activityRound.setMax(42000);
            activityRound.setProgress(0);
        }

        for (int i = 0; i < stepList.length; i++) {
            // Week labels are shifted by one: with 7 names, slot 0 shows weekDay[1] and slot 6
            // shows weekDay[0]. Day slots are labelled 0 to 23, while month and year slots start
            // at 1.
            if (type == ITEM_WEEK)
                xVals.add(weekDay[(i+1) % weekDay.length]);
            else if (type == ITEM_DAY)
                xVals.add(i+"");
            else
                xVals.add((i+1) + "");
            // The slot index is the bar's x index, which lets onValueSelected map a tap back into
            // the arrays. A non-numeric value makes Float.valueOf throw NumberFormatException.
            yVals.add(new BarEntry((Float.valueOf(stepList[i])),i));

        }
    }

    /**
     * Builds the title for a period type: a yyyy-MM-dd date, a week range, a month name with the
     * year, or the year alone.
     */
    private String getDateTitle(int type, long date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        StringBuilder str = new StringBuilder();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        switch (type) {
            case ITEM_DAY:
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                str.append(format.format(new Date(date)));
                break;
            case ITEM_WEEK:
                // week range: from the Monday of this week to six days later
                long start = date - ((week + 5) % 7) * TimeUtil.DAY_TIME_MILLIS;
                calendar.setTimeInMillis(start);
                str.append(monthName[calendar.get(Calendar.MONTH)]).append(".").append(calendar.get(Calendar.DAY_OF_MONTH));
                str.append("-");
                // 518400000 ms is 6 * 86400000, six days after the start.
                long end =  start + 518400000;
                calendar.setTimeInMillis(end);
                str.append(monthName[calendar.get(Calendar.MONTH)]).append(".").append(calendar.get(Calendar.DAY_OF_MONTH));
                break;
            case ITEM_MONTH:
                // monthName is indexed by Calendar.MONTH, which counts from 0 for January.
                str.append(monthName[month]).append(" ").append(year);
                break;
            case ITEM_YEAR:
                str.append(year);
                break;
            default:
                break;
        }
        return str.toString();
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

        // The x index equals the array index assigned in setXYval, so it selects the matching slot
        // in all four arrays.
        int index = entry.getXIndex();

        tvStep.setText(stepList[index]+"");
        tvCalories.setText(UnitConversionUtil.matchingNumericFormat(Double.valueOf(caloriesList[index]), 2, false));
        tvSportMin.setText(UnitConversionUtil.matchingNumericFormat(Double.valueOf(exerciseTimeList[index]), 2, true));
        tvDistance.setText(UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateLengthUnit("m", "km", Float.valueOf(distanceList[index])), 2, false));
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * A type 2 goal is stored as the weekly step goal from now. If an entry is shown, the
     * dashboard maximum is recomputed from it, while the bars are left unchanged.
     */
    public void onEventMainThread(GoalEvent event) {
        if (null != event && event.getType() == 2) {
            platformManager.setSportsGoal(member.id , MemberGoal.PER_WEEK, System.currentTimeMillis() , event.getGoal());
            if(stepInfoDetail != null && stepInfoDetails.size() >= 0) {
                long date = stepInfoDetails.get(currentIndex).marTime;
                goalSteps = getGoal(date);
                activityRound.setMax(goalSteps);
                activityRound.setProgress(stepInfoDetail.allSteps);
            }
        }
    }

}
