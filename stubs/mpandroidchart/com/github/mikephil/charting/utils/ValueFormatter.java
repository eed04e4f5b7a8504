/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.utils;

/**
 * Turns a value into the text drawn for it (axis labels, value labels).
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
