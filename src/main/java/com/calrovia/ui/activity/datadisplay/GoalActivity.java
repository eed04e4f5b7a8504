/*
 * Lets the user set a sleep goal or a step goal on a dial and reports the value that was picked.
 * newInstance packs the goal type and starting value into an Intent. onCreate reads them back
 * before initView sizes the dial for that type. The save button calls saveData. When the launching
 * Intent carries MEMBER_ID, saveData stores the dial value as that member's weekly sports goal
 * through PlatformManager. It then always posts a GoalEvent on the default EventBus and closes the
 * screen.
 */
package com.calrovia.ui.activity.datadisplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.GoalEvent;
import com.calrovia.ui.view.BraceletGoalView;

import de.greenrobot.event.EventBus;

/**
 * @Description 设置目标
 */
public class GoalActivity extends BaseActivity {
    private ImageButton btnBarRight;// 标题栏右侧按钮
    /**
     * Matched by the switch in initView; a goalType other than SLEEP_TYPE or SPORT_TYPE leaves the
     * dial with its own defaults and no tip text.
     */
    public static final int SLEEP_TYPE = 1;
    public static final int SPORT_TYPE = 2;
    public static final String GOAL_TYPE = "goal_type";
    public static final String DEFAULT_GOAL = "default_goal";
    /** Given after a pedometer is paired: the step goal saved is that member's weekly goal. */
    public static final String MEMBER_ID = "member_id";

    private TextView tvTitle;// 标题栏中间文字
    private TextView goalText;//目标值
    private TextView useTip;//使用提示
    private BraceletGoalView rotateCircle;//旋钮设置目标
    private int goalType;//目标类型
    private int defaultGoal;//当前目标

    /**
     * Builds the Intent only; MEMBER_ID is not set here, so callers that need the goal stored must
     * add that extra themselves.
     */
    public static Intent newInstance(Context context, int goalType, int defaultGoal) {
        Intent intent = new Intent(context, GoalActivity.class);
        intent.putExtra(GOAL_TYPE, goalType);
        intent.putExtra(DEFAULT_GOAL, defaultGoal);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing type extra falls back to the step goal, and a missing starting value falls
        // back to 0.
        goalType = intent.getIntExtra(GOAL_TYPE, SPORT_TYPE);
        defaultGoal = intent.getIntExtra(DEFAULT_GOAL, 0);
        // Must run after goalType and defaultGoal are read, because the switch inside initView
        // depends on both.
        initView();
    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.acivity_goal_sleep;
    }

    private void initView() {
        // 标题栏左侧返回按钮
        findViewById(R.id.bt_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText(R.string.text_goal);
        // 标题栏的右侧按钮
        btnBarRight = (ImageButton) findViewById(R.id.bt_right);
        btnBarRight.setBackgroundResource(R.drawable.selector_save);
        btnBarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        goalText = (TextView) findViewById(R.id.steps);
        useTip = (TextView) findViewById(R.id.use_tip);
        rotateCircle = (BraceletGoalView) findViewById(R.id.rotateCircle);
        // The dial is handed the TextView that shows the goal value.
        rotateCircle.setGoalText(goalText);
        LinearLayout ly = (LinearLayout) findViewById(R.id.week_goal_ll);
        TextView tvGoalPeriod = (TextView) findViewById(R.id.tv_goal_period);
        switch (goalType) {
            case SLEEP_TYPE:
                findViewById(R.id.goal_sleep_unit).setVisibility(View.VISIBLE);
                tvGoalPeriod.setText(R.string.activity_daily_goal);
                ly.setBackgroundResource(R.drawable.sleep_goal_bg);
                // The sleep dial covers 0 to 24 and sets no step size, unlike the step dial below.
                rotateCircle.setMax(24);
                rotateCircle.setCircleGoal(25);
                rotateCircle.setMin(0);
                // The starting goal is applied only after max and min are set for this type.
                rotateCircle.setGoal(defaultGoal);
                useTip.setText(R.string.sleep_tracker_set_target_tip);
                break;
            case SPORT_TYPE:
                ly.setBackgroundResource(R.drawable.calrovia_sport_goal_man);
                tvGoalPeriod.setText(R.string.activity_weekly_goal);
                findViewById(R.id.goal_steps_unit).setVisibility(View.VISIBLE);
                // The step dial covers 0 to 210000 in steps of 100.
                rotateCircle.setMax(210000);
                rotateCircle.setCircleGoal(10000);
                rotateCircle.setStep(100);
                rotateCircle.setMin(0);
                rotateCircle.setGoal(defaultGoal);
                useTip.setText(R.string.activity_use_tip);
                break;
        }
    }

    /**
     * 保存数据，通知设置目标
     */
    private void saveData() {
        String memberId = getIntent().getStringExtra(MEMBER_ID);
        // Only a screen opened with MEMBER_ID writes to storage. It saves the dial value as a
        // PER_WEEK goal stamped with the current time.
        if (memberId != null) {
            PlatformManager.getInstance().setSportsGoal(memberId, MemberGoal.PER_WEEK, System.currentTimeMillis(), rotateCircle.getGoal());
        }
        // The goal is reported here too. Listeners on the default EventBus receive the type
        // together with the dial's current value.
        EventBus.getDefault().post(new GoalEvent(goalType, rotateCircle.getGoal()));
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
