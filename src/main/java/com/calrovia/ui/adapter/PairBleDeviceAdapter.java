/*
 * Lists Bluetooth devices found for pairing, showing a product name and a picture derived from the
 * first five characters of each device name. Pictures are set through UIBitmapTool.setDevicePic,
 * and when it reports success the adapter redraws the list through its Handler. A null device list
 * is treated as empty.
 */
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
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.tools.UIBitmapTool;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PairBleDeviceAdapter extends BaseAdapter {
	// 绑定的上下文
	private Context mContext;
	// 动态创建布局
	private LayoutInflater layoutInflater;
	// 绑定的数据
	private List<LsDeviceInfo> devices;
	private ExecutorService downloadPicThread;
	/**
	 * Created without a Looper argument, so its posts run on the thread that constructed the
	 * adapter.
	 */
	private Handler handler;

	public PairBleDeviceAdapter(Context context, List<LsDeviceInfo> devices) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.devices = devices;
		downloadPicThread= Executors.newSingleThreadExecutor();
		handler=new Handler();
	}

	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices == null ? null : devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_blue_dev, null);
			holder = new ViewHolder();
			holder.tvName       = (TextView) convertView.findViewById(R.id.tv_device_msg);
			holder.tvProductName= (TextView) convertView.findViewById(R.id.tv_device_model);
			holder.ivPicture    = (ImageView) convertView.findViewById(R.id.iv_blue_dev);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (devices != null) {
			LsDeviceInfo info = devices.get(position);
			if (info != null) {
				String model=info.getDeviceName();
				// The model key is at most five characters: a name of "ABCDEFGH" gives "ABCDE",
				// and a three-character name is used whole.
				if(model.length()>5){
					model=model.substring(0, 5);
				}
				// Cleared because a recycled row may still hold text from another device.
				holder.tvName.setText("");
				holder.tvProductName.setText(AppContext.getDeviceName(model));
				UIBitmapTool.setDevicePic(model, mContext, holder.ivPicture, new UIBitmapTool.DownloadPicCallback() {
					@Override
					public void onSuccess(String localImagePath) {
						// Posting through the handler runs notifyDataSetChanged on the adapter's
						// thread, whichever thread calls onSuccess, so the rows are bound again
						// after the picture arrives.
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
			}
		}
		return convertView;
	}

	/**
	 * 获取设备列表
	 */
	public List<LsDeviceInfo> getDevices() {
		return devices;
	}

	/**
	 * 设置绑定数据
	 * 
	 * @param devices
	 */
	public void setDevices(List<LsDeviceInfo> devices) {
		// Only replaces the reference; call notifyDataSetChanged afterwards for the list to show
		// the new devices.
		this.devices = devices;
	}

	public class ViewHolder {
		TextView tvName;
		TextView tvProductName;
		ImageView ivPicture;
	}

}
