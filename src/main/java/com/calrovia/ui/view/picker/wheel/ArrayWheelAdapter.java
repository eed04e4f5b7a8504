package com.calrovia.ui.view.picker.wheel;

import android.content.Context;

import com.airon.airon.R;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
	// items
    private T items[];

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
    	super(context, R.layout.item_wheel, 0);
    	
        setItemTextResource(R.id.item_wheel_text);
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // An index outside the array gives null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence items keep their styling; other types are shown via toString().
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
    
    /**
     * 设置要显示的值
     * @param items the items
     */
	public void setItems(T[] items) {
		// Replaces the whole array, then notifies observers so the wheel redraws with the new
		// items.
		this.items = items;
		//刷新
		notifyDataChangedEvent();
	}
}
