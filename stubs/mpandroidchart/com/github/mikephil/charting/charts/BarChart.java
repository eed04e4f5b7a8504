/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Each entry is a bar from 0 to its value, centred on its x index; the highlighted bar is
 * covered in the set's highlight colour.
 */
public class BarChart extends Chart<BarData> {

    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Value labels go above the bar's top when true, just inside it when false. */
    public void setDrawValueAboveBar(boolean above) {
        mDrawValueAboveBar = above;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float x = xPixel(e.getXIndex());
                float top = yPixel(e.getVal() * mPhaseY);
                drawBar(canvas, set, e, set.getColor());
                if (set.isDrawValuesEnabled()) {
                    float gap = 3 * mDensity;
                    drawValue(canvas, set, e.getVal(), x, mDrawValueAboveBar ? top - gap
                            : top + set.getValueTextSize() * mDensity + gap);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, DataSet<?> set, Entry e) {
        // The highlight colour at about half opacity, so the bar shows through.
        drawBar(canvas, (BarDataSet) set, e, (set.getHighLightColor() & 0xffffff) | 0x78000000);
    }

    private void drawBar(Canvas canvas, BarDataSet set, Entry e, int color) {
        float half = getXStep() * (1f - set.getBarSpacePercent() / 100f) / 2f;
        float x = xPixel(e.getXIndex());
        float top = yPixel(e.getVal() * mPhaseY);
        float base = Math.max(mContent.top, Math.min(mContent.bottom, yPixel(0f)));
        canvas.drawRect(x - half, Math.min(top, base), x + half, Math.max(top, base),
                fillPaint(color));
    }
}
