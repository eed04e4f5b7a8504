/*
 * Hosts the weight screen. It shows either a chart fragment or a list fragment in
 * R.id.content_frame, and the second left bar button switches between them. It registers with
 * EventBus in onCreate and unregisters in onDestroy. Record and delete events that arrive while
 * the activity is stopped only set hasNewData, and onStart then rebuilds the visible fragment
 * once. The right bar button opens NewDataActivity with the weight type.
 */
package com.calrovia.ui.activity.datadisplay;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.DeleteDataEvent;
import com.calrovia.ui.event.TipCallBackEvent;
import com.calrovia.ui.fragment.datadisplay.WeightChartFragment;
import com.calrovia.ui.fragment.datadisplay.WeightListFragment;

import de.greenrobot.event.EventBus;

/**
 * 体重管理页面
 * @ClassName: WeightActivity 
 * @Description:  体重管理页面容器页
 */
public class WeightActivity extends BaseActivity{
	
	private WeightChartFragment weightChartFragment;
	private WeightListFragment weightListFragment;
	private ImageButton btnBarLeft1,btnBarLeft2,btnBarRight;
	private TextView tvTitle;
	/**
	 * Tells which fragment is showing. changeFragment flips it, and refreshData reads it to decide
	 * which single fragment to recreate.
	 */
	private boolean isChart;//是否显示图表
	private boolean isActive;//界面是否可见
	/**
	 * Set by an event received while stopped, so that onStart reloads once and then clears it.
	 */
	private boolean hasNewData=false;//是否有新的记录
	
	@Override
	protected boolean setActionBar() {
		return true;
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_content;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		weightChartFragment=new WeightChartFragment();
		// The chart is the first view, matching isChart = true. The list fragment is only created
		// on the first switch.
		isChart=true;
		getFragmentManager().beginTransaction().add(R.id.content_frame, weightChartFragment).commit();
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		isActive=true;
		// 如果接收到新数据，则更新一下数据
		if (hasNewData) {
			refreshData();
			hasNewData = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isActive=false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		btnBarLeft1 = (ImageButton) findViewById(R.id.bt_left);
		btnBarLeft2 = (ImageButton) findViewById(R.id.bt_left2);
		btnBarRight = (ImageButton) findViewById(R.id.bt_right);
		tvTitle=(TextView)findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_weight);
		btnBarLeft1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnBarLeft2.setVisibility(View.VISIBLE);
		btnBarLeft2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment();
			}
		});
		btnBarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(NewDataActivity.newInstance(WeightActivity.this, NewDataActivity.TYPE_WEIGTH));
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 切换视图
	 */
	private void changeFragment() {
		// The outgoing fragment is hidden rather than removed, so both keep their state. The
		// incoming one is added only if it is null, for example after refreshData or a delete
		// event dropped it.
		FragmentTransaction transaction=getFragmentManager().beginTransaction();
		if (isChart) {
			// 如果当前显示图表，则显示列表
			btnBarLeft2.setBackgroundResource(R.drawable.selector_btn_menu);
			if (weightChartFragment != null) {
				transaction.hide(weightChartFragment);
			}
			if (weightListFragment == null) {
				weightListFragment = new WeightListFragment();
				transaction.add(R.id.content_frame, weightListFragment);
			} else {
				transaction.show(weightListFragment);
			}
		} else {
			// 如果当前显示列表，则显示图表
			btnBarLeft2.setBackgroundResource(R.drawable.selector_detail_list);
			if (weightListFragment != null) {
				transaction.hide(weightListFragment);
			}
			if (weightChartFragment == null) {
				weightChartFragment = new WeightChartFragment();
				transaction.add(R.id.content_frame, weightChartFragment);
			} else {
				transaction.show(weightChartFragment);
			}
		}
		// Flipped only after the transaction is built, because the branches above read the old
		// value.
		isChart = !isChart;
		transaction.commit();
	}
	
	/**
	 * 刷新界面数据
	 */
	private void refreshData(){
		// Removes both fragments but adds a fresh instance only of the one currently shown. The
		// hidden one is created again by changeFragment when the user next switches.
		FragmentTransaction transaction=getFragmentManager().beginTransaction();
		if (weightChartFragment != null) {
			transaction.remove(weightChartFragment);
			weightChartFragment=null;
		}
		if (weightListFragment != null) {
			transaction.remove(weightListFragment);
			weightListFragment=null;
		}
		if (isChart) {
			weightChartFragment = new WeightChartFragment();
			transaction.add(R.id.content_frame, weightChartFragment);
		}else {
			weightListFragment = new WeightListFragment();
			transaction.add(R.id.content_frame, weightListFragment);
		}
		transaction.commit();
	}
	
	/**
	 * 通过反射来处理事件
	 * @param event
	 */
	public void onEventMainThread(TipCallBackEvent event) {
		// Only command 100 with type 1 or 7 causes a reload. While the activity is stopped, the
		// reload waits for onStart through hasNewData.
		if (event.getCmd() == 100) {
			int dataType = event.getType();
			if (dataType == 1||dataType == 7) {
				if (isActive) {
					refreshData();
				} else {
					hasNewData = true;
				}
			}
		}
	}
	
	/**
	 * 删除数据的回调
	 * @param event
	 */
	public void onEventMainThread(DeleteDataEvent event) {
		// 如果删除的数据是体重数据
		if (event.getType() == 1) {
			// Only the chart fragment is dropped here, and the list fragment stays in place. A new
			// chart is created by changeFragment or refreshData when one is next needed.
			if (!isActive) {
				hasNewData = true;
				return;
			}
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			if (weightChartFragment != null) {
				transaction.remove(weightChartFragment);
				weightChartFragment = null;
			}
			transaction.commit();
		}
	}

}
