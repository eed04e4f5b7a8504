/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * What the x and y axes share: shown or not, the colours of labels, grid and axis line, and
 * whether grid lines are drawn, solid or dashed (lengths in dp).
 */
public abstract class AxisBase {

    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private int mTextColor = Color.BLACK;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    private float[] mGridDash;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[] { lineLength, spaceLength, phase };
    }

    public void disableGridDashedLine() {
        mGridDash = null;
    }

    /**
     * The dash of the grid lines scaled to pixels, or null for solid lines.
     */
    public DashPathEffect getGridDashPathEffect(float density) {
        return mGridDash == null ? null : new DashPathEffect(new float[] {
                mGridDash[0] * density, mGridDash[1] * density }, mGridDash[2] * density);
    }
}
