/*
 * Lists measurement records in two paged lists, one for all records and one for records not bound
 * to a member. The data filter checkbox chooses which list is visible. PlatformManager returns
 * records in batches of COUNT: onResume reloads the first batch of both lists on the main thread.
 * When scrolling stops at the bottom of a list, the next batch is queued on a single background
 * executor. Rows are added on the main thread through the Handler, and the adapter is then
 * notified by a LoadRecordEvent over EventBus. The edit button toggles delete boxes in the unbound
 * list, and a deletion there reloads the all list.
 */
package com.calrovia.ui.activity.datadisplay;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.DataRecordsAdapter;
import com.calrovia.ui.event.LoadRecordEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataRecordsActivity extends BaseActivity {

    /**
     * Batch size for every record query; a batch shorter than this marks its list as fully loaded.
     */
    private final int COUNT = 30;
    private CheckBox cbDataFilter;
    /**
     * Backing lists that the adapters are built over in onCreate, so changes here show after an
     * adapter notify.
     */
    private List<Object> allRecords;
    private List<Object> unknownRecords;

    private ListView listAll;
    private ListView listUnknown;

    private boolean isEdit = false;
    /**
     * Set when a batch returns fewer than COUNT records or none, which stops further scroll loads
     * until onResume resets them.
     */
    private boolean isAllBottom = false;
    private boolean isUnknownBottom = false;

    private DataRecordsAdapter allAdapter;
    private DataRecordsAdapter unknownAdapter;

    private PlatformManager platformManager;

    private ExecutorService loadRecordThread;

    /**
     * Count of unbound records, read once in onCreate; a positive count starts the screen with the
     * filter checked, showing the unbound list.
     */
    private int unKnown = 0;

    private TextView tvTitle;
    private ImageButton btnLeft;
    private ImageButton btnRight;

    private Handler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        this.platformManager = PlatformManager.getInstance();

        // A single thread runs loads in submission order, so two quick scroll stops never fetch
        // batches at the same time.
        this.loadRecordThread = Executors.newSingleThreadExecutor();

        // Must be read before initView, which uses unKnown to set the checkbox.
        this.unKnown = this.platformManager.getUnbindDataNum();

        this.handler = new Handler();

        this.initView();

        this.unknownRecords = new ArrayList<Object>();
        this.allRecords = new ArrayList<Object>();

        this.unknownAdapter = new DataRecordsAdapter(this, this.unknownRecords);
        this.allAdapter = new DataRecordsAdapter(this, this.allRecords);

        this.listAll.setAdapter(this.allAdapter);
        this.listUnknown.setAdapter(this.unknownAdapter);

        // After a deletion in the unbound list, the all list is cleared on the main thread, and
        // its first batch is refetched on the executor. The adapter is then invalidated through
        // the handler.
        this.unknownAdapter.setDeletedDataListener(new DataRecordsAdapter.DeletedDataListener() {
            @Override
            public void deletedData(final Object record) {
                DataRecordsActivity.this.allRecords.clear();
                DataRecordsActivity.this.allAdapter.clear();
                DataRecordsActivity.this.loadRecordThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same arguments as the first all-list load in onResume; scroll loads pass
                        // false as the second argument instead.
                        final List<Object> records = DataRecordsActivity.this.platformManager.getDataRecords(DataRecordsActivity.this.COUNT, true, false);
                        if ((records != null) && (records.size() > 0)) {
                            DataRecordsActivity.this.allRecords.addAll(records);
                            if (records.size() < DataRecordsActivity.this.COUNT) {
                                DataRecordsActivity.this.isAllBottom = true;
                            }
                        } else {
                            DataRecordsActivity.this.isAllBottom = true;
                        }

                        DataRecordsActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DataRecordsActivity.this.allAdapter.notifyDataSetInvalidated();
                            }
                        });

                    }
                });

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView sets the checkbox before attaching its listener, so this call is what applies
        // the starting visibility; later calls keep it in step after a resume.
        this.setShowView(this.cbDataFilter.isChecked());

        // Both lists and their bottom flags are reset so each resume starts again from the first
        // batch, and paging continues from there.
        this.unknownRecords.clear();
        this.unknownAdapter.clear();
        this.allRecords.clear();
        this.allAdapter.clear();
        this.isUnknownBottom = false;
        this.isAllBottom = false;

        // These first-batch queries run on the main thread, unlike the scroll loads, which use the
        // executor.
        List<Object> records = this.platformManager.getUnbindDataRecords(this.COUNT, true);
        if ((records != null) && (records.size() > 0)) {
            this.unknownRecords.addAll(records);
            if (records.size() < this.COUNT) {
                this.isUnknownBottom = true;
            }
        }

        records = this.platformManager.getDataRecords(this.COUNT, true, false);
        if ((records != null) && (records.size() > 0)) {
            this.allRecords.addAll(records);
            if (records.size() < this.COUNT) {
                this.isAllBottom = true;
            }
        }

        this.allAdapter.notifyDataSetChanged();

        // isEdit survives across resumes, so the delete checkboxes stay shown if edit mode was on.
        this.unknownAdapter.setShowDelete(this.isEdit);
        this.unknownAdapter.notifyDataSetChanged();

    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_newest_data;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        EventBus.getDefault().unregister(this);
        this.loadRecordThread.shutdown();
    }

    private void initView() {
        this.btnLeft = (ImageButton) this.findViewById(R.id.bt_left);
        this.btnRight = (ImageButton) this.findViewById(R.id.bt_right);
        this.btnRight.setBackgroundResource(R.drawable.selector_btn_edit);

        this.tvTitle = (TextView) this.findViewById(R.id.tv_center);
        this.tvTitle.setText(R.string.measure_data_title);
        this.cbDataFilter = (CheckBox) this.findViewById(R.id.cb_data_filter);
        this.listAll = (ListView) this.findViewById(R.id.list_all);
        this.listUnknown = (ListView) this.findViewById(R.id.list_unknown);

        // Set before the change listener is attached, so this does not trigger setShowView.
        this.cbDataFilter.setChecked(this.unKnown > 0);

        this.btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                DataRecordsActivity.this.finish();

            }
        });

        this.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Edit mode only affects the unbound list's adapter; the all list never shows
                // delete boxes.
                DataRecordsActivity.this.isEdit = !DataRecordsActivity.this.isEdit;
                DataRecordsActivity.this.unknownAdapter.setShowDelete(DataRecordsActivity.this.isEdit);
                DataRecordsActivity.this.unknownAdapter.notifyDataSetChanged();


            }
        });

        this.cbDataFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                DataRecordsActivity.this.setShowView(isChecked);

                // Reapplies the current edit mode after the visible list switches.
                DataRecordsActivity.this.unknownAdapter.setShowDelete(DataRecordsActivity.this.isEdit);
                DataRecordsActivity.this.unknownAdapter.notifyDataSetChanged();

            }
        });

        this.listAll.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // A load starts only when scrolling stops with the last row visible and
                        // the list is not yet complete; e.g. with 30 rows loaded, last visible
                        // position 29 equals count minus one.
                        if ((view.getLastVisiblePosition() == (view.getCount() - 1)) && !DataRecordsActivity.this.isAllBottom) {
                            DataRecordsActivity.this.loadRecordThread.execute(new Runnable() {
                                @Override
                                public void run() {

                                    final List<Object> records = DataRecordsActivity.this.platformManager.getDataRecords(DataRecordsActivity
                                            .this.COUNT, false, false);
                                    if ((records != null) && (records.size() > 0)) {
                                        // Records are appended on the main thread through the
                                        // handler, where onEventMainThread then notifies the
                                        // adapter. Type 2 means the all list.
                                        DataRecordsActivity.this.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DataRecordsActivity.this.allRecords.addAll(records);
                                                EventBus.getDefault().post(new LoadRecordEvent(2));
                                            }
                                        });
                                        // The bottom flag is set at once on the executor thread,
                                        // while the rows themselves are added later on the main
                                        // thread.
                                        if (records.size() < DataRecordsActivity.this.COUNT) {
                                            DataRecordsActivity.this.isAllBottom = true;
                                        }

                                    } else {
                                        DataRecordsActivity.this.isAllBottom = true;
                                    }

                                }
                            });
                        }
                        break;
                }

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }
        });

        this.listUnknown.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Same paging for the unbound list, which uses getUnbindDataRecords;
                        // LoadRecordEvent(1) makes onEventMainThread notify unknownAdapter.
                        if ((view.getLastVisiblePosition() == (view.getCount() - 1)) && !DataRecordsActivity.this.isUnknownBottom) {
                            DataRecordsActivity.this.loadRecordThread.execute(new Runnable() {
                                @Override
                                public void run() {

                                    final List<Object> records = DataRecordsActivity.this.platformManager.getUnbindDataRecords(DataRecordsActivity
                                            .this.COUNT, false);
                                    if ((records != null) && (records.size() > 0)) {
                                        DataRecordsActivity.this.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DataRecordsActivity.this.unknownRecords.addAll(records);
                                                EventBus.getDefault().post(new LoadRecordEvent(1));
                                            }
                                        });
                                        if (records.size() < DataRecordsActivity.this.COUNT) {
                                            DataRecordsActivity.this.isUnknownBottom = true;
                                        }

                                    } else {
                                        DataRecordsActivity.this.isUnknownBottom = true;
                                    }

                                }
                            });
                        }
                        break;
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }
        });

    }

    /**
     * Checked shows the unbound list and the edit button; unchecked shows the all list and makes
     * the edit button INVISIBLE, so it still takes up its space.
     */
    private void setShowView(final boolean isChecked) {
        if (isChecked) {
            this.btnRight.setVisibility(View.VISIBLE);
            this.listUnknown.setVisibility(View.VISIBLE);
            this.listAll.setVisibility(View.GONE);
        } else {
            this.btnRight.setVisibility(View.INVISIBLE);
            this.listUnknown.setVisibility(View.GONE);
            this.listAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Runs on the main thread after rows are appended; type 2 refreshes the all list, type 1 the
     * unbound list, and other types do nothing.
     */
    public void onEventMainThread(final LoadRecordEvent event) {
        if (event.getType() == 2) {
            this.allAdapter.notifyDataSetChanged();
        } else if (event.getType() == 1) {
            this.unknownAdapter.notifyDataSetChanged();
        }
    }
}
