/*
 * Shows an ordered list of main-page sections for editing, one row per key in pageItem, with a
 * check icon when the matching entry in pageStat is "show". The two lists are parallel, so
 * pageStat must have an entry at every index of pageItem. Rows are recycled through a ViewHolder
 * tag, so each bind sets the background, label and icon again.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;

import java.util.List;

public class MainPageEditAdapter extends BaseAdapter {
	//绑定的上下文
	private Context mContext;
	//动态创建布局
	private LayoutInflater layoutInflater;
	//绑定的数据

	List<String> pageItem;
	/**
	 * Parallel to pageItem; the value "show" marks a section that shows the check icon.
	 */
	List<String> pageStat;

	public MainPageEditAdapter(Context context, List<String> item,
			List<String> stat) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.pageItem = item;
		this.pageStat = stat;
	}

	@Override
	public int getCount() {
		return pageItem.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.edit_list_layout, null);
			holder = new ViewHolder();
			holder.ivShow = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.tvItem = (TextView) convertView.findViewById(R.id.edit_tv);
			holder.ivDrag = (ImageView) convertView.findViewById(R.id.drag_handle);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first row gets the top background, the last row the bottom one, and the others the
		// middle one; with a single row only the top background is used, because position 0 is
		// tested first.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.calrovia_edit_view_bg1);
		}  else if (position == pageItem.size() - 1) {
			convertView.setBackgroundResource(R.drawable.calrovia_edit_view_bg3);
		} else {
			convertView.setBackgroundResource(R.drawable.calrovia_edit_view_bg2);
		}

		String key = pageItem.get(position);
		// Keys map to string resources; a key not listed here leaves the label's current text in
		// place, which on a recycled row is the previous row's label.
		if (key.equals("weight_view")) {
			holder.tvItem.setText(R.string.text_weight);
		} else if (key.equals("blood_view")) {
			holder.tvItem.setText(R.string.text_blood_pressure);
		} else if (key.equals("activity_view")) {
			holder.tvItem.setText(R.string.text_activity);
		} else if (key.equals("sleep_view")) {
			holder.tvItem.setText(R.string.text_sleep);
		}

		if (pageStat.get(position).equals("show")) {
			holder.ivShow.setBackgroundResource(R.drawable.calrovia_edit_view_icon_ti3);

		} else {
			// Cleared explicitly because a recycled row may still carry the check icon.
			holder.ivShow.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView ivShow;
		TextView tvItem;
		ImageView ivDrag;
	}
}
