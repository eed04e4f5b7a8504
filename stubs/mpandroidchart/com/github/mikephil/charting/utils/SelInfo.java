/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.utils;

/**
 * One data set's value at an x index, as returned by Chart.getYValsAtIndex.
 */
public class SelInfo {

    public float val;

    public SelInfo(float val) {
        this.val = val;
    }
}
