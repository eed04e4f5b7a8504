/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.components;

/**
 * The x axis: the labels of the x indexes, drawn below the data.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private int mSpaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        // BOTTOM is the only position: the labels are always drawn below the data.
    }

    /**
     * The least room, in characters, left between two labels; labels are skipped to keep it.
     */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
