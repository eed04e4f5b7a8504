/*
 * Shows one day's sleep summary at a time for the current member and lets the user page back
 * through older days. onCreate reads the first page of daily rows, newest first, into listDetail,
 * and initView wires the arrows: left moves to older days by raising currentIndex, right moves to
 * newer days by lowering it. Each move calls refreshData, which fills the duration fields and ring
 * for that entry. It also queues a query for that day's sleep periods on the single-thread
 * executor. Those rows reach sleepPeriod on the main thread, and a LoadRecordEvent then has the
 * matching handler format them. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.calrovia.ui.activity.datadisplay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.GoalEvent;
import com.calrovia.ui.event.LoadRecordEvent;
import com.calrovia.ui.view.MSleepCircularDashboard;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SleepActivity extends BaseActivity {

	private MSleepCircularDashboard astRingview;
	private ImageButton btnBarLeft1, btnBarRight;
	private ImageView ivLeft, ivRight;
	private TextView tvTitle, tvDate, tvPercent, tvTarget, tvTotalHour, tvTotalMin, tvDeepHour, tvDeepMin,
			tvshallowHour, tvshallowMin, tvAwakeHour, tvAwakeMin, tvSleepTime;
	private Button btnShare, btnGoal;

	/**
	 * Page size: each query asks for at most 30 daily rows.
	 */
	private final int COUNT = 30;
	/**
	 * currentIndex is the entry shown in listDetail, where 0 is the newest. position is the offset
	 * for the next page query.
	 */
	private int currentIndex = 0, position = 0;
	/**
	 * Becomes true once a page returns fewer than COUNT rows or none; after that the left arrow
	 * stops queueing loads.
	 */
	private boolean isBottom = false;
	private Member mMember;
	private PlatformManager platformManager;
	/**
	 * listDetail holds the daily summaries newest first, with an optional placeholder at index 0.
	 * sleepPeriod holds the period rows of the day on screen.
	 */
	private List<DBSleepInfoDetail> listDetail, sleepPeriod;
	/**
	 * A single worker runs page loads and period queries one after another, in the order they were
	 * submitted.
	 */
	private ExecutorService loadRecordThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Must exist before initView runs, because its final refreshData call submits work to this
		// executor.
		loadRecordThread = Executors.newSingleThreadExecutor();
		mMember = AppContext.CURRENT_MEMBER;
		platformManager = PlatformManager.getInstance();
		listDetail = new ArrayList<DBSleepInfoDetail>();
		sleepPeriod = new ArrayList<DBSleepInfoDetail>();
		List<DBSleepInfoDetail> details = platformManager.getSleepInfoDetail(mMember.id, DBSleepInfoDetail.DAY, COUNT,
				position);
		if (details != null && details.size() > 0) {
			// Rows come newest first. If the newest is dated before today's first second, a
			// placeholder for today goes in at index 0, so the screen opens on today.
			DBSleepInfoDetail newest = details.get(0);
			long ts = TimeUtil.getFirstSecondInDay(System.currentTimeMillis());
			if (newest.marTime < ts) {
				DBSleepInfoDetail toDate = new DBSleepInfoDetail();
				toDate.memberId = newest.memberId;
				toDate.marTime = ts + 1;
				toDate.id = "";
				toDate.list = "";
				listDetail.add(toDate);
			}
			listDetail.addAll(details);
			// The offset counts the rows read, not the placeholder.
			position += details.size();
			// The placeholder is counted here. For example, 29 rows plus a placeholder make 30, so
			// isBottom stays false and a further page may still be queried.
			if (listDetail.size() < COUNT) {
				isBottom = true;
			}
		}
		initView();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_sleep_tracker;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		btnBarLeft1 = (ImageButton) findViewById(R.id.bt_left);
		btnBarRight = (ImageButton) findViewById(R.id.bt_right);
		btnBarRight.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_sleep);
		btnBarLeft1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		astRingview = (MSleepCircularDashboard) findViewById(R.id.ast_ringview);
		astRingview.setRoundBackgroundColor(getResources().getColor(R.color.ring_bg));
		// 设置最大值
		astRingview.setMax(100.0f);
		// 设置现在达到的值
		astRingview.setProgress(0.0f);

		ivLeft = (ImageView) findViewById(R.id.ast_previous_day);
		ivRight = (ImageView) findViewById(R.id.ast_next_day);
		tvDate = (TextView) findViewById(R.id.ast_date_tv);
		tvPercent = (TextView) findViewById(R.id.ast_percentage_tv);
		tvTarget = (TextView) findViewById(R.id.ast_target);
		tvTotalHour = (TextView) findViewById(R.id.ast_totalh);
		tvTotalMin = (TextView) findViewById(R.id.ast_totalm);
		tvDeepHour = (TextView) findViewById(R.id.ast_deeph);
		tvDeepMin = (TextView) findViewById(R.id.ast_deepm);
		tvshallowHour = (TextView) findViewById(R.id.ast_shallowh);
		tvshallowMin = (TextView) findViewById(R.id.ast_shallowm);
		tvAwakeHour = (TextView) findViewById(R.id.ast_awakeh);
		tvAwakeMin = (TextView) findViewById(R.id.ast_awakem);
		tvSleepTime = (TextView) findViewById(R.id.ast_last_sleep_tv);
		btnShare = (Button) findViewById(R.id.btn_share);
		btnGoal = (Button) findViewById(R.id.btn_goal);

		// The screen opens on the newest entry, and nothing is newer, so the right arrow is
		// hidden. With a single entry the left arrow is hidden as well.
		if (listDetail != null && listDetail.size() > 0) {
			currentIndex = 0;
			ivRight.setVisibility(View.INVISIBLE);
			if (currentIndex >= listDetail.size() - 1) {
				ivLeft.setVisibility(View.INVISIBLE);
			}

			tvDate.setText(TimeTool.DateToString(new Date(listDetail.get(currentIndex).marTime),
					TimeTool.TIME_TYPE_YMD, this));
		} else {
			// No records at all: both arrows are hidden and today's date is shown.
			ivLeft.setVisibility(View.INVISIBLE);
			ivRight.setVisibility(View.INVISIBLE);
			tvDate.setText(TimeTool.DateToString(new Date(), TimeTool.TIME_TYPE_YMD, this));
		}

		ivRight.setOnClickListener(new View.OnClickListener() {
			// Moves to the next newer day and hides this arrow on reaching index 0.
			public void onClick(View v) {
				currentIndex = --currentIndex;
				if (currentIndex == 0) {
					ivRight.setVisibility(View.INVISIBLE);
				}
				ivLeft.setVisibility(View.VISIBLE);
				refreshData(currentIndex);
			}
		});
		ivLeft.setOnClickListener(new View.OnClickListener() {
			// Moves to the next older day and hides this arrow on reaching the last loaded entry.
			public void onClick(View v) {
				currentIndex = ++currentIndex;
				if (currentIndex == listDetail.size() - 1) {
					ivLeft.setVisibility(View.INVISIBLE);
				}
				ivRight.setVisibility(View.VISIBLE);
				refreshData(currentIndex);
				// Within the last five entries, queues another page from offset position while older
				// records may still exist.
				if (currentIndex >= listDetail.size() - 5 && !isBottom) {
					loadRecordThread.execute(new Runnable() {
						@Override
						public void run() {
							List<DBSleepInfoDetail> details = platformManager.getSleepInfoDetail(mMember.id,
									DBSleepInfoDetail.DAY, COUNT, position);
							if (details != null && details.size() > 0) {
								listDetail.addAll(details);
								position += details.size();
								// A short page means the store has no older rows left.
								if (details.size() < COUNT) {
									isBottom = true;
								}
							} else {
								isBottom = true;
							}
						}
					});
				}
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shares a screenshot of the whole window, saved under the name sleep_share.jpg.
				AppContext.myShare(SleepActivity.this, getTitle(), BitmapUtils.viewScreenshots(SleepActivity.this,
						getWindow().getDecorView(), "sleep_share.jpg"));
			}
		});

		btnGoal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getSleepGoal returns minutes, so the value is divided by 60 to pass today's goal
				// to GoalActivity in hours.
				startActivity(GoalActivity.newInstance(SleepActivity.this, GoalActivity.SLEEP_TYPE, getSleepGoal(System.currentTimeMillis()) / 60));
			}
		});

		refreshData(currentIndex);
	}

	private void refreshData(int index) {
		if (listDetail != null && listDetail.size() > 0) {
			// Declared final so the background task can read the same entry that the fields below
			// display.
			final DBSleepInfoDetail dbSleepInfoDetail = listDetail.get(index);
			loadRecordThread.execute(new Runnable() {
				@Override
				public void run() {
					// Periods are looked up by the first second of the entry's day, so they match
					// that calendar day.
					final List<DBSleepInfoDetail> details = platformManager.getSleepInfoDetail(
							TimeUtil.getFirstSecondInDay(dbSleepInfoDetail.marTime), mMember.id, DBSleepInfoDetail.TIME);
					// sleepPeriod is refilled on the main thread, where onEventMainThread reads it. An
					// empty result posts the event too, so a day without periods clears tvSleepTime.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sleepPeriod.clear();
							if (details != null && details.size() > 0) {
								sleepPeriod.addAll(details);
							}
							EventBus.getDefault().post(new LoadRecordEvent());
						}
					});
				}
			});
			// The goal in force on the shown day, in minutes.
			int goal = getSleepGoal(dbSleepInfoDetail.marTime);
			tvDate.setText(TimeTool.DateToString(new Date(dbSleepInfoDetail.marTime), TimeTool.TIME_TYPE_YMD, this));
			tvTarget.setText(goal / 60 + "");
			// Total sleep is deep plus light minutes, with awake time left out. For example, 150
			// deep and 275 light give 425, shown as 7 h 5 min.
			int totalSleep = dbSleepInfoDetail.deepSleep + dbSleepInfoDetail.somnolence;
			tvTotalHour.setText(totalSleep / 60 + "");
			tvTotalMin.setText(totalSleep % 60 + "");
			tvDeepHour.setText(dbSleepInfoDetail.deepSleep / 60 + "");
			tvDeepMin.setText(dbSleepInfoDetail.deepSleep % 60 + "");
			tvshallowHour.setText(dbSleepInfoDetail.somnolence / 60 + "");
			tvshallowMin.setText(dbSleepInfoDetail.somnolence % 60 + "");
			tvAwakeHour.setText(dbSleepInfoDetail.wakeUp / 60 + "");
			tvAwakeMin.setText(dbSleepInfoDetail.wakeUp % 60 + "");
			// Progress and max are both in minutes, so the ring fills by the share of the goal
			// reached.
			astRingview.setProgress(totalSleep);
			astRingview.setMax(goal);
			// A zero goal is replaced by the total, which avoids dividing by zero. Worked case:
			// total 425 with goal 480 gives round(88.54), shown as 89%.
			goal = goal == 0 ? totalSleep : goal;
			tvPercent.setText(Math.round((float) totalSleep / goal * 100) + "" + "%");
		} else {
			// Without records, only the date and the current goal are filled in.
			tvDate.setText(TimeTool.DateToString(new Date(), TimeTool.TIME_TYPE_YMD, this));
			tvTarget.setText(getSleepGoal(System.currentTimeMillis()) / 60 + "");
		}
	}

	/**
	 * Looks up the latest per-day sleep goal set before the last second of the day containing
	 * time. If there is none, it repeats the lookup with time 0. If that also finds nothing, it
	 * uses 480 minutes. The result is always in minutes.
	 */
	private int getSleepGoal(long time) {
		MemberGoal memberGoal = platformManager.getLastMemberGoalBeforeTime(mMember.id,
				TimeUtil.getLastSecondInDay(time), MemberGoal.TYPE_SLEEP, MemberGoal.PER_DAY);
		int goal;
		if(memberGoal != null){
			goal = memberGoal.goal;
		}else{
			memberGoal = platformManager.getLastMemberGoalBeforeTime(mMember.id, 0l, MemberGoal.TYPE_SLEEP, MemberGoal.PER_DAY);
			goal = memberGoal != null ? memberGoal.goal : (8 * 60);
		}
		return goal;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 设置目标
	 * 
	 * @param event
	 */
	public void onEventMainThread(GoalEvent event) {
		// The event carries hours. The goal is stored in minutes, dated now, and the shown day is
		// then redrawn.
		if (event != null && event.getType() == GoalActivity.SLEEP_TYPE) {
			platformManager.setSleepGoal(mMember.id, MemberGoal.PER_DAY, System.currentTimeMillis(),
					event.getGoal() * 60);
			refreshData(currentIndex);
		}
	}

	/**
	 * Builds one "start - end | " segment per period, with times in hours and minutes.
	 */
	public void onEventMainThread(LoadRecordEvent event) {
		if (event != null) {
			StringBuilder sb = new StringBuilder();
			for (DBSleepInfoDetail detail : sleepPeriod) {
				String start = TimeTool.DateToString(new Date(detail.startTime), TimeTool.TIME_TYPE_HM, this);
				String end = TimeTool.DateToString(new Date(detail.endTime), TimeTool.TIME_TYPE_HM, this);
				sb.append(start).append(" - ").append(end).append(" | ");
			}
			// Each period ends with " | ". This removes the final '|' and leaves trailing spaces.
			// A day without periods leaves the builder empty and shows no text.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 2);
			}
			tvSleepTime.setText(sb.toString());
		}
	}
}
