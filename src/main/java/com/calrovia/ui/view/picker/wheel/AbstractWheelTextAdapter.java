package com.calrovia.ui.view.picker.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮文字适配器基类: inflates the item layout, puts getItemText(index) into its text view and
 * styles it in configureTextView. It also keeps the selected index (set by the wheel's listeners)
 * and tells the registered observers (the WheelView) to redraw when it or the data changes.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 默认文字颜色 */
    private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    /** 文字大小(sp), the selected row is larger */
    private static final int DEFAULT_TEXT_SIZE = 18;
    private static final int SELECTED_TEXT_SIZE = 22;

    protected Context context;
    protected LayoutInflater inflater;

    /** 条目布局, and the id of its text view (0 when the layout itself is the text view) */
    protected int itemResourceId;
    protected int itemTextResourceId;

    /** 当前选中的index, -1 until set */
    private int mCurrentIndex = WheelViewAdapter.currentIndex;
    /** index of the row being built, read by configureTextView */
    private int mBuildingIndex;

    private List<DataSetObserver> datasetObservers;

    /**
     * @param context
     * @param itemResource 条目布局
     * @param itemTextResource 条目中文字控件的id, 0 if none yet
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /**
     * 设置条目中文字控件的id
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * 条目的文字
     * @param index the item index
     * @return the text of the item, null when out of range
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public CharSequence getItemValue(int index) {
        return getItemText(index);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent, int viewType) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            mBuildingIndex = index;
            configureTextView(textView);
        }
        return convertView;
    }

    /**
     * The wheel leaves the places before the first and after the last item empty.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * 设置条目文字样式: centred, one line, the selected index (getCurrentIndex) in a larger size.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                mBuildingIndex == mCurrentIndex ? SELECTED_TEXT_SIZE : DEFAULT_TEXT_SIZE);
    }

    private TextView getTextView(View view) {
        if (itemTextResourceId == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        if (itemTextResourceId != 0) {
            View textView = view.findViewById(itemTextResourceId);
            if (textView instanceof TextView) {
                return (TextView) textView;
            }
        }
        return null;
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * 设置当前选中的index and redraw the wheel
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        notifyDataChangedEvent();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * 通知数据已改变
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
                observer.onChanged();
            }
        }
    }
}
