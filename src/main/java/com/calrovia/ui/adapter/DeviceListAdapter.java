package com.calrovia.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.tools.UIBitmapTool;

import java.util.List;

/**
 * 设备列表适配器 (device grid of the settings screen): picture and product name of each device.
 * It keeps the caller's list, so refilling that list and calling notifyDataSetChanged refreshes
 * the grid.
 */
public class DeviceListAdapter extends BaseAdapter {
	// 绑定的上下文
	private Context mContext;
	// 动态创建布局
	private LayoutInflater layoutInflater;
	// 绑定的数据
	private List<Device> devices;
	private Handler handler;

	public DeviceListAdapter(Context context, List<Device> devices) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.devices = devices;
		// Bound to the constructing (UI) thread, where a downloaded picture triggers the refresh.
		handler = new Handler();
	}

	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_bind_user, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_device);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_device);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Device device = devices.get(position);
		holder.tvName.setText(AppContext.getDeviceName(device.deviceName));
		UIBitmapTool.setDevicePic(device.deviceName, mContext, holder.ivPicture, new UIBitmapTool.DownloadPicCallback() {
			@Override
			public void onSuccess(String localImagePath) {
				// The picture is stored now; redraw so the cell reads it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onFailed() {

			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView tvName;
		ImageView ivPicture;
	}

}
