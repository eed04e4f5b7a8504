/*
 * Binds a mixed list of weight, blood pressure and pedometer records into rows of one shared
 * layout, choosing a bind method by each record's runtime type in getView. The three bind methods
 * fill the same ViewHolder fields and share adapter-wide maps keyed by the formatted day. maxDate
 * decides which record shows the day header, and minDate with minView decides which row carries
 * the end-of-day background. These maps fill up as rows are bound, so they must be emptied
 * (maxDateClear, minDateClear or clear) before rows are rebuilt for a changed list. The delete
 * handlers do this themselves before notifying.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.datadisplay.BindDataActivity;
import com.calrovia.ui.tools.UIBitmapTool;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设备记录展示页面的数据展示控制器.
 */
public class DataRecordsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied, so deletes and clear() change the caller's list as well.
	 */
	private List<Object> records;
	private Context mContext;
	/**设置历史记录日期格式*/
	private SimpleDateFormat dateFormat;
	/**设置历史记录时间格式*/
	private SimpleDateFormat timeFormat;
	/**显示删除，默认false*/
	private boolean showDelete;
	/**日期控制*/
	private Map<String, String> maxDate;
	/**
	 * Shared singleton used for device and member lookups and for deleting records from storage.
	 */
	private PlatformManager platformManager;
	/**记录最小日期*/
	private Map<String, Long> minDate;
	/**记录最小日期的view，用于修改最小日期不为尾部时将对于的背景修改*/
	private Map<String, View> minView;
	
	/**
	 * Optional, and null-checked before each call.
	 */
	private DeletedDataListener listener;

	/**
	 * The date and time formats use the default locale, delete mode starts off, and all day maps
	 * start empty.
	 */
	public DataRecordsAdapter(Context cxt, List<Object> records) {
		mContext = cxt;
		this.layoutInflater = LayoutInflater.from(cxt);
		this.records = records;
		this.dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		this.showDelete = false;
		this.maxDate = new HashMap<String, String>();
		this.platformManager = PlatformManager.getInstance();
		this.minDate = new HashMap<String, Long>();
		this.minView = new HashMap<String, View>();
	}

	/**
	 * A null list gives zero rows rather than failing.
	 */
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	/**
	 * A null list gives null. Otherwise an index outside the list throws from List.get.
	 */
	public Object getItem(int position) {
		return records == null ? null : records.get(position);
	}

	/**
	 * The position is the id, so ids of later rows shift down by one after a removal.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views. It is stored as the row's untagged tag, so a recycled row
	 * skips the findViewById lookups.
	 */
	public class ViewHolder {
		RelativeLayout rlDateTime;
		TextView tvDateTime;
		ImageView ivDeviceIco;
		CheckBox cbDelete;
		TextView tvData;
		TextView tvUnit;
		LinearLayout lyHeart;
		TextView tvHeartRate;
		TextView tvTime;
		ImageView ivHead;
		TextView tvName;
		Button btnDelete;
	}

	/**
	 * Recycles convertView when one is given. A record of any type other than the three handled
	 * ones is passed over, so the row keeps what its last bind set.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the list attaches it later.
			convertView = layoutInflater.inflate(R.layout.group_item_list, null);
			holder = new ViewHolder();
			holder.rlDateTime = (RelativeLayout) convertView.findViewById(R.id.head);
			holder.tvDateTime = (TextView) convertView.findViewById(R.id.date_tv);
			
			holder.ivDeviceIco = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.cbDelete = (CheckBox) convertView.findViewById(R.id.delete_icon_02);

			holder.tvData = (TextView) convertView.findViewById(R.id.value_tv);
			holder.lyHeart = (LinearLayout) convertView.findViewById(R.id.heart_ll);
			holder.tvHeartRate = (TextView) convertView.findViewById(R.id.heart_rate);
			holder.tvUnit = (TextView) convertView.findViewById(R.id.unit);

			holder.tvTime = (TextView) convertView.findViewById(R.id.time);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.icon_name);
			holder.btnDelete = (Button) convertView.findViewById(R.id.iv_delete);
			// This plain tag is separate from the keyed tag under R.id.child_item that the bind
			// methods set on the same view.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// With a null list the row is returned as inflated or as recycled, without being filled.
		if (records != null) {
			Object record = records.get(position);
			if (record instanceof WeightRecord) {
				setWeightView(convertView, holder, (WeightRecord) record, position);
			} else if (record instanceof BPRecord) {
				setBloodPressureView(convertView, holder, (BPRecord) record, position);
			} else if (record instanceof PedometerRecord) {
				setPedometerView(convertView, holder, (PedometerRecord) record, position);
			}
		}
		return convertView;
	}
	
	/**
	 * 设置体重View
	 * 
	 * @param convertView
	 * @param holder
	 * @param record
	 */
	private void setWeightView(final View convertView, final ViewHolder holder, final WeightRecord record, final int position) {
		// The day string, such as 2020/03/05, is the key into maxDate, minDate and minView.
		String dates = dateFormat.format(record.measurementDate);
		// The first record bound for a day since the map was last cleared claims the header,
		// whatever its position. Example: rows 0–2 share a day and row 0 is bound first, so it
		// stores its id and rows 1 and 2 hide the header. Scrolling back later does not move the
		// header.
		if(StringUtils.isBlank(maxDate.get(dates))){
			maxDate.put(dates, record.id);
		}
		// Matched by id string, so rebinding the same record keeps its header.
		if(record.id.equals(maxDate.get(dates))){
			holder.rlDateTime.setVisibility(View.VISIBLE);
			holder.tvDateTime.setText(dates);
		}else{
			holder.rlDateTime.setVisibility(View.GONE);
		}
		
		// The row with the smallest key (timestamp minus position) seen so far for the day gets
		// the end background. A row that takes over resets the previous holder, unless it was
		// recycled for another record, to the plain background. Subtracting the position breaks
		// ties: two records at time t at positions 3 and 4 give t-3 and t-4, so position 4 wins.
		// The equal branch is the same row being bound again.
		convertView.setTag(R.id.child_item, dates + (record.measurementDate.getTime()-position));
		if(minDate.get(dates)==null){
			minDate.put(dates, record.measurementDate.getTime()-position);
			minView.put(dates, convertView);
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}else if((record.measurementDate.getTime()-position)<minDate.get(dates)){
			// Rebuilds the old key as dates plus minDate and compares it with the keyed tag that
			// the old view now carries. A view since rebound for another day or record has a
			// different tag and keeps its background.
			if((dates + minDate.get(dates)).equals(minView.get(dates).getTag(R.id.child_item))){
				minView.get(dates).findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
			}
			minDate.put(dates, record.measurementDate.getTime()-position);
			minView.put(dates, convertView);
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}else if((record.measurementDate.getTime()-position)>minDate.get(dates)){
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
		}else{
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}
		
		// The heart rate block is shown only for blood pressure rows, so each other bind hides it.
		holder.lyHeart.setVisibility(View.GONE);
		// The literal "unknown" gets a fixed icon without a lookup. equals is called on deviceId,
		// so it must not be null.
		if (record.deviceId.equals("unknown")) {
			holder.ivDeviceIco.setImageResource(R.drawable.calrovia_latest_data_w);
		} else {
			// A device id that finds no device falls back to the default device picture.
			Device device = platformManager.getDeviceById(record.deviceId);
			if (device != null) {
				UIBitmapTool.setDevicePic(device.deviceName, mContext, holder.ivDeviceIco, new UIBitmapTool.DownloadPicCallback() {
					
					@Override
					public void onSuccess(String file) {
						holder.ivDeviceIco.setImageURI(Uri.parse(file));
					}
					
					@Override
					public void onFailed() {
						holder.ivDeviceIco.setImageResource(UIBitmapTool.getDefaultDevicePic());
					}
				});
			} else {
				holder.ivDeviceIco.setImageResource(UIBitmapTool.getDefaultDevicePic());
			}
		}
		// Stored weight is in kg and converted to the account's unit. It is shown with one decimal
		// place, the same place count the blood pressure code uses for non-mmHg units.
		holder.tvData.setText(UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateUnit(
				"kg", AppContext.ACCOUNT.weightUnit, record.weight), 1, false));
		// The label is the account's unit string itself, matching the unit used for the
		// conversion.
		holder.tvUnit.setText(AppContext.ACCOUNT.weightUnit);
		holder.tvTime.setText(timeFormat.format(record.measurementDate));

		// "unknown" marks an unclaimed record. A known id whose member is missing also shows as
		// unclaimed, but without the bind tap.
		if (!record.memberId.equals("unknown")) {
			Member member = platformManager.getMember(record.memberId);
			if (member != null) {
				holder.tvName.setText(member.name);
				String bitmapFile = BitmapUtils.getMemberPic(mContext, member);
				if (StringUtils.isNotBlank(bitmapFile)) {
					holder.ivHead.setImageURI(Uri.parse(bitmapFile));
				} else {
					holder.ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(member.age, member.sex));
				}
			} else {
				holder.tvName.setText(R.string.unclaimed);
				holder.ivHead.setImageResource(R.drawable.calrovia_latest_data_unknow);
			}
			// Removes a bind listener that a recycled unclaimed row may have left on the avatar.
			holder.ivHead.setOnClickListener(null);
		} else {
			holder.tvName.setText(R.string.unclaimed);
			holder.ivHead.setImageResource(R.drawable.calrovia_latest_data_unknow);
			// Tapping an unclaimed avatar opens BindDataActivity with the device id, type 1 and
			// the record id. Type 1 is the value of DeviceUsersAdapter.TYPE_WEIGHT.
			holder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(BindDataActivity.newInstance(mContext, record.deviceId,
							1, record.id));
				}
			});
		}
		// Read on every bind, so a change through setShowDelete shows once rows are rebound.
		if (showDelete) {
			holder.cbDelete.setVisibility(View.VISIBLE);
		} else {
			holder.cbDelete.setVisibility(View.GONE);
		}
		
		// The checkbox's checked state stays on the view, so a row recycled for another record,
		// or rebound after a delete or after delete mode is turned off, is unchecked here and its
		// delete button hidden. Only checking the box shows the button.
		holder.cbDelete.setChecked(false);
		holder.btnDelete.setVisibility(View.GONE);
		// Captured in a local final so both listeners below refer to this row's button.
		final Button btnDelete = holder.btnDelete;
		holder.cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btnDelete.setVisibility(View.VISIBLE);
				} else {
					btnDelete.setVisibility(View.GONE);
				}
			}
		});
		// Storage is deleted first, then the list. position is an int, so List.remove(int) removes
		// by index, using the position captured when this row was bound. Both day maps are cleared
		// so that every row works out its header and end background again from scratch. The
		// listener then receives the removed record.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platformManager.deleteWeight(record.id);
				records.remove(position);
				maxDateClear();
				minDateClear();
				notifyDataSetChanged();
				if(listener != null)
					listener.deletedData(record);
			}
		});
	}

	/**
	 * 设置血压View
	 * 
	 * @param convertView
	 * @param holder
	 * @param record
	 */
	private void setBloodPressureView(final View convertView, final ViewHolder holder, final BPRecord record, final int position) {
		// Same day header and end-background rules as setWeightView, on the same shared maps.
		String dates = dateFormat.format(record.measurementDate);
		if(StringUtils.isBlank(maxDate.get(dates))){
			maxDate.put(dates, record.id);
		}
		if(record.id.equals(maxDate.get(dates))){
			holder.rlDateTime.setVisibility(View.VISIBLE);
			holder.tvDateTime.setText(dates);
		}else{
			holder.rlDateTime.setVisibility(View.GONE);
		}
		
		convertView.setTag(R.id.child_item, dates + (record.measurementDate.getTime()-position));
		if(minDate.get(dates)==null){
			minDate.put(dates, record.measurementDate.getTime()-position);
			minView.put(dates, convertView);
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}else if((record.measurementDate.getTime()-position)<minDate.get(dates)){
			if((dates + minDate.get(dates)).equals(minView.get(dates).getTag(R.id.child_item))){
				minView.get(dates).findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
			}
			minDate.put(dates, record.measurementDate.getTime()-position);
			minView.put(dates, convertView);
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}else if((record.measurementDate.getTime()-position)>minDate.get(dates)){
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
		}else{
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}
		
		if (record.deviceId.equals("unknown")) {
			holder.ivDeviceIco.setImageResource(R.drawable.calrovia_latest_data_w);
		} else {
			Device device = platformManager.getDeviceById(record.deviceId);
			if (device != null) {
				UIBitmapTool.setDevicePic(device.deviceName, mContext, holder.ivDeviceIco, new UIBitmapTool.DownloadPicCallback() {
					
					@Override
					public void onSuccess(String file) {
						holder.ivDeviceIco.setImageURI(Uri.parse(file));
					}
					
					@Override
					public void onFailed() {
						holder.ivDeviceIco.setImageResource(UIBitmapTool.getDefaultDevicePic());
					}
				});
			} else {
				holder.ivDeviceIco.setImageResource(UIBitmapTool.getDefaultDevicePic());
			}
		}
		/* 单位为mmHg时取整，其他单位保留一位小数*/
		boolean isMmHg = "mmHg".equalsIgnoreCase(AppContext.ACCOUNT.bpUnit);
		// Pressures are stored in mmHg and converted to the account's unit. For mmHg the place
		// count is 0, otherwise 1.
		String systolic = UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateUnit("mmHg",
				AppContext.ACCOUNT.bpUnit, record.systolicPressure), isMmHg ? 0 : 1, isMmHg);
		String diastolic = UnitConversionUtil.matchingNumericFormat(UnitConversionUtil.translateUnit("mmHg",
				AppContext.ACCOUNT.bpUnit, record.diastolicPressure), isMmHg ? 0 : 1, isMmHg);
		// Shown as systolic over diastolic, for example "120/80".
		holder.tvData.setText(systolic+"/"+diastolic);
		holder.tvUnit.setText(AppContext.ACCOUNT.bpUnit);
		// The only bind that shows the heart rate block.
		holder.lyHeart.setVisibility(View.VISIBLE);
		// The int cast drops any fraction, so 72.9 shows as "72".
		holder.tvHeartRate.setText((int) record.heartRate+"");
		holder.tvTime.setText(timeFormat.format(record.measurementDate));

		if (!record.memberId.equals("unknown")) {
			Member member = platformManager.getMember(record.memberId);
			if (member != null) {
				holder.tvName.setText(member.name);
				String bitmapFile = BitmapUtils.getMemberPic(mContext, member);
				if (StringUtils.isNotBlank(bitmapFile))
					holder.ivHead.setImageURI(Uri.parse(bitmapFile));
				else
					holder.ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(member.age, member.sex));
			} else {
				holder.tvName.setText(R.string.unclaimed);
				holder.ivHead.setImageResource(R.drawable.calrovia_latest_data_unknow);
			}
			holder.ivHead.setOnClickListener(null);
		} else {
			holder.tvName.setText(R.string.unclaimed);
			holder.ivHead.setImageResource(R.drawable.calrovia_latest_data_unknow);
			// Type 2 is the value of DeviceUsersAdapter.TYPE_BLOOD_PRESSURE.
			holder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(BindDataActivity.newInstance(mContext, record.deviceId,
							2, record.id));
				}
			});
		}
		if (showDelete) {
			holder.cbDelete.setVisibility(View.VISIBLE);
		} else {
			holder.cbDelete.setVisibility(View.GONE);
		}
		// Clears a checked state left on the recycled view, so the delete button below starts
		// hidden.
		holder.cbDelete.setChecked(false);
		holder.btnDelete.setVisibility(View.GONE);
		final Button btnDelete = holder.btnDelete;
		holder.cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btnDelete.setVisibility(View.VISIBLE);
				}else{
					btnDelete.setVisibility(View.GONE);
				}
			}
		});
		// Same delete sequence as for weight, but it uses deleteBPR and notifyDataSetInvalidated.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platformManager.deleteBPR(record.id);
				records.remove(position);
				maxDateClear();
				minDateClear();
				notifyDataSetInvalidated();
				if(listener != null)
					listener.deletedData(record);
			}
		});
	}

	/**
	 * 设置计步器View
	 * 
	 * @param convertView
	 * @param holder
	 * @param record
	 */
	private void setPedometerView(final View convertView, final ViewHolder holder, final PedometerRecord record, final int position) {
		// Same day header and end-background rules as the other two binds, on the same shared
		// maps.
		String dates = dateFormat.format(record.measurementDate);
		if(StringUtils.isBlank(maxDate.get(dates))){
			maxDate.put(dates, record.id);
		}
		if(record.id.equals(maxDate.get(dates))){
			holder.rlDateTime.setVisibility(View.VISIBLE);
			holder.tvDateTime.setText(dates);
		}else{
			holder.rlDateTime.setVisibility(View.GONE);
		}
		
		convertView.setTag(R.id.child_item, dates + (record.measurementDate.getTime()-position));
		if(minDate.get(dates)==null){
			minDate.put(dates, record.measurementDate.getTime()-position);
			minView.put(dates, convertView);
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}else if((record.measurementDate.getTime()-position)<minDate.get(dates)){
			if((dates + minDate.get(dates)).equals(minView.get(dates).getTag(R.id.child_item))){
				minView.get(dates).findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
			}
			minDate.put(dates, record.measurementDate.getTime()-position);
			minView.put(dates, convertView);
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}else if((record.measurementDate.getTime()-position)>minDate.get(dates)){
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item);
		}else{
			convertView.findViewById(R.id.child_item).setBackgroundResource(R.drawable.shape_data_item_end);
		}
		
		holder.lyHeart.setVisibility(View.GONE);
		// Unlike the other binds, there is no "unknown" shortcut here. The id is always looked up,
		// and a missing device gets the default picture.
		Device device = platformManager.getDeviceById(record.deviceId);
		if (device != null) {
			UIBitmapTool.setDevicePic(device.deviceName, mContext, holder.ivDeviceIco, new UIBitmapTool.DownloadPicCallback() {
				
				@Override
				public void onSuccess(String file) {
					holder.ivDeviceIco.setImageURI(Uri.parse(file));
				}
				
				@Override
				public void onFailed() {
					holder.ivDeviceIco.setImageResource(UIBitmapTool.getDefaultDevicePic());
				}
			});
		} else {
			holder.ivDeviceIco.setImageResource(UIBitmapTool.getDefaultDevicePic());
		}
		// The step count is shown as a plain integer string, with the unit taken from a string
		// resource.
		holder.tvData.setText(record.walkSteps+"");
		holder.tvUnit.setText(R.string.text_steps_up);
		holder.tvTime.setText(timeFormat.format(record.measurementDate));

		if (!record.memberId.equals("unknown")) {
			Member member = platformManager.getMember(record.memberId);
			if (member != null) {
				holder.tvName.setText(member.name);
				String bitmapFile = BitmapUtils.getMemberPic(mContext, member);
				if (StringUtils.isNotBlank(bitmapFile))
					holder.ivHead.setImageURI(Uri.parse(bitmapFile));
				else
					holder.ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(member.age, member.sex));
			} else {
				holder.tvName.setText(R.string.unclaimed);
				holder.ivHead.setImageResource(R.drawable.calrovia_latest_data_unknow);
			}
			holder.ivHead.setOnClickListener(null);
		} else {
			holder.tvName.setText(R.string.unclaimed);
			holder.ivHead.setImageResource(R.drawable.calrovia_latest_data_unknow);
		}
		if (showDelete) {
			holder.cbDelete.setVisibility(View.VISIBLE);
		} else {
			holder.cbDelete.setVisibility(View.GONE);
		}
		// The delete button starts hidden on every bind, whatever the checkbox state. Only
		// toggling the checkbox shows it. Pedometer records have no delete, so the handler a
		// recycled weight or blood pressure row left on the button is dropped.
		holder.btnDelete.setVisibility(View.GONE);
		final Button btnDelete = holder.btnDelete;
		btnDelete.setOnClickListener(null);
		holder.cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btnDelete.setVisibility(View.VISIBLE);
				}else{
					btnDelete.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * <p>
	 * 清除每日显示日期标题的标志
	 * </p>
	 */
	public void maxDateClear(){
		if(maxDate != null){
			maxDate.clear();
		}
	}
	
	/**
	 * <p>
	 * 清除每日最后一条记录的标志
	 * </p>
	 */
	public void minDateClear(){
		if(minDate != null){
			minDate.clear();
		}
		if(minView != null){
			minView.clear();
		}
	}
	
	/**
	 * Empties the list in place, so the caller's list too, and both day maps. It does not notify
	 * the view.
	 */
	public void clear() {
		if (records != null)
			records.clear();
		maxDateClear();
		minDateClear();
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<Object> getRecords() {
		return records;
	}

	/**
	 * Swaps the reference only. The day maps and the view are left as they are.
	 */
	public void setRecords(List<Object> records) {
		this.records = records;
	}

	/**
	 * Does not notify. The checkboxes change when rows are next bound.
	 */
	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
	
	public void setDeletedDataListener(DeletedDataListener l) {
		this.listener = l;
	}
	
	/**
	 * Called after the record has left both storage and the list, with that record object.
	 */
	public interface DeletedDataListener {
		void deletedData(Object obj);
	}
	
}
