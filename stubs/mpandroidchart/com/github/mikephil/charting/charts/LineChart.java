/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Each data set is a line through its entries, in entry order, with a circle (and hole) on each
 * entry and its value above it when the set asks for them.
 */
public class LineChart extends Chart<LineData> {

    private final Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            mPath.reset();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal() * mPhaseY);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, linePaint(set.getColor(), set.getLineWidth(), null));

            float radius = set.getCircleSize() * mDensity;
            for (Entry e : entries) {
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal() * mPhaseY);
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, radius, fillPaint(set.getCircleColor()));
                    if (set.isDrawCircleHoleEnabled()) {
                        canvas.drawCircle(x, y, radius / 2f, fillPaint(set.getCircleColorHole()));
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getVal(), x, y - radius - 3 * mDensity);
                }
            }
        }
    }
}
