/*
 * Shows up to seven images whose file paths come in the launching Intent, each paired with a check
 * mark the user can toggle. On "next", a background thread merges the checked images, saves the
 * result as share.jpg and hands it to AppContext.myShare. The visibility of each check view is the
 * only record of what is selected; click handlers change it and the worker reads it. The worker
 * reports through myHandler: what 1 opens sharing, and any other value closes the loading dialog
 * and shows a toast.
 */
package com.calrovia.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.airon.airon.R;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.tools.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainPageShareActivity extends BaseActivity {
	public static final String BITMAP_PATH_LIST = "bitmapPathList";

	private List<View> iviewList;
	private List<View> ivgouViewList;
	private List<String> bitmapPathList;
	private String sharePath; // 保存到文件的地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bitmapPathList = bundle.getStringArrayList(BITMAP_PATH_LIST);
		}
		// Without a path list there is nothing to show, so the activity closes at once.
		if (bitmapPathList == null) {
			finish();
			return;
		}

		// The output path is built once, so every share overwrites the same share.jpg.
		sharePath = BitmapUtils.createPortraitUrl(this, 1)
				+ "share.jpg";
		initView();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_share_main;
	}

	private void initView() {
		TextView tvCenter = (TextView) findViewById(R.id.tv_center);
		tvCenter.setText(R.string.share_choose_content1);

		findViewById(R.id.bt_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.bt_right).setVisibility(View.INVISIBLE);

		iviewList = new ArrayList<View>();
		iviewList.add(findViewById(R.id.iv1));
		iviewList.add(findViewById(R.id.iv2));
		iviewList.add(findViewById(R.id.iv3));
		iviewList.add(findViewById(R.id.iv4));
		iviewList.add(findViewById(R.id.iv5));
		iviewList.add(findViewById(R.id.iv6));
		iviewList.add(findViewById(R.id.iv7));

		ivgouViewList = new ArrayList<View>();
		ivgouViewList.add(findViewById(R.id.iv_gou1));
		ivgouViewList.add(findViewById(R.id.iv_gou2));
		ivgouViewList.add(findViewById(R.id.iv_gou3));
		ivgouViewList.add(findViewById(R.id.iv_gou4));
		ivgouViewList.add(findViewById(R.id.iv_gou5));
		ivgouViewList.add(findViewById(R.id.iv_gou6));
		ivgouViewList.add(findViewById(R.id.iv_gou7));

		for (int i = 0; i < iviewList.size(); i++) {
			final int num = i;
			// Paths past the seventh are ignored. Slots with no path keep their layout visibility
			// and get no click handler.
			if (i >= bitmapPathList.size()) {
				break;
			}
			final View view = iviewList.get(num);
			final Drawable drawable = Drawable.createFromPath(bitmapPathList
					.get(num));
			view.setBackgroundDrawable(drawable);
			view.setVisibility(View.VISIBLE);
			// Each loaded image starts out checked.
			ivgouViewList.get(num).setVisibility(View.VISIBLE);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 可截屏view
					View ivgou = ivgouViewList.get(num);
					// Unchecking dims the image to alpha 100 out of 255; checking it again
					// restores 255.
					if (ivgou.getVisibility() == View.VISIBLE) {
						// set bg transparent, int[0-255]
						view.getBackground().setAlpha(100);
						ivgou.setVisibility(View.INVISIBLE);
					} else {
						iviewList.get(num).getBackground().setAlpha(255);
						ivgou.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showLoadingDialog(MainPageShareActivity.this);
				// Each tap starts a new worker thread; the loading dialog stays up until myHandler
				// runs.
				new Thread(runable).start();
			}
		});

	}

	@Override
	protected void onDestroy() {
		DialogUtils.dismissLoading();
		super.onDestroy();
	}

	Runnable runable = new Runnable() {

		@Override
		public void run() {
			List<Bitmap> mergeList = new ArrayList<Bitmap>(); // 合并的图片
			// Checked images are merged in slot order, with index i of the check views matching
			// index i of bitmapPathList.
			for (int i = 0; i < ivgouViewList.size(); i++) {
				if (ivgouViewList.get(i).getVisibility() == View.VISIBLE) {
					mergeList.add(BitmapUtils.stringToBitmap(bitmapPathList
							.get(i)));
				}
			}
			// what starts at 0. If saving throws IOException it stays 0, and the handler's default
			// branch shows the toast.
			Message msg = new Message();
			if (mergeList.size() > 0) {
				Bitmap[] bitmaps = new Bitmap[mergeList.size()];
				Bitmap shareB = BitmapUtils.mergeBitmaps(
						mergeList.toArray(bitmaps), 0, true);
				// 保存截屏
				try {
					BitmapUtils.saveMyBitmap(shareB, sharePath);
					msg.what = 1;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				msg.what = -1;
			}
			// myHandler is created as a field while the activity is built on the main thread, so
			// handleMessage runs there even though this runs on the worker thread.
			myHandler.sendMessage(msg);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed for every outcome before the result is handled.
			DialogUtils.dismissLoading();
			switch (msg.what) {
			case 1:
				// shareTo
				AppContext.myShare(MainPageShareActivity.this, getTitle(),
						sharePath);
				super.handleMessage(msg);
				break;

			default:
				Toast.makeText(MainPageShareActivity.this,
						R.string.share_choose_content1, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

	};
}
