/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A y axis: its value range (from the data, or fixed by setAxisMinValue/setAxisMaxValue), the
 * label formatter and the limit lines drawn across the chart.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    private ValueFormatter mValueFormatter;
    private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();
    private boolean mStartAtZero = true;
    private boolean mDrawLimitLinesBehindData = false;
    private float mAxisMinValue = Float.NaN;
    private float mAxisMaxValue = Float.NaN;

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    /**
     * When true the range computed from the data always includes 0.
     */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        mDrawLimitLinesBehindData = behind;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLinesBehindData;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /**
     * The fixed minimum, or NaN when the data decides.
     */
    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    /**
     * The fixed maximum, or NaN when the data decides.
     */
    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }
}
