/*
 * Shows the current member's weight records in a list, loading them from PlatformManager 30 at a
 * time. The first page is fetched directly in onCreateView. Scrolling to rest on the last row
 * queues the next page on a single-thread executor. The result is appended on the UI thread and
 * announced with a LoadRecordEvent, which onEventMainThread turns into an adapter refresh.
 * position and isBottom track the next offset and the end of data. The EventBus registration and
 * executor are created per view and released in onDestroyView.
 */
package com.calrovia.ui.fragment.datadisplay;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.adapter.WeightDataListAdapter;
import com.calrovia.ui.event.LoadRecordEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeightListFragment extends Fragment{
	private WeightDataListAdapter adapter;
	private PlatformManager platformManager;
	private ListView dataList;
	private List<WeightRecord> records;
	private ExecutorService loadRecordThread;
	/**
	 * Offset of the next page for getWeightList; after two full pages it is 60.
	 */
	private int position = 0;
	/**
	 * Page size, and also the threshold below which a page is the last.
	 */
	private final int COUNT = 30;
	/**
	 * Set when a page comes back short or empty; it blocks further loads for the life of this
	 * view.
	 */
	private boolean isBottom = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadRecordThread = Executors.newSingleThreadExecutor();
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.activity_data_list, null);
		dataList = (ListView)view.findViewById(R.id.weight_listview);
		dataList.setVisibility(View.VISIBLE);
		platformManager = PlatformManager.getInstance();
		// Cleared on each view creation, since the fragment instance may be reused after
		// onDestroyView.
		position = 0;
		isBottom = false;
		// Loaded synchronously; when the result is null an empty list is used and the offset stays
		// 0.
		records = platformManager.getWeightList(AppContext.CURRENT_MEMBER.id, COUNT, position);
		if (records != null) {
			position += records.size();
		} else {
			records = new ArrayList<WeightRecord>();
		}
		// The adapter and the background loads share this list, so appended pages show after a
		// data-set-changed notice.
		adapter = new WeightDataListAdapter(getActivity(), records);
		dataList.setAdapter(adapter);
		dataList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 switch (scrollState) {  
		            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
		            	// Triggers only when the list is idle and its last index, getCount() - 1,
		            	// is visible, e.g. row 59 of 60.
		            	if (view.getLastVisiblePosition() == view.getCount() - 1 && !isBottom) {
		            		loadRecordThread.execute(new Runnable() {
		            			
		            			@Override
		            			public void run() {
		            				// Runs on the executor thread and uses whatever position holds
		            				// at that moment.
		            				final List<WeightRecord> dbRecords = platformManager.getWeightList(AppContext.CURRENT_MEMBER.id, COUNT, position);
		            				if (dbRecords != null && dbRecords.size() > 0) {
		            					position += dbRecords.size();
		            					// records is only changed on the UI thread, where the
		            					// adapter reads it.
		            					dataList.post(new Runnable() {
		            						@Override
		            						public void run() {
		            							records.addAll(dbRecords);
		            							// Any registered subscriber for LoadRecordEvent on
		            							// the default bus receives this post.
		            							EventBus.getDefault().post(new LoadRecordEvent());
		            						}
		            					});
		            					// e.g. a page of 5 rows means the data is exhausted.
		            					if (dbRecords.size() < COUNT) {
		            						isBottom = true;
		            					}
		            				} else {
		            					isBottom = true;
		            				}
		            		
		            			}
		            		});
						}
		                break;
					default:
						break;
		            } 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// Tasks already queued still run after shutdown; new ones are refused.
		loadRecordThread.shutdown();
	}
	
	/**
	 * Called by EventBus on the main thread for every LoadRecordEvent, matched by method name.
	 */
	public void  onEventMainThread(LoadRecordEvent event){
		adapter.notifyDataSetChanged();
	}
	
	
}
