/*
 * Serves a fixed list of prebuilt page views to a ViewPager and turns clicks on known child
 * widgets inside them into Handler messages. When a page is instantiated, it is added to the
 * container and each helper looks up one widget id in it, attaching a listener only if the page
 * has that widget. Each listener sends a message whose what is a REQUEST_PAGER_VIEW_* code and
 * whose arg1 is the page's ITEM_SYMBOL_* value, which getItemSymbol works out from the widgets the
 * page contains; for text fields the message's obj is the shown text. setMessageHandler supplies
 * the receiver and should be called before any page can be clicked.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;

import java.util.List;

/**
 * @desc ViewPager适配器,用于ViewPager的快速开发
 */
public class IViewPagerAdapter extends PagerAdapter {
	/**
	 * Page kinds, sent as arg1 of each message; getItemSymbol picks one from the widgets a page
	 * contains, or returns 0 if it contains none of them.
	 */
	public static final int ITEM_SYMBOL_USER_INFO       = 9000;
	public static final int ITEM_SYMBOL_MEMBER_GENERAL  = 9001;
	public static final int ITEM_SYMBOL_MEMBER_BIRTHDAY = 9002;
	public static final int ITEM_SYMBOL_MEMBER_HEALTH   = 9003;
	public static final int ITEM_SYMBOL_MEMBER_PICTURE  = 9004;
	public static final int ITEM_SYMBOL_MEMBER_SUMMARY  = 9005;

	
	/**
	 * Actions, sent as the message's what so the handler can tell which widget was clicked.
	 */
	public static final int REQUEST_PAGER_VIEW_PREVIOUS	    = 8000;
	public static final int REQUEST_PAGER_VIEW_CONFIRM		= 8001;
	public static final int REQUEST_PAGER_VIEW_FINISH		= 8002;
	public static final int REQUEST_PAGER_VIEW_BIRTH        = 8003;
	public static final int REQUEST_PAGER_VIEW_HEIGHT       = 8004;
	public static final int REQUEST_PAGER_VIEW_WEIGHT       = 8005;
	public static final int REQUEST_PAGER_VIEW_WAISTLINE    = 8006;
	public static final int REQUEST_PAGER_VIEW_CAMERA       = 8007;
	public static final int REQUEST_PAGER_VIEW_GALLARY      = 8008;
	public static final int REQUEST_PAGER_VIEW_CANCEL_PICTURE  = 8009;
	//page view list
	private List<View> mViewList = null;
	//message handler for message communication
	private Handler mMessageHandler = null;
	//application context
	private Context mContext = null;

	/**
	 * Rejects a null or empty list with NullPointerException, so getCount is at least 1 and later
	 * list lookups need no null check.
	 */
	public IViewPagerAdapter(Context context, List<View> views) {
		super();
		if (views == null || views.size() <= 0) {
			throw new NullPointerException("The list of views could not be null or an empty list!");
		}
		this.mViewList = views;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The identity test works because instantiateItem returns the page view itself as the key
		// object.
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		// Removes the view stored at position rather than obj; both are the same view, because
		// instantiateItem returns mViewList.get(position).
		container.removeView(mViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are the same View objects on every call, so the listeners set below replace any
		// set the last time this page was instantiated.
		container.addView(mViewList.get(position), 0);
		//Button
		instantiateBtn(R.id.btn_previous, position, REQUEST_PAGER_VIEW_PREVIOUS);
		instantiateBtn(R.id.btn_confirm, position, REQUEST_PAGER_VIEW_CONFIRM);
		instantiateBtn(R.id.btn_finish, position, REQUEST_PAGER_VIEW_FINISH);
		//healthy information
		instantiateBirthdayView(R.id.tv_birthday, position, REQUEST_PAGER_VIEW_BIRTH);
		instantiateHealthView(R.id.tv_height, position, REQUEST_PAGER_VIEW_HEIGHT);
		instantiateHealthView(R.id.tv_weight, position, REQUEST_PAGER_VIEW_WEIGHT);
		instantiateHealthView(R.id.tv_waistline, position, REQUEST_PAGER_VIEW_WAISTLINE);
		//picture view
		instantiatePictureView(R.id.iv_delete, position, REQUEST_PAGER_VIEW_CANCEL_PICTURE);
		instantiatePictureView(R.id.iv_camera, position, REQUEST_PAGER_VIEW_CAMERA);
		instantiatePictureView(R.id.iv_gallary, position, REQUEST_PAGER_VIEW_GALLARY);
		return mViewList.get(position);
	}
	
	/**
	 * @desc 初始化按钮事件
	 * @param btnId 按钮id
	 * @param position page view position
	 * @param requestCode request
	 */
	private void instantiateBtn(int btnId, final int position, final int requestCode){
		// The button is wired only if this page has it, so every page can pass through all the
		// helpers and simply skip ids it lacks.
		Button okBtn = (Button)mViewList.get(position).findViewById(btnId);
		if(okBtn != null){
			okBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Clicks that happen before setMessageHandler is called are dropped here.
					if(mMessageHandler != null){
						Message msg = mMessageHandler.obtainMessage();
						msg.what = requestCode;
						msg.arg1 = getItemSymbol(mViewList.get(position));
						mMessageHandler.sendMessage(msg);
					}
				}
			});
		}
	}
	
	/**
	 * Unlike the button listeners, this listener uses the handler without a null check, so the
	 * handler has to be set before this view can be clicked.
	 */
	private void instantiateBirthdayView(int btnId, final int position, final int requestCode){
		TextView birthdayView = (TextView)mViewList.get(position).findViewById(btnId);
		if(birthdayView != null){
			birthdayView.setClickable(true);
			birthdayView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Message msg = mMessageHandler.obtainMessage();
					msg.what = requestCode;
					msg.arg1 = getItemSymbol(mViewList.get(position));
					// The current text is sent along so the receiver gets the value the field is
					// showing.
					msg.obj = ((TextView)v).getText().toString();
					mMessageHandler.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * Used for height, weight and waistline; only the request code tells the receiver which of the
	 * three fields was clicked.
	 */
	private void instantiateHealthView(int btnId, final int position, final int requestCode){
		TextView heightView = (TextView)mViewList.get(position).findViewById(btnId);
		if(heightView != null){
			heightView.setClickable(true);
			heightView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Message msg = mMessageHandler.obtainMessage();
					msg.what = requestCode;
					msg.arg1 = getItemSymbol(mViewList.get(position));
					msg.obj = ((TextView)v).getText().toString();
					mMessageHandler.sendMessage(msg);
				}
			});
		}
	}
	
	private void instantiatePictureView(int btnId, final int position, final int requestCode) {
		ImageView pictureView = (ImageView)mViewList.get(position).findViewById(btnId);
		if(pictureView != null){
			pictureView.setClickable(true);
			pictureView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Picture actions carry no obj, only the action code and the page symbol.
					Message msg = mMessageHandler.obtainMessage();
					msg.what = requestCode;
					msg.arg1 = getItemSymbol(mViewList.get(position));
					mMessageHandler.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * @desc 获取items
	 * @param position
	 * @return View
	 * 
	 */
	public View getItem(int position){
		// Positions past the end fall back to the first page; for example, getItem(5) on a 3-page
		// list returns page 0.
		if(position >= getCount()){
			position = 0;
		}
		return mViewList.get(position);
	}
	
	/*
	 * 获取ItemSymbol
	 */
	private int getItemSymbol(View v){
		int symbol = 0;
		if(v != null){
			Button finishBtn 		= (Button)v.findViewById(R.id.btn_finish);
			EditText appName		= (EditText)v.findViewById(R.id.et_username);
			EditText userName 	    = (EditText)v.findViewById(R.id.et_name);
			TextView birthdayView 	= (TextView)v.findViewById(R.id.tv_birthday);
			TextView heightView 	= (TextView)v.findViewById(R.id.tv_height);
			ImageView pictureView  	= (ImageView)v.findViewById(R.id.iv_photo);
			// The checks run in this order and the first match wins, so a page holding both
			// btn_finish and et_name is reported as ITEM_SYMBOL_MEMBER_SUMMARY.
			if(finishBtn != null){
				symbol = ITEM_SYMBOL_MEMBER_SUMMARY;
			}else if(appName != null){
				symbol = ITEM_SYMBOL_USER_INFO;
			}else if(userName != null){
				symbol = ITEM_SYMBOL_MEMBER_GENERAL;
			}else if(birthdayView != null){
				symbol = ITEM_SYMBOL_MEMBER_BIRTHDAY;
			}else if(heightView != null){
				symbol = ITEM_SYMBOL_MEMBER_HEALTH;
			}else if(pictureView != null){
				symbol = ITEM_SYMBOL_MEMBER_PICTURE;
			}
		}
		return symbol;
	}
	
	/**
	 * @desc 设置消息处理
	 * @param handler   消息处理Handler
	 */
	public void setMessageHandler(Handler handler){
		mMessageHandler = handler;
	}
}
