/*
 * Lets the user reorder the current member's main page sections and show or hide each one, then
 * saves the choices in shared preferences. pageItem and pageStats are parallel lists: entry i of
 * pageStats is "show" or "hide" for the section at entry i of pageItem. Every click and drop
 * updates both lists at the same index so they stay aligned. Both lists are stored as comma-joined
 * strings under keys that start with the member id. Saving posts a ModifyPageEvent and finishes
 * the activity.
 */
package com.calrovia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.tools.AccessSharedPreferences;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.MainPageEditAdapter;
import com.calrovia.ui.event.ModifyPageEvent;
import com.calrovia.ui.view.dslv.DragSortListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainPageEditActivity extends BaseActivity implements
		DragSortListView.DragSortListener {

	private DragSortListView dragList;
	private TextView tvTitle;
	private ImageButton btnLeft;
	private ImageButton btnRight;

	private MainPageEditAdapter adapter;

	private Member member;
	private List<String> pageItem;
	/**
	 * Holds "show" or "hide" for each entry of pageItem, at the same index.
	 */
	private List<String> pageStats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 首页的每个item的排序及状态使用sp持久化，user_id(key)～[item1,item2..]
		member = AppContext.CURRENT_MEMBER;
		// 查询sp
		String data = AccessSharedPreferences.readProperty(this, member.id
				+ "mainpage_save", "");
		pageItem = new ArrayList<String>();
		pageStats = new ArrayList<String>();
		if (StringUtils.isNotBlank(data)) {
			// saveData writes the order key and the state key together, so the state list read
			// next is expected to hold one entry per section.
			pageItem.addAll(Arrays.asList(data.split(",")));
			pageStats.addAll(Arrays.asList(AccessSharedPreferences
					.readProperty(this, member.id + "mainapge_stats", "")
					.split(",")));
		} else {
			// With nothing saved, the four default sections are listed in this order and all are
			// shown.
			pageItem.addAll(Arrays.asList(new String[] { "weight_view",
					"blood_view", "activity_view", "sleep_view" }));
			pageStats.addAll(Arrays.asList("show", "show", "show", "show"));
		}

		adapter = new MainPageEditAdapter(this, pageItem, pageStats);

		initView();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_main_edit;
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_edit);

		btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnRight = (ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);

		dragList = (DragSortListView) findViewById(R.id.drag_list_view);
		dragList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap flips only the state at that position; the order is left as it is.
				if (pageStats.get(position).equals("show")) {
					pageStats.set(position, "hide");
				} else {
					pageStats.set(position, "show");
				}
				adapter.notifyDataSetChanged();
			}
		});
		// 监听返回键
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title-bar back button saves and leaves; there is no path that discards
				// changes.
				saveData();
			}
		});

		dragList.setAdapter(adapter);
		dragList.setDragSortListener(this);
	}

	private void saveData() {
		// 排序
		StringBuilder sb = new StringBuilder();
		for (String src : pageItem) {
			sb.append(src).append(",");
		}
		// Neither list is ever empty (split returns at least one element and the default has
		// four), so this always removes the trailing comma. For example, [weight_view, blood_view]
		// becomes "weight_view,blood_view".
		sb.deleteCharAt(sb.length() - 1);
		// set
		AccessSharedPreferences.saveProperty(this, member.id + "mainpage_save",
				sb.toString());
		// The builder is cleared so it can be reused for the state string.
		sb.delete(0, sb.length());
		// 状态
		for (String src : pageStats) {
			sb.append(src).append(",");
		}
		// remove last ","
		sb.deleteCharAt(sb.length() - 1);
		// set
		AccessSharedPreferences.saveProperty(this, member.id
				+ "mainapge_stats", sb.toString());
		// 通知上一个页面更新
		EventBus.getDefault().post(new ModifyPageEvent());
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity first, but saveData still runs, writes both
		// keys and posts ModifyPageEvent.
		saveData();
	}

	@Override
	public void drag(int from, int to) {
	}

	@Override
	public void drop(int from, int to) {
		// A drop moves the item and its state together. For example, with [a,b,c,d] and from 0 to
		// 2: removing a gives [b,c,d], and inserting at 2 gives [b,c,a,d].
		if (from != to) {
			String item = pageItem.remove(from);
			pageItem.add(to, item);
			String stats = pageStats.remove(from);
			pageStats.add(to, stats);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void remove(int which) {
	}

}
