/*
 * Lists step-counter records grouped by calendar day, with a date header on one row per day and a
 * closing background on the row with the smallest time of each day. Both are worked out while rows
 * are bound: maxDate remembers, per day string, the id of the first record bound for that day,
 * while minDate and minView remember the smallest time-minus-position seen for the day and the
 * view showing it. Each row also shows time, calories, steps, exercise time and distance. An icon
 * toggles an inline remark editor, and saved text goes both to the record and to PlatformManager.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.UnitConversionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PedometerAdapter extends BaseAdapter {
	// 绑定的上下文
	private Context mContext;
	// 动态创建布局
	private LayoutInflater layoutInflater;
	// 绑定的数据
	private List<PedometerRecord> records;

	/**
	 * Maps a day string to the id of the record that shows the date header; the first record of a
	 * day to be bound claims the header and keeps it.
	 */
	private Map<String, String> maxDate;

	/**
	 * Maps a day string to the smallest measurement time minus position seen so far for that day.
	 */
	private Map<String, Long> minDate;

	/**
	 * Maps a day string to the row view that currently carries the day's closing background.
	 */
	private Map<String, View> minView;

	public PedometerAdapter(Context context, List<PedometerRecord> records) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.records = records;
		maxDate = new HashMap<String, String>();
		minDate = new HashMap<String, Long>();
		minView = new HashMap<String, View>();
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records == null ? null : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_activity_data_list, null);
			holder = new ViewHolder();
			holder.rlDate  = (RelativeLayout) convertView.findViewById(R.id.rl_date);
			holder.tvDate  = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvTime  = (TextView) convertView.findViewById(R.id.tv_activity_time);
			holder.tvCal   = (TextView) convertView.findViewById(R.id.tv_calories);
			holder.tvStep  = (TextView) convertView.findViewById(R.id.tv_steps);
			holder.tvSportTime  = (TextView) convertView.findViewById(R.id.tv_active_time);
			holder.tvDistance   = (TextView) convertView.findViewById(R.id.tv_miles);
			holder.ivAddRemark  = (ImageView) convertView.findViewById(R.id.iv_activity_comment);
			holder.btnDelete    = (Button) convertView.findViewById(R.id.iv_activity_comment_delete);
			holder.etRemark     = (EditText) convertView.findViewById(R.id.et_comment);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.child_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (records != null) {
			final PedometerRecord record = records.get(position);
			if (record != null) {
				String key = TimeTool.DateToString(record.measurementDate, TimeTool.TIME_TYPE_YMD,mContext);
				// A day gets its header owner only once, so the header stays on the same record
				// however the rows are scrolled and bound again.
				if(StringUtils.isBlank(maxDate.get(key))){
					maxDate.put(key, record.id);
				}
				
				if(record.id.equals(maxDate.get(key))){
					holder.rlDate.setVisibility(View.VISIBLE);
					holder.tvDate.setText(TimeTool.DateToString(record.measurementDate, TimeTool.TIME_TYPE_YMD, mContext));
				}else{
					holder.rlDate.setVisibility(View.GONE);
				}
                
				// the item with the smallest time of its day gets the closing background
				convertView.setTag(R.id.child_item, key + (record.measurementDate.getTime()-position));
				// Subtracting position separates records with equal times: two records at time T
				// at positions 2 and 3 give T-2 and T-3, so the one further down counts as
				// smaller.
				if(minDate.get(key) == null){
					minDate.put(key, record.measurementDate.getTime()-position);
					minView.put(key, convertView);
					convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
				}else if(record.measurementDate.getTime()-position < minDate.get(key)){
					// The old view is reset only if it still shows the old minimum; if it was
					// recycled for another row, its tag differs and its background is left alone.
					if((key + minDate.get(key)).equals(minView.get(key).getTag(R.id.child_item))){
						minView.get(key).findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
					}
					minDate.put(key, record.measurementDate.getTime()-position);
					minView.put(key, convertView);
					convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
				}else if(record.measurementDate.getTime()-position > minDate.get(key)){
					convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
				}else {
					convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
				}

				holder.tvDate.setText(TimeTool.DateToString(record.measurementDate, TimeTool.TIME_TYPE_YMD, mContext));
				holder.tvTime.setText(TimeTool.DateToString(record.measurementDate, TimeTool.TIME_TYPE_HM,mContext));
				holder.tvCal.setText(UnitConversionUtil.matchingNumericFormat(record.calories, 2,false));
				holder.tvStep.setText(record.walkSteps+"");
				holder.tvSportTime.setText(record.exerciseTime);
				// distance must be a numeric string in metres, because Double.parseDouble throws
				// on other text; it is converted from m to km before formatting.
				holder.tvDistance.setText(UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateLengthUnit("m","km", Double.parseDouble(record.distance)), 2,false));
				// Final copies so that the click listener below acts on this row's widgets.
				final EditText etRemark     = holder.etRemark;
				final ImageView ivAddRemark = holder.ivAddRemark;
				String temp = record.remark;
				// The icon shows whether a non-blank remark is stored, and the editor text is
				// reset so a recycled row does not keep another record's remark.
				if (temp != null
						&& !"".equals(temp.trim())) {
					etRemark.setText(temp);
					ivAddRemark.setBackgroundResource(R.drawable.selector_comment);
				} else {
					etRemark.setText("");
					ivAddRemark.setBackgroundResource(R.drawable.calrovia_weight_icon_message_add);
				}

				holder.ivAddRemark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first click opens the editor filled with the stored remark; the next
						// click saves the trimmed text to the record and through PlatformManager,
						// then hides the editor.
						if (etRemark.getVisibility() != View.VISIBLE) {
							etRemark.setVisibility(View.VISIBLE);
							etRemark.setText(record.remark);     //把已存的备注放进来
							ivAddRemark.setBackgroundResource(R.drawable.selector_comment);
						} else {
							String temp = etRemark.getText().toString().trim();
							record.remark = temp;
							PlatformManager.getInstance().modifyPedometerRecordRemark(record.id, temp);
							etRemark.setVisibility(View.GONE);
							if(temp == null || "".equals(temp)){
								ivAddRemark.setBackgroundResource(R.drawable.calrovia_weight_icon_message_add);  //备注都删除时添加的小图标会一直显示
							}
						}

					}
				});

			}
		}

		return convertView;
	}

	public class ViewHolder {
		Button btnDelete;
		EditText etRemark;
		LinearLayout linearLayout;
		TextView tvDate;
		ImageView ivAddRemark;
		RelativeLayout rlDate;
		TextView tvTime;
		TextView tvCal;
		TextView tvStep;
		TextView tvSportTime;
		TextView tvDistance;
	}

	/**
	 * 获取绑定的数据
	 */
	public List<PedometerRecord> getRecords() {
		return records;
	}

	/**
	 * 设置绑定的数据
	 * 
	 * @param records
	 *            绑定的数据
	 */
	public void setRecords(List<PedometerRecord> records) {
		// Replaces only the list; the per-day maps are kept, so entries built from the old records
		// stay until they are overwritten.
		this.records = records;
	}

}
