/*
 * Full-screen popup pairing two numeric wheels, each with a unit label. Callers set default
 * values, units and sizes before showing, and showAtLocation runs init ahead of the platform show.
 * setData fills each wheel with labels 0 to size-1, clamps its default to the last entry and
 * selects it. The getters read back the selected indexes, which equal the chosen numbers.
 */
package com.calrovia.ui.view.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrovia.ui.view.picker.wheel.WheelView;

import java.util.Locale;

public class popupSelectWindow extends PopupWindow{

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private WheelView mFirst,mSecond;
	private TextView mUnitFirstText,mUnitSecondText;
	
	private View.OnClickListener mOKClick;
	
	private StringWheelAdapter mFirstAdapter,mSecondAdapter;
	
	public popupSelectWindow(Context context,LayoutInflater inflater,View.OnClickListener listen){
		// The popup matches its parent's width and height.
		super(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mLayoutInflater = inflater;
		mContext = context;
		mOKClick = listen;
	}
	
	private int mDefultFirst,mDefultSecond;
	private String mDefultFirstUnit="km",mDefultSecondUnit="m";
	public void setDefulNumber(int first,int second){
		mDefultFirst = first;
		mDefultSecond = second;
	}
	
	public void setDefulUnit(String fU,String sU){
		mDefultFirstUnit = fU;
		mDefultSecondUnit = sU;
	}
	
	/**
	 * By default each wheel holds 12 entries, 0 through 11.
	 */
	private int mFirstSize=12;
	private int mSecondSize=12;
	public void setDefulSize(int fS,int sS){
		// The count is one above the given maximum so the wheel lists 0 through fS inclusive; fS=9
		// gives 10 entries.
		mFirstSize = fS+1;
		mSecondSize = sS+1;
	}
	
	public void showAtLocation(View parent,int gravity,int x,int y){
		init();
		super.showAtLocation(parent, gravity, x, y);
	}
	
	private void init(){
	}
	
	/*
	 * 填充两个滚轮的单位和数值
	 */
	private void setData(){
		// A null or empty unit becomes an empty label, so setText never receives null.
		if(mDefultFirstUnit==null||mDefultFirstUnit.length()<=0){
			mDefultFirstUnit = "";
		}
		if(mDefultSecondUnit==null||mDefultSecondUnit.length()<=0){
			mDefultSecondUnit = "";
		}
		mUnitFirstText.setText(mDefultFirstUnit);
		mUnitSecondText.setText(mDefultSecondUnit);
		String[] cms = new String[mFirstSize];
		for(int i=0;i<mFirstSize;i++){
			// Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
			cms[i] = String.format(Locale.ENGLISH, "%1$d",i);
		}
		// Only the upper bound is clamped: a default of 15 with size 12 becomes 11, while negative
		// defaults pass through unchanged.
		if(mDefultFirst>=mFirstSize){
			mDefultFirst = mFirstSize-1;
		}
		mFirstAdapter.setItems(cms);
		mFirstAdapter.setCurrentIndex(mDefultFirst);
		mFirst.setCurrentItem(mDefultFirst);
		
		String[] cms1 = new String[mSecondSize];
		for(int i=0;i<mSecondSize;i++){
			cms1[i] = String.format(Locale.ENGLISH, "%1$d",i);
		}
		if(mDefultSecond>=mSecondSize){
			mDefultSecond = mSecondSize-1;
		}
		mSecondAdapter.setItems(cms1);
		mSecondAdapter.setCurrentIndex(mDefultSecond);
		mSecond.setCurrentItem(mDefultSecond);
	}
	
	/**
	 * 返回前半部分
	 * @return
	 */
	public int getFirstValue(){
		// Entry i is labelled with the number i, so the selected index is the chosen value.
		return mFirst.getCurrentItem();
	}
	
	/**
	 * 返回后半部分
	 * @return
	 */
	public int getSecondValue(){
		return mSecond.getCurrentItem();
	}

}
