/*
 * Shows the current member's blood pressure records in a list that loads in pages of COUNT
 * entries. The first page is read synchronously while the view is built. Later pages are fetched
 * on a single background thread whenever scrolling stops at the last row. position holds the
 * offset of the next page, and isBottom stops further loads once a short or empty page arrives.
 * New records are appended on the main thread, then a LoadRecordEvent posted over EventBus makes
 * onEventMainThread refresh the adapter.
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
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.adapter.BloodPressureAdapter;
import com.calrovia.ui.event.LoadRecordEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 血压数据列表
 */


public class BloodPressureListFragment extends  Fragment {
    private PlatformManager mPlatformManager;
    private List<BPRecord> records;
    /**
     * Offset passed to getBPRList for the next page; it equals the number of records loaded so
     * far, e.g. 30 after one full page.
     */
    private int position = 0;
    private final int COUNT = 30;
    /**
     * Set once a page returns fewer than COUNT records or none, so no further loads are queued.
     */
    private boolean isBottom = false;
    private ListView mListView;
    /**
     * Single-thread executor, so queued page loads run one after another rather than in parallel.
     */
    private ExecutorService loadRecordThread;
    private BloodPressureAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created for each view and shut down in onDestroyView, in step with the EventBus
        // registration below.
        loadRecordThread = Executors.newSingleThreadExecutor();
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.activity_data_list,null);
        mListView = (ListView) view.findViewById(R.id.weight_listview);
        mListView.setVisibility(View.VISIBLE);
        mPlatformManager = PlatformManager.getInstance();
        // Reset because the fragment instance can outlive its view; a rebuilt view starts again
        // from the first page.
        position = 0;
        isBottom = false;
        records = mPlatformManager.getBPRList(AppContext.CURRENT_MEMBER.id, COUNT, position);
        // A null result becomes an empty list, so the adapter and later addAll calls always have a
        // list to work on.
        if (records != null)
            position += records.size();
        else
            records = new ArrayList<BPRecord>();
        mAdapter = new BloodPressureAdapter(getActivity(), records);
        mListView.setAdapter(mAdapter);
        mListView
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                // Loads only when the scroll settles with the final row visible
                                // and more records may exist; with N rows the last index is N-1.
                                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isBottom) {
                                    loadRecordThread.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            final List<BPRecord> lists = mPlatformManager.getBPRList(AppContext.CURRENT_MEMBER.id, COUNT, position);
                                            if(null != lists && lists.size() > 0) {
                                                // position is advanced here on the background thread
                                                // before the records reach the list on the main
                                                // thread, so a following request already uses the
                                                // new offset.
                                                position += lists.size();
                                                // The list is extended on the main thread. This
                                                // event is delivered to onEventMainThread on the
                                                // main thread, which refreshes the adapter.
                                                mListView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        records.addAll(lists);
                                                        EventBus.getDefault().post(new LoadRecordEvent());
                                                    }
                                                });
                                                // A page shorter than COUNT, e.g. 12 of 30, means no
                                                // further stored records remain.
                                                if(lists.size() < COUNT)
                                                    isBottom = true;
                                            } else {
                                                isBottom = true;
                                            }
                                        }
                                    });
                                }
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
        // shutdown lets an already queued load run but accepts no new ones.
        loadRecordThread.shutdown();
    }
    /**
     * Runs on the main thread after the records were appended, so the adapter sees the grown list.
     */
    public void onEventMainThread(LoadRecordEvent event) {
        mAdapter.notifyDataSetChanged();
    }
}
