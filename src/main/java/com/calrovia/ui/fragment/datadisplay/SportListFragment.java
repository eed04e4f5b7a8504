/*
 * Shows the current member's pedometer records in a list, loading them from PlatformManager 30 at
 * a time. The first page is fetched directly in onCreateView. Later pages are fetched on a
 * single-thread executor when scrolling stops on the last row. Each page is added to the shared
 * list on the UI thread, then a LoadRecordEvent makes onEventMainThread refresh the adapter.
 * position holds the offset of the next page, and isBottom stops requests after a short or empty
 * page. onDestroyView undoes the EventBus registration and the executor made in onCreateView, so
 * the two calls must stay paired.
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
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.adapter.PedometerAdapter;
import com.calrovia.ui.event.LoadRecordEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SportListFragment extends Fragment{
	private PedometerAdapter adapter;
	private PlatformManager platformManager;
	private ListView dataList;
	private List<PedometerRecord> records;
	private ExecutorService loadRecordThread;
	/**
	 * Offset passed to getPedListByDay for the next page; it grows by each page's size, e.g. 30
	 * after a full first page, then 60.
	 */
	private int position = 0;
	/**
	 * Page size; a page shorter than this is taken as the last one.
	 */
	private final int COUNT = 30;
	/**
	 * Once true, scrolling to the end starts no more loads until the view is created again.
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
		// Reset here because the fragment can outlive its view; a recreated view starts again from
		// offset 0 with a fresh list.
		position = 0;
		isBottom = false;
		// The first page is read on the calling thread; a null result counts as no records and
		// leaves position at 0.
		records = platformManager.getPedListByDay(AppContext.CURRENT_MEMBER.id, COUNT, position);
		if (records != null) {
			position += records.size();
		} else {
			records = new ArrayList<PedometerRecord>();
		}
		// The adapter wraps this same list object, so later pages only need addAll plus
		// notifyDataSetChanged to appear.
		adapter = new PedometerAdapter(getActivity(), records);
		dataList.setAdapter(adapter);
		dataList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 switch (scrollState) {  
		            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
		            	// getCount() - 1 is the last row index, e.g. row 29 of 30, so a load
		            	// starts only when the list rests with its final row visible.
		            	if (view.getLastVisiblePosition() == view.getCount() - 1 && !isBottom) {
		            		loadRecordThread.execute(new Runnable() {
		            			
		            			@Override
		            			public void run() {
		            				// position is read when the task runs on the executor thread,
		            				// not when the scroll happened.
		            				final List<PedometerRecord> dbRecords = platformManager.getPedListByDay(AppContext.CURRENT_MEMBER.id, COUNT, position);
		            				if (dbRecords != null && dbRecords.size() > 0) {
		            					position += dbRecords.size();
		            					// The append is posted to the list view's UI thread,
		            					// because the adapter reads records there.
		            					dataList.post(new Runnable() {
		            						@Override
		            						public void run() {
		            							records.addAll(dbRecords);
		            							// The refresh goes through EventBus instead of
		            							// calling the adapter here; onEventMainThread
		            							// receives it.
		            							EventBus.getDefault().post(new LoadRecordEvent());
		            						}
		            					});
		            					// e.g. 12 rows returned against a COUNT of 30 means no
		            					// further page exists.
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
		// shutdown lets an already queued load run but rejects new tasks.
		loadRecordThread.shutdown();
	}
	
	/**
	 * EventBus finds this method by its name and calls it on the main thread for each
	 * LoadRecordEvent posted.
	 */
	public void  onEventMainThread(LoadRecordEvent event){
		adapter.notifyDataSetChanged();
	}

}
