/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

/**
 * The x labels and the data sets of a chart. An entry's x index points into the labels.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<String> mXVals;
    private final List<T> mDataSets;
    private ValueFormatter mValueFormatter;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /**
     * Formats the value labels drawn beside the entries.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /**
     * The largest value over all sets, 0 when there is none.
     */
    public float getYMax() {
        return extreme(true);
    }

    /**
     * The smallest value over all sets, 0 when there is none.
     */
    public float getYMin() {
        return extreme(false);
    }

    private float extreme(boolean max) {
        float result = 0f;
        boolean found = false;
        for (T set : mDataSets) {
            for (Entry e : set.getEntries()) {
                if (!found || (max ? e.getVal() > result : e.getVal() < result)) {
                    result = e.getVal();
                    found = true;
                }
            }
        }
        return result;
    }
}
