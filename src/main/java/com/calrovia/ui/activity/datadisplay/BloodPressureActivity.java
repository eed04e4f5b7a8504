/*
 * Shows blood pressure readings in content_frame as either a chart fragment or a list fragment,
 * switched by the second left bar button. The right button opens NewDataActivity for blood
 * pressure. It is registered on EventBus from onCreate until onDestroy. A new-data or delete event
 * that arrives while the screen is stopped only sets hasNewData, so onStart can rebuild the
 * fragments later instead of running a transaction while stopped.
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
import com.calrovia.ui.fragment.datadisplay.BloodPressureChartFragment;
import com.calrovia.ui.fragment.datadisplay.BloodPressureListFragment;

import de.greenrobot.event.EventBus;

/**
 * 血压详情页面
 */
public class BloodPressureActivity extends BaseActivity {

    /**
     * True while the chart is the view shown; flipped by changeFragment and read by refreshData to
     * choose which fragment to rebuild.
     */
    private boolean isChart;

    /**
     * Set in onStart and cleared in onStop; the event handlers use it to choose between refreshing
     * now and deferring.
     */
    private boolean isActive;

    /**
     * Marks a refresh postponed while stopped; onStart consumes it and resets it.
     */
    private boolean hasNewData = false;

    private TextView tvTitle;
    private ImageButton btnBarLeft1;
    private ImageButton btnBarLeft2;
    private ImageButton btnBarRight;

    private BloodPressureChartFragment bpChartFragment;
    private BloodPressureListFragment bpListFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        this.bpChartFragment = new BloodPressureChartFragment();
        this.isChart = true;
        // The chart is the first view shown; the list fragment is created only when the user first
        // switches to it.
        this.getFragmentManager().beginTransaction().add(R.id.content_frame, this.bpChartFragment).commit();

        this.initView();

    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_content;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.isActive = true;
        if (this.hasNewData) {
            this.refreshData();
            this.hasNewData = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        this.btnBarLeft1 = (ImageButton) this.findViewById(R.id.bt_left);
        this.btnBarLeft2 = (ImageButton) this.findViewById(R.id.bt_left2);
        this.btnBarRight = (ImageButton) this.findViewById(R.id.bt_right);

        this.tvTitle = (TextView) this.findViewById(R.id.tv_center);

        this.tvTitle.setText(R.string.text_blood_pressure);
        this.btnBarLeft1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BloodPressureActivity.this.finish();
            }
        });

        this.btnBarLeft2.setVisibility(View.VISIBLE);
        this.btnBarLeft2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BloodPressureActivity.this.changeFragment();
            }
        });

        this.btnBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BloodPressureActivity.this.startActivity(NewDataActivity.newInstance(BloodPressureActivity.this, NewDataActivity.TYPE_BP));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Hides the visible fragment and shows the other one, creating and adding it on first use so
     * an existing fragment keeps its state. The button background switches between
     * selector_btn_menu and selector_detail_list to match.
     */
    private void changeFragment() {
        final FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        if (this.isChart) {
            this.btnBarLeft2.setBackgroundResource(R.drawable.selector_btn_menu);
            if (this.bpChartFragment != null) {
                transaction.hide(this.bpChartFragment);
            }

            if (this.bpListFragment == null) {
                this.bpListFragment = new BloodPressureListFragment();
                transaction.add(R.id.content_frame, this.bpListFragment);
            } else {
                transaction.show(this.bpListFragment);
            }

        } else {
            this.btnBarLeft2.setBackgroundResource(R.drawable.selector_detail_list);
            if (this.bpListFragment != null) {
                transaction.hide(this.bpListFragment);
            }

            if (this.bpChartFragment == null) {
                this.bpChartFragment = new BloodPressureChartFragment();
                transaction.add(R.id.content_frame, this.bpChartFragment);
            } else {
                transaction.show(this.bpChartFragment);
            }
        }
        // The flag flips after the transaction is built, so the branch above reads the value from
        // before the switch.
        this.isChart = !this.isChart;
        transaction.commit();

    }

    /**
     * Removes both fragments and adds a fresh one only for the current view; the other view is
     * rebuilt by changeFragment the next time it is chosen.
     */
    private void refreshData() {
        final FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        if (this.bpChartFragment != null) {
            transaction.remove(this.bpChartFragment);
            this.bpChartFragment = null;
        }
        if (this.bpListFragment != null) {
            transaction.remove(this.bpListFragment);
            this.bpListFragment = null;
        }

        if (this.isChart) {
            this.bpChartFragment = new BloodPressureChartFragment();
            transaction.add(R.id.content_frame, this.bpChartFragment);
        } else {
            this.bpListFragment = new BloodPressureListFragment();
            transaction.add(R.id.content_frame, this.bpListFragment);
        }

        transaction.commit();

    }

    /**
     * Acts only on command 100 with data type 2 or 8; it refreshes at once when active, otherwise
     * it defers to onStart.
     */
    public void onEventMainThread(final TipCallBackEvent event) {
        if (event.getCmd() == 100) {
            final int dataType = event.getType();
            if ((dataType == 2) || (dataType == 8)) {
                if (this.isActive) {
                    this.refreshData();
                } else {
                    this.hasNewData = true;
                }
            }
        }
    }

    /**
     * A type 2 deletion removes only the chart fragment and leaves isChart and the list fragment
     * as they are; a new chart is created the next time changeFragment switches to it. While
     * stopped, the deletion becomes a full refresh in onStart instead.
     */
    public void onEventMainThread(final DeleteDataEvent event) {
        if (event.getType() == 2) {
            if (!this.isActive) {
                this.hasNewData = true;
                return;
            }
            final FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            if (this.bpChartFragment != null) {
                transaction.remove(this.bpChartFragment);
                this.bpChartFragment = null;
            }
            transaction.commit();
        }
    }
}
