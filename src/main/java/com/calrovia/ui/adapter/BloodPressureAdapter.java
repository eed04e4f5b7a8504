/*
 * List adapter for blood-pressure records that groups rows by day. getView recycles rows through a
 * ViewHolder, shows a date header only on the first row rendered for each day, and uses three maps
 * to choose which row of a day gets the rounded end background. Pressures are converted from mmHg
 * to the account's unit for display. Each row lets the user edit a remark through its comment icon
 * and, after a horizontal swipe, delete the record; deletion updates the platform and list, clears
 * the maps and posts a DeleteDataEvent.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.event.DeleteDataEvent;
import com.calrovia.ui.listener.GestureListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodPressureAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<BPRecord> records;

	/**
	 * Maps a formatted day to the id of the first record rendered for it; that row alone shows the
	 * header. It fills in render order and is reset only on delete.
	 */
	private Map<String, String> maxDate;
	/**
	 * Per day, the smallest key seen so far, where key is measurement time in millis minus list
	 * position.
	 */
	private Map<String, Long> minDate;
	/**
	 * Per day, the row view that last took the smallest key, so its background can be reverted
	 * when a smaller key arrives.
	 */
	private Map<String, View> minView;

	public BloodPressureAdapter(Context context, List<BPRecord> data) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		this.records = data;
		maxDate = new HashMap<String, String>();
		minDate = new HashMap<String, Long>();
		minView = new HashMap<String, View>();
	}

	public List<BPRecord> getRecords() {
		return records;
	}

	/**
	 * Swaps the list without notifying the view and without clearing the three maps.
	 */
	public void setRecords(List<BPRecord> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null == records ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return null == records ? null : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views cached in a ViewHolder kept as the view's
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_blood_data_list, null);
			holder = new ViewHolder();
			holder.rlDate = (RelativeLayout) convertView.findViewById(R.id.rl_date);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_blood_time);
			holder.tvSys = (TextView) convertView.findViewById(R.id.tv_sys);
			holder.tvDia = (TextView) convertView.findViewById(R.id.tv_dia);
			holder.tvBpm = (TextView) convertView.findViewById(R.id.tv_bpm);

			holder.ivAddRemark = (ImageView) convertView.findViewById(R.id.iv_blood_comment);
			holder.btnDelete = (Button) convertView.findViewById(R.id.iv_bp_comment_delete);
			holder.etRemark = (EditText) convertView.findViewById(R.id.et_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (records != null) {
			final BPRecord bpRecord = records.get(position);
			if (bpRecord != null) {
				String date = TimeTool.DateToString(bpRecord.measurementDate, TimeTool.TIME_TYPE_YMD, mContext);
				// The first record rendered for a day claims the header; later rows of that day
				// find another id stored and hide it.
				if (StringUtils.isBlank(maxDate.get(date))) {
					maxDate.put(date, bpRecord.id);
				}

				if (bpRecord.id.equals(maxDate.get(date))) {
					holder.rlDate.setVisibility(View.VISIBLE);
					holder.tvDate.setText(TimeTool.DateToString(bpRecord.measurementDate, TimeTool.TIME_TYPE_YMD, mContext));
				} else {
					holder.rlDate.setVisibility(View.GONE);
				}
				// 分割线的显示
				convertView.setTag(R.id.child_item, date + (bpRecord.measurementDate.getTime() - position));
				// First row of a day becomes the end row; a smaller key takes over the end
				// background and reverts the previous holder only if its tag still matches; a
				// larger key gets the plain background; an equal key keeps the end background.
				// Example: keys 997 then 995 leave 995 as end and 997 plain.
				if (minDate.get(date) == null) {
					minDate.put(date, bpRecord.measurementDate.getTime() - position);
					minView.put(date, convertView);
					View view = convertView.findViewById(R.id.child_item);
					view.setBackgroundResource(R.drawable.shape_data_item_end);
				} else if (bpRecord.measurementDate.getTime() - position < minDate.get(date)) {
					View oldView = minView.get(date);
					if ((date + minDate.get(date)).equals(oldView.getTag(R.id.child_item))) {
						oldView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
					}
					minDate.put(date, bpRecord.measurementDate.getTime() - position);
					minView.put(date, convertView);
					View v = convertView.findViewById(R.id.child_item);
					v.setBackgroundResource(R.drawable.shape_data_item_end);
				} else if (bpRecord.measurementDate.getTime() - position > minDate.get(date)) {
					View view = convertView.findViewById(R.id.child_item);
					view.setBackgroundResource(R.drawable.shape_data_item);
				} else {
					View view = convertView.findViewById(R.id.child_item);
					view.setBackgroundResource(R.drawable.shape_data_item_end);
				}

				holder.tvTime.setText(TimeTool.DateToString(bpRecord.measurementDate, TimeTool.TIME_TYPE_HM, mContext));

				// True when the account unit is mmHg, ignoring case; mmHg shows 0 decimals, any
				// other unit 1 decimal after converting from stored mmHg.
				boolean bp_unit = ("mmHg").equalsIgnoreCase(AppContext.ACCOUNT.bpUnit);
				String systolic = UnitConversionUtil.matchingNumericFormat(
						UnitConversionUtil.translateUnit("mmHg", AppContext.ACCOUNT.bpUnit, bpRecord.systolicPressure),
						bp_unit ? 0 : 1, bp_unit);
				String diastolic = UnitConversionUtil.matchingNumericFormat(
						UnitConversionUtil.translateUnit("mmHg", AppContext.ACCOUNT.bpUnit, bpRecord.diastolicPressure),
						bp_unit ? 0 : 1, bp_unit);

				holder.tvSys.setText(systolic);
				holder.tvDia.setText(diastolic);
				holder.tvBpm.setText(UnitConversionUtil.matchingNumericFormat(bpRecord.heartRate, 0, true));

				final EditText etRemark = holder.etRemark;
				final ImageView ivAddRemark = holder.ivAddRemark;
				final String remark = bpRecord.remark;
				// A remark that is null or only whitespace counts as none and shows the add icon.
				if (remark == null || "".equals(remark.trim())) {
					etRemark.setText("");
					ivAddRemark.setBackgroundResource(R.drawable.calrovia_weight_icon_message_add);
				} else {
					etRemark.setText(remark);
					ivAddRemark.setBackgroundResource(R.drawable.selector_comment);
				}

				// First tap shows the editor with the stored remark; second tap trims the text,
				// stores it on the record, hides the editor and saves it through PlatformManager,
				// restoring the add icon if the text is empty.
				holder.ivAddRemark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (etRemark.getVisibility() != View.VISIBLE) {
							etRemark.setVisibility(View.VISIBLE);
							etRemark.setText(bpRecord.remark);
							ivAddRemark.setBackgroundResource(R.drawable.selector_comment);
						} else {
							String msg = etRemark.getText().toString().trim();
							bpRecord.remark = msg;
							etRemark.setVisibility(View.GONE);
							PlatformManager.getInstance().modifyBPRecordRemark(bpRecord.id, msg);
							if (msg == null || ("").equals(msg)) {
								ivAddRemark.setBackgroundResource(R.drawable.calrovia_weight_icon_message_add);
							}
						}
					}
				});
			}

			final Button btnDelete = holder.btnDelete;
			final ImageView ivAddRemark = holder.ivAddRemark;

			// Every bind resets to icon shown and delete hidden, so a recycled row never keeps a
			// revealed delete button.
			holder.btnDelete.setVisibility(View.GONE);
			holder.ivAddRemark.setVisibility(View.VISIBLE);

			// A new touch listener replaces the old one on each bind, so swipes act on this row's
			// buttons; repeating a direction changes nothing.
			convertView.setOnTouchListener(new GestureListener() {

				@Override
				public void scrollHorizontal(int slidingDirection) {
					super.scrollHorizontal(slidingDirection);
					// direction 1 reveals the delete button, direction 2 hides it again
					switch (slidingDirection) {
					case 1:
						if (!(btnDelete.getVisibility() == View.VISIBLE)) {
							ivAddRemark.setVisibility(View.GONE);
							btnDelete.setVisibility(View.VISIBLE);
						}
						break;

					case 2:
						if (!(btnDelete.getVisibility() == View.GONE)) {
							ivAddRemark.setVisibility(View.VISIBLE);
							btnDelete.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
				}
			});

			holder.btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null record makes the delete button do nothing.
					if (null != bpRecord) {
						PlatformManager.getInstance().deleteBPR(bpRecord.id);
						// Removes by the position captured at bind time; the maps are cleared so
						// headers and end backgrounds are rebuilt on redraw.
						records.remove(position);
						minDate.clear();
						maxDate.clear();
						minView.clear();
						notifyDataSetInvalidated();
						EventBus.getDefault().post(new DeleteDataEvent(2));
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		RelativeLayout rlDate;
		TextView tvDate;
		TextView tvTime;
		TextView tvSys, tvDia, tvBpm;

		Button btnDelete;
		ImageView ivAddRemark;

		EditText etRemark;
	}
}
