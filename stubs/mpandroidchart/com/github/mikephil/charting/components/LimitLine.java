/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * A horizontal line across the chart at a y value (a goal), with its label.
 */
public class LimitLine {

    public enum LimitLabelPosition {
        POS_RIGHT
    }

    private final float mLimit;
    private final String mLabel;
    private float mLineWidth = 2f;
    private int mLineColor = Color.rgb(237, 91, 91);
    private float[] mDash;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 13f;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Width in dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    /**
     * Dash and gap lengths in dp.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new float[] { lineLength, spaceLength, phase };
    }

    /**
     * The dash scaled to pixels, or null for a solid line.
     */
    public DashPathEffect getDashPathEffect(float density) {
        return mDash == null ? null : new DashPathEffect(new float[] {
                mDash[0] * density, mDash[1] * density }, mDash[2] * density);
    }

    public void setLabelPosition(LimitLabelPosition position) {
        // POS_RIGHT is the only position: the label is drawn above the line at its right end.
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Size in dp.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
