/*
 * Stand-in for the unserved MPAndroidChart 2.0.x: a small working replacement written for this
 * project, holding only what the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.SelInfo;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart view. It keeps its data and draws, inside the content area, the grid, the left axis's
 * limit lines, the data (drawData of the subclass) and the highlighted value, with the left axis
 * labels beside it and the x labels below. It shows a window of x indexes: all of them after
 * setData, at most setVisibleXRange of them, moved by centerViewTo, dragging and (x only)
 * pinching. A tap highlights the value at the nearest x index and tells the listener.
 * The right axis and the legend are kept but not drawn: every caller turns them off.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private static final float LABEL_TEXT_SIZE = 10f;

    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mListener;
    private Highlight mHighlight;

    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription = "";
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDrawBorders = false;
    private int mBorderColor = Color.BLACK;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mHighlightIndicatorEnabled = true;
    private float[] mViewPortOffsets;

    /** First x index of the window (fractional while dragging) and how many indexes it shows. */
    private float mLowX;
    private float mRange = 1f;
    private float mMaxRange = Float.MAX_VALUE;

    private long mAnimStart;
    private int mAnimDuration;
    /** Share of each value drawn, growing from 0 to 1 during animateY. */
    protected float mPhaseY = 1f;
    private float mYMin;
    private float mYMax;

    protected final float mDensity;
    protected final RectF mContent = new RectF();
    private final Paint mPaint = new Paint();
    private final Path mLinePath = new Path();
    private final DecimalFormat mDefaultFormat = new DecimalFormat("0.##");

    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (detector.getCurrentSpanX() > 0 && detector.getPreviousSpanX() > 0) {
                            zoomX(detector.getPreviousSpanX() / detector.getCurrentSpanX(),
                                    detector.getFocusX());
                        }
                        return true;
                    }
                });
    }

    /** Draws the data sets inside mContent (the canvas is clipped to its width). */
    protected abstract void drawData(Canvas canvas);

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        mLowX = 0f;
        mRange = data == null ? 1f : Math.min(data.getXValCount(), mMaxRange);
        clampWindow();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** The data is read afresh on every draw; this only refits the window to it. */
    public void notifyDataSetChanged() {
        clampWindow();
        invalidate();
    }

    /** At most this many x indexes show at once; a wider window shrinks to it. */
    public void setVisibleXRange(float range) {
        mMaxRange = range;
        if (mRange > range) {
            mRange = range;
        }
        clampWindow();
        invalidate();
    }

    /**
     * Moves the window so the x index is in its middle. The y range is never zoomed (every
     * caller turns y scaling off), so the y value and axis change nothing.
     */
    public void centerViewTo(int xIndex, float yVal, AxisDependency axis) {
        mLowX = xIndex + 0.5f - mRange / 2f;
        clampWindow();
        invalidate();
    }

    /** Highlights the value of the data set at the x index, without telling the listener. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        boolean valid = mData != null && dataSetIndex >= 0
                && dataSetIndex < mData.getDataSets().size();
        mHighlight = valid ? new Highlight(xIndex, dataSetIndex) : null;
        invalidate();
    }

    public String getXValue(int index) {
        return mData.getXVals().get(index);
    }

    /** The value of each data set that has one at the x index. */
    public List<SelInfo> getYValsAtIndex(int xIndex) {
        List<SelInfo> vals = new ArrayList<SelInfo>();
        if (mData != null) {
            for (DataSet<?> set : mData.getDataSets()) {
                Entry e = set.getEntryForXIndex(xIndex);
                if (e != null) {
                    vals.add(new SelInfo(e.getVal()));
                }
            }
        }
        return vals;
    }

    /** Values grow from 0 to their size over the duration. */
    public void animateY(int durationMillis) {
        mAnimStart = SystemClock.uptimeMillis();
        mAnimDuration = durationMillis;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Pinching changes how many x indexes show, up to the visible range. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        // Every caller turns y scaling off: this chart only ever zooms the x axis.
    }

    /**
     * The argument is ignored in this stub, unlike MPAndroidChart, where turning pinch zoom on
     * makes a pinch scale the x and y axes together.
     */
    public void setPinchZoom(boolean enabled) {
        // Every caller turns it off: pinching zooms the x axis alone.
    }

    /**
     * The argument is ignored here, unlike MPAndroidChart, where double-tap zoom is on by default
     * and a double tap zooms the chart in.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // Every caller turns it off: a double tap does not zoom.
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        mHighlightIndicatorEnabled = enabled;
    }

    /** Fixed margins in pixels around the content area, in place of the computed ones. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[] { left, top, right, bottom };
    }

    // ---- geometry ----

    /** Width of one x index in pixels. */
    protected float getXStep() {
        return mContent.width() / mRange;
    }

    protected float xPixel(int xIndex) {
        return mContent.left + (xIndex - mLowX + 0.5f) * getXStep();
    }

    protected float yPixel(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    private void clampWindow() {
        int count = mData == null ? 0 : mData.getXValCount();
        mRange = Math.max(1f, Math.min(mRange, count));
        mLowX = Math.max(0f, Math.min(mLowX, count - mRange));
    }

    private void zoomX(float factor, float focusX) {
        if (mData == null || mContent.width() <= 0) {
            return;
        }
        float rel = (focusX - mContent.left) / mContent.width();
        float at = mLowX + rel * mRange;
        mRange = Math.min(mRange * factor, mMaxRange);
        clampWindow();
        mLowX = at - rel * mRange;
        clampWindow();
        invalidate();
    }

    private void computeYRange() {
        boolean zero = mAxisLeft.isStartAtZeroEnabled();
        float min = zero ? Math.min(0f, mData.getYMin()) : mData.getYMin();
        float max = zero ? Math.max(0f, mData.getYMax()) : mData.getYMax();
        float space = max > min ? (max - min) * 0.1f : Math.max(1f, Math.abs(max) * 0.1f);
        mYMin = Float.isNaN(mAxisLeft.getAxisMinValue())
                ? (zero && min == 0f ? 0f : min - space) : mAxisLeft.getAxisMinValue();
        mYMax = Float.isNaN(mAxisLeft.getAxisMaxValue())
                ? max + space : mAxisLeft.getAxisMaxValue();
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    /** Label values on round steps (1, 2 or 5 times a power of ten), about six of them. */
    private float[] yLabelValues() {
        double raw = (mYMax - mYMin) / 5.0;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude;
        double first = Math.ceil(mYMin / step) * step;
        int count = Math.max(0, (int) Math.floor((mYMax - first) / step + 1e-6) + 1);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    private void computeContent(float[] yLabels) {
        if (mViewPortOffsets != null) {
            mContent.set(mViewPortOffsets[0], mViewPortOffsets[1],
                    getWidth() - mViewPortOffsets[2], getHeight() - mViewPortOffsets[3]);
            return;
        }
        float pad = 5 * mDensity;
        textPaint(Color.BLACK, LABEL_TEXT_SIZE);
        float left = pad;
        float top = pad;
        float bottom = pad;
        if (mAxisLeft.isEnabled()) {
            for (float v : yLabels) {
                left = Math.max(left, mPaint.measureText(formatY(v)) + 2 * pad);
            }
            top += mPaint.getTextSize() / 2;
        }
        if (mXAxis.isEnabled()) {
            bottom += mPaint.getTextSize() + pad;
        }
        mContent.set(left, top, getWidth() - pad, getHeight() - bottom);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || !hasEntries()) {
            drawNoData(canvas);
            return;
        }
        mPhaseY = mAnimDuration <= 0 ? 1f
                : Math.min(1f, (SystemClock.uptimeMillis() - mAnimStart) / (float) mAnimDuration);
        computeYRange();
        float[] yLabels = yLabelValues();
        computeContent(yLabels);
        clampWindow();
        float pad = 5 * mDensity;
        int first = Math.max(0, (int) Math.floor(mLowX));
        int last = Math.min(mData.getXValCount() - 1, (int) Math.ceil(mLowX + mRange));
        int modulus = xLabelModulus(first, last);

        if (mDrawGridBackground) {
            canvas.drawRect(mContent, fillPaint(mGridBackgroundColor));
        }
        if (mDrawBorders) {
            canvas.drawRect(mContent, linePaint(mBorderColor, 1f, null));
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            linePaint(mAxisLeft.getGridColor(), 0.75f, mAxisLeft.getGridDashPathEffect(mDensity));
            for (float v : yLabels) {
                line(canvas, mContent.left, yPixel(v), mContent.right, yPixel(v));
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            linePaint(mXAxis.getGridColor(), 0.75f, mXAxis.getGridDashPathEffect(mDensity));
            for (int i = first; i <= last; i++) {
                if (i % modulus == 0 && isInContent(xPixel(i))) {
                    line(canvas, xPixel(i), mContent.top, xPixel(i), mContent.bottom);
                }
            }
        }
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }

        canvas.save();
        canvas.clipRect(mContent.left, 0, mContent.right, getHeight());
        drawData(canvas);
        if (mHighlight != null && mHighlightEnabled && mHighlightIndicatorEnabled) {
            DataSet<?> set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            Entry e = set.getEntryForXIndex(mHighlight.getXIndex());
            if (e != null) {
                drawHighlight(canvas, set, e);
            }
        }
        canvas.restore();

        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        if (mAxisLeft.isEnabled()) {
            line(canvas, mContent.left, mContent.top, mContent.left, mContent.bottom,
                    linePaint(mAxisLeft.getAxisLineColor(), 1f, null));
            textPaint(mAxisLeft.getTextColor(), LABEL_TEXT_SIZE).setTextAlign(Paint.Align.RIGHT);
            for (float v : yLabels) {
                canvas.drawText(formatY(v), mContent.left - pad,
                        yPixel(v) + mPaint.getTextSize() / 3, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            line(canvas, mContent.left, mContent.bottom, mContent.right, mContent.bottom,
                    linePaint(mXAxis.getAxisLineColor(), 1f, null));
            textPaint(mXAxis.getTextColor(), LABEL_TEXT_SIZE).setTextAlign(Paint.Align.CENTER);
            for (int i = first; i <= last; i++) {
                if (i % modulus == 0 && isInContent(xPixel(i))) {
                    canvas.drawText(mData.getXVals().get(i), xPixel(i),
                            mContent.bottom + pad + mPaint.getTextSize(), mPaint);
                }
            }
        }
        if (!TextUtils.isEmpty(mDescription)) {
            textPaint(mDescriptionColor, 9f).setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - pad, getHeight() - pad, mPaint);
        }
        if (mPhaseY < 1f) {
            postInvalidateDelayed(16);
        }
    }

    /** The indicator of the highlighted value: lines across the content area through it. */
    protected void drawHighlight(Canvas canvas, DataSet<?> set, Entry e) {
        float x = xPixel(e.getXIndex());
        float y = yPixel(e.getVal() * mPhaseY);
        linePaint(set.getHighLightColor(), 1f, null);
        line(canvas, x, mContent.top, x, mContent.bottom);
        line(canvas, mContent.left, y, mContent.right, y);
    }

    protected void drawValue(Canvas canvas, DataSet<?> set, float value, float x, float y) {
        textPaint(set.getValueTextColor(), set.getValueTextSize()).setTextAlign(Paint.Align.CENTER);
        ValueFormatter f = mData.getValueFormatter();
        canvas.drawText(f != null ? f.getFormattedValue(value) : mDefaultFormat.format(value),
                x, y, mPaint);
    }

    private void drawLimitLines(Canvas canvas) {
        float pad = 3 * mDensity;
        for (LimitLine limit : mAxisLeft.getLimitLines()) {
            float y = yPixel(limit.getLimit());
            line(canvas, mContent.left, y, mContent.right, y, linePaint(limit.getLineColor(),
                    limit.getLineWidth(), limit.getDashPathEffect(mDensity)));
            if (!TextUtils.isEmpty(limit.getLabel())) {
                textPaint(limit.getTextColor(), limit.getTextSize()).setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(limit.getLabel(), mContent.right - pad, y - pad, mPaint);
            }
        }
    }

    private void drawNoData(Canvas canvas) {
        textPaint(Color.rgb(247, 189, 51), 12f).setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(mNoDataText)) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
        }
        if (!TextUtils.isEmpty(mNoDataTextDescription)) {
            canvas.drawText(mNoDataTextDescription, getWidth() / 2f,
                    getHeight() / 2f + mPaint.getTextSize() * 1.5f, mPaint);
        }
    }

    private boolean hasEntries() {
        for (DataSet<?> set : mData.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Only every n-th x label is drawn, so labels keep the x axis's space between them. */
    private int xLabelModulus(int first, int last) {
        textPaint(Color.BLACK, LABEL_TEXT_SIZE);
        float widest = 0f;
        for (int i = first; i <= last; i++) {
            widest = Math.max(widest, mPaint.measureText(mData.getXVals().get(i)));
        }
        float needed = widest + mXAxis.getSpaceBetweenLabels() * mPaint.measureText("h");
        return Math.max(1, (int) Math.ceil(needed / getXStep()));
    }

    private boolean isInContent(float x) {
        return x >= mContent.left && x <= mContent.right;
    }

    private String formatY(float value) {
        ValueFormatter f = mAxisLeft.getValueFormatter();
        return f != null ? f.getFormattedValue(value) : mDefaultFormat.format(value);
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2) {
        line(canvas, x1, y1, x2, y2, mPaint);
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        mLinePath.reset();
        mLinePath.moveTo(x1, y1);
        mLinePath.lineTo(x2, y2);
        canvas.drawPath(mLinePath, paint);
    }

    protected Paint textPaint(int color, float sizeDp) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setTextSize(sizeDp * mDensity);
        return mPaint;
    }

    protected Paint fillPaint(int color) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        return mPaint;
    }

    protected Paint linePaint(int color, float widthDp, DashPathEffect dash) {
        fillPaint(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(widthDp * mDensity);
        mPaint.setPathEffect(dash);
        return mPaint;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mContent.width() <= 0) {
            return super.onTouchEvent(event);
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getX();
            mLastX = mDownX;
            mDragging = false;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger: a pinch, not a tap.
            mDragging = true;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                mDragging = true;
                if ((mDragEnabled || mScaleEnabled) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (mDragging && mDragEnabled && event.getPointerCount() == 1) {
                mLowX += (mLastX - event.getX()) / getXStep();
                clampWindow();
                invalidate();
            }
            mLastX = event.getX();
            break;
        case MotionEvent.ACTION_UP:
            if (!mDragging) {
                selectAt(event.getX(), event.getY());
            }
            break;
        default:
            break;
        }
        return true;
    }

    /** Highlights the value at the x index nearest to the tap (of the set nearest in y). */
    private void selectAt(float x, float y) {
        if (!mHighlightEnabled) {
            return;
        }
        int xIndex = Math.round(mLowX + (x - mContent.left) / getXStep() - 0.5f);
        List<? extends DataSet<?>> sets = mData.getDataSets();
        Entry best = null;
        int bestSet = -1;
        for (int i = 0; i < sets.size(); i++) {
            Entry e = sets.get(i).getEntryForXIndex(xIndex);
            if (e != null && (best == null || Math.abs(yPixel(e.getVal()) - y)
                    < Math.abs(yPixel(best.getVal()) - y))) {
                best = e;
                bestSet = i;
            }
        }
        if (best == null) {
            mHighlight = null;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            mHighlight = new Highlight(xIndex, bestSet);
            if (mListener != null) {
                mListener.onValueSelected(best, bestSet, mHighlight);
            }
        }
        invalidate();
    }
}
