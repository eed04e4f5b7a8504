/*
 * Shows the member slots bound to one device. The slot count depends only on the device type, and
 * row position p reads the binding stored under key p+1. A filled slot shows its member's name and
 * photo, falling back to a default picture chosen by age and sex. An empty slot shows a blank name
 * and an add icon.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.tools.UIBitmapTool;

import java.util.Map;

/**
 * 绑定设备与用户适配器.
 */
public class DeviceUsersAdapter extends BaseAdapter {

	/**体重计*/
	public static final int TYPE_WEIGHT = 1;
	/**血压计*/
	public static final int TYPE_BLOOD_PRESSURE = 2;
	/**计步器*/
	public static final int TYPE_PEDOMETER = 3;
	private LayoutInflater layoutInflater;
	private int deviceType;
	/**
	 * Keys are slot numbers starting at 1, not list positions.
	 */
	Map<Integer, DeviceBinding> bindingMap;
	private Context mContext;
	private PlatformManager platformManager;

	public DeviceUsersAdapter(Context mContext, int deviceType, Map<Integer, DeviceBinding> bindingMap) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
		this.deviceType = deviceType;
		this.bindingMap = bindingMap;
		this.platformManager = PlatformManager.getInstance();
	}

	/**
	 * The count ignores the map. Example: TYPE_WEIGHT, or any value other than 2 or 3, gives 4
	 * rows even if the map holds fewer bindings.
	 */
	public int getCount() {
		int count;
		switch (deviceType) {
		case TYPE_BLOOD_PRESSURE:
			count = 2;
			break;
		case TYPE_PEDOMETER:
			count = 1;
			break;
		default:
			count = 4;
			break;
		}
		return count;
	}

	public Object getItem(int position) {
		// Position 0 reads key 1.
		return bindingMap == null ? null : bindingMap.get(position+1);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView tvName;
		ImageView ivPicture;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_bind_user, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_device);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_device);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// A null map leaves the row as inflated or as recycled.
		if (bindingMap != null) {
			DeviceBinding binding = bindingMap.get(position+1);
			if (binding != null) {
				Member member = platformManager.getMember(binding.memberId);
				if (member != null) {
					holder.tvName.setText(member.name);
					String bitmapFile = BitmapUtils.getMemberPic(mContext, member);
					if (StringUtils.isNotBlank(bitmapFile))
						holder.ivPicture.setImageURI(Uri.parse(bitmapFile));
					else
						holder.ivPicture.setImageResource(UIBitmapTool.getMemberDefaultPicture(member.age, member.sex));
				}
			} else {
				// A missing key marks a free slot.
				holder.tvName.setText("");
				holder.ivPicture.setImageResource(R.drawable.calrovia_device_add_icon);
			}
		}
		return convertView;
	}
	
	public Map<Integer, DeviceBinding> getDeviceBinding() {
		return bindingMap;
	}

	/**
	 * Replaces the map without calling notifyDataSetChanged.
	 */
	public void setDeviceBinding(Map<Integer, DeviceBinding> bindingMap) {
		this.bindingMap = bindingMap;
	}
	
}
