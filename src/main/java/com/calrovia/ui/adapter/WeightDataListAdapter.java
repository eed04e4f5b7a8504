/*
 * Binds a list of weight records to list rows, showing weight, body composition and BMI, grouping
 * rows by measurement day, and letting the user edit a remark or swipe to reveal a delete button.
 * The three maps are shared across every getView call: maxDate decides which record of a day shows
 * the date header, while minDate and minView decide which row carries the closing background.
 * Deleting a row removes it from the backing list, clears all three maps so the grouping is
 * rebuilt on the next binds, and posts a DeleteDataEvent.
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
import com.calrovia.platform.database.bean.WeightRecord;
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

public class WeightDataListAdapter extends BaseAdapter {

	private List<WeightRecord> records;
	private LayoutInflater layoutInflater;

	private Context mContext;
	/**
	 * Day string to the id of the first record bound for that day; only that record's row shows
	 * the date header.
	 */
	private Map<String, String> maxDate;
	/**
	 * Day string to the smallest key (measurement time in milliseconds minus list position) bound
	 * so far for that day.
	 */
	private Map<String, Long> minDate;
	/**
	 * Day string to the row view that currently holds the closing background for that day.
	 */
	private Map<String, View> minView;

	public WeightDataListAdapter(Context context, List<WeightRecord> data) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		this.records = data;
		this.maxDate = new HashMap<String, String>();
		this.minDate = new HashMap<String, Long>();
		this.minView = new HashMap<String, View>();

	}

	@Override
	public int getCount() {

		// A null list is treated as empty, so the list shows no rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {

			// Inflated without a parent; the ViewHolder is stored as the plain tag so reused rows
			// skip the findViewById lookups.
			convertView = layoutInflater.inflate(
					R.layout.view_weight_data_list, null);

			viewHolder = new ViewHolder();
			viewHolder.rlDate = (RelativeLayout) convertView
					.findViewById(R.id.rl_date);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.btn_date);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_weight_time);
			viewHolder.tvWeightData = (TextView) convertView
					.findViewById(R.id.tv_weight_data);
			viewHolder.tvWeightUnit = (TextView) convertView
					.findViewById(R.id.tv_weight_unit);

			viewHolder.tvMuscle = (TextView) convertView
					.findViewById(R.id.tv_muscle);
			viewHolder.tvWater = (TextView) convertView
					.findViewById(R.id.tv_water);
			viewHolder.tvFatMass = (TextView) convertView
					.findViewById(R.id.tv_fatmass_data);
			viewHolder.tvBone = (TextView) convertView
					.findViewById(R.id.tv_bone);
			viewHolder.tvBmi = (TextView) convertView.findViewById(R.id.tv_bmi);
			viewHolder.ivAddRemark = (ImageView) convertView
					.findViewById(R.id.iv_weight_comment);
			viewHolder.btnDelete = (Button) convertView
					.findViewById(R.id.iv_weight_comment_delete);
			viewHolder.etRemark = (EditText) convertView
					.findViewById(R.id.et_comment);
			(convertView).setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (records != null) {

			final WeightRecord weightRecord = records.get(position);

			if (weightRecord != null) {

				String day = TimeTool.DateToString(
						weightRecord.measurementDate, TimeTool.TIME_TYPE_YMD, mContext);

				// the first record seen for a day shows the date header
				if (StringUtils.isBlank(maxDate.get(day))) {

					maxDate.put(day, weightRecord.id);

				}

				// Only the header owner shows the date block, and it rebinds the date text on
				// every bind; all other rows of that day hide it.
				if (weightRecord.id.equals(maxDate.get(day))) {

					viewHolder.rlDate.setVisibility(View.VISIBLE);
					viewHolder.tvDate.setText(TimeTool.DateToString(
							weightRecord.measurementDate, TimeTool.TIME_TYPE_YMD, mContext));
				} else {

					viewHolder.rlDate.setVisibility(View.GONE);
				}

				// the earliest record of a day gets the closing background
				convertView.setTag(R.id.child_item, day + (weightRecord.measurementDate.getTime() - position));
				// The key time minus position orders records by time and breaks ties by position:
				// two records at the same time t in positions 3 and 4 get keys t-3 and t-4, so
				// position 4 ranks as earliest. The keyed tag holds day plus key, so a later bind
				// can tell whether a stored row still shows that record.
				if (minDate.get(day) == null) {

					minDate.put(day, (weightRecord.measurementDate.getTime() - position));
					minView.put(day, convertView);
					convertView.findViewById(R.id.child_item).setBackgroundResource(
							R.drawable.shape_data_item_end);

				} else if ((weightRecord.measurementDate.getTime() - position) < minDate
						.get(day)) {

					// The row that held the closing background before reverts to the plain one,
					// unless it has been recycled for another record.
					if ((day + minDate.get(day)).equals(minView.get(day).getTag(R.id.child_item))) {
						minView.get(day).findViewById(R.id.child_item).setBackgroundResource(
								R.drawable.shape_data_item);
					}
					minDate.put(day, (weightRecord.measurementDate.getTime() - position));
					minView.put(day, convertView);
					convertView.findViewById(R.id.child_item).setBackgroundResource(
							R.drawable.shape_data_item_end);

				} else {

					// A larger key is a later record and gets the plain background; an equal key
					// is the current earliest record being bound again, so it keeps the closing
					// one.
					if ((weightRecord.measurementDate.getTime() - position) > minDate
							.get(day)) {

						convertView.findViewById(R.id.child_item).setBackgroundResource(
								R.drawable.shape_data_item);

					} else {

						convertView.findViewById(R.id.child_item).setBackgroundResource(
								R.drawable.shape_data_item_end);

					}

				}

				viewHolder.tvDate.setText(TimeTool.DateToString(
						weightRecord.measurementDate, TimeTool.TIME_TYPE_YMD, this.mContext));
				viewHolder.tvTime.setText(TimeTool.DateToString(
						weightRecord.measurementDate, TimeTool.TIME_TYPE_HM, this.mContext));
				// Weight and bone mass are stored in kg and converted to the account's unit with
				// one decimal; the percentages use one decimal and BMI uses two.
				viewHolder.tvWeightData.setText(UnitConversionUtil
						.matchingNumericFormat(UnitConversionUtil
								.translateUnit("kg",
										AppContext.ACCOUNT.weightUnit,
										weightRecord.weight), 1, false));
				viewHolder.tvWeightUnit.setText(AppContext.ACCOUNT.weightUnit);

				viewHolder.tvMuscle.setText(UnitConversionUtil
						.matchingNumericFormat(weightRecord.muscle, 1, false)
						+ "%");
				viewHolder.tvWater.setText(UnitConversionUtil
						.matchingNumericFormat(weightRecord.bodyWater, 1,
								false)
						+ "%");
				viewHolder.tvFatMass.setText(UnitConversionUtil
						.matchingNumericFormat(weightRecord.pbf, 1,
								false)
						+ "%");

				viewHolder.tvBone.setText(UnitConversionUtil
						.matchingNumericFormat(
								UnitConversionUtil.translateUnit(
										"kg",
										AppContext.ACCOUNT.weightUnit,
										weightRecord.bone), 1, false)
						+ AppContext.ACCOUNT.weightUnit);
				viewHolder.tvBmi.setText(UnitConversionUtil
						.matchingNumericFormat(weightRecord.bmi, 2, false));

				final EditText etRemark = viewHolder.etRemark;
				final ImageView ivAddRemark = viewHolder.ivAddRemark;

				String remark = weightRecord.remark;

				// Blank remarks show the add icon and clear the editor text.
				if (remark == null || "".equals(remark.trim())) {

					etRemark.setText("");
					ivAddRemark
							.setBackgroundResource(R.drawable.calrovia_weight_icon_message_add);

				} else {
					etRemark.setText(remark);
					ivAddRemark
							.setBackgroundResource(R.drawable.selector_comment);
				}

				viewHolder.ivAddRemark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The first click opens the editor with the stored remark. The second
						// click saves the trimmed text to the record and through PlatformManager,
						// hides the editor, and shows the add icon again if the text is empty.
						if (etRemark.getVisibility() != View.VISIBLE) {

							etRemark.setVisibility(View.VISIBLE);
							etRemark.setText(weightRecord.remark);
							ivAddRemark
									.setBackgroundResource(R.drawable.selector_comment);
						} else {
							String remark = etRemark.getText().toString()
									.trim();

							weightRecord.remark = remark;
							etRemark.setVisibility(View.GONE);

							PlatformManager.getInstance()
									.modifyWeightRecordRemark(weightRecord.id,
											remark);
							if (remark == null || "".equals(remark)) {

								ivAddRemark
										.setBackgroundResource(R.drawable.calrovia_weight_icon_message_add);

							}
						}

					}
				});

			}

			final Button btnDelete = viewHolder.btnDelete;
			final ImageView ivAddRemark = viewHolder.ivAddRemark;
			// A recycled row may still show a revealed delete button, so each bind resets it to
			// the remark icon.
			viewHolder.btnDelete.setVisibility(View.GONE);
			viewHolder.ivAddRemark.setVisibility(View.VISIBLE);

			convertView.setOnTouchListener(new GestureListener() {
				@Override
				public void scrollHorizontal(int slidingDirection) {
					super.scrollHorizontal(slidingDirection);
					// Direction 1 swaps the remark icon for the delete button and direction 2
					// swaps it back; the visibility checks skip changes that are already in place.
					switch (slidingDirection) {
					case 1:
						if (btnDelete.getVisibility() != View.VISIBLE) {
							ivAddRemark.setVisibility(View.GONE);
							btnDelete.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						if (btnDelete.getVisibility() != View.GONE) {
							ivAddRemark.setVisibility(View.VISIBLE);
							btnDelete.setVisibility(View.GONE);
						}
						break;
					}

				}

			});

			viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (weightRecord != null) {
						PlatformManager.getInstance().deleteWeight(
								weightRecord.id);
						// Removes by the position captured when this row was bound.
						records.remove(position);

						// Every position after the removed one shifts, so the stored keys and
						// header owners no longer match; clearing the maps lets the next binds
						// rebuild them.
						minDate.clear();
						maxDate.clear();
						minView.clear();
						notifyDataSetInvalidated();
						EventBus.getDefault().post(new DeleteDataEvent(1));
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Views of one row, looked up once when the row is inflated and reused through the view's tag.
	 */
	public class ViewHolder {

		RelativeLayout rlDate;
		TextView tvDate;

		TextView tvTime;
		TextView tvWeightData;
		TextView tvWeightUnit;
		TextView tvMuscle;
		TextView tvWater;
		TextView tvFatMass;
		TextView tvBone;
		TextView tvBmi;
		ImageView ivAddRemark;
		Button btnDelete;
		EditText etRemark;

	}

	/**
	 * Returns the field itself, so changes made through it change the rows the adapter shows.
	 */
	public List<WeightRecord> getRecords() {

		return records;

	}

	/**
	 * Replaces the list without notifying and without clearing the day maps; the rows redraw only
	 * after a notify call.
	 */
	public void setRecords(List<WeightRecord> records) {

		this.records = records;

	}

}
