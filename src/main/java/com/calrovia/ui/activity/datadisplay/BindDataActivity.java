/*
 * Lets the user assign one measurement record to a member. The intent built by newInstance carries
 * a device id, a record type and a record id, and onCreate uses them to choose candidate members
 * from PlatformManager. Tapping a row binds the record to that member with the bind call that
 * matches the type, then closes the screen. The left bar button closes the screen without binding.
 */
package com.calrovia.ui.activity.datadisplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.BindUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据绑定页面
 */
public class BindDataActivity extends BaseActivity {

    /**
     * Intent extra keys; RECORD_TYPE holds the string "device_type", so readers of the extras must
     * use the constant, not a guessed name.
     */
    public final static String DEVICE_ID = "device_id";
    public final static String RECORD_ID = "record_id";
    public static final String RECORD_TYPE = "device_type";

    /**
     * Expected to be RECORD_WEIGHT, RECORD_BP or RECORD_PED; it is 0 when the extra is absent, and
     * then a row tap binds nothing and just finishes.
     */
    private int recordType = 0;
    public final static int RECORD_WEIGHT = 1;
    public final static int RECORD_BP = 2;
    public final static int RECORD_PED = 3;

    private ListView listView;
    private List<Member> members;
    private BindUserAdapter adapter;

    private String deviceId;
    private String recordId;

    private TextView tvTitle;
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private PlatformManager platformManager;

    /**
     * deviceType is stored under RECORD_TYPE and should be one of the RECORD_ constants for a tap
     * to bind anything.
     */
    public static Intent newInstance(final Context context, final String deviceId, final int deviceType, final String
            recordId) {
        final Intent intent = new Intent(context, BindDataActivity.class);
        intent.putExtra(BindDataActivity.DEVICE_ID, deviceId);
        intent.putExtra(BindDataActivity.RECORD_TYPE, deviceType);
        intent.putExtra(BindDataActivity.RECORD_ID, recordId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        this.members = new ArrayList<Member>();
        this.deviceId = intent.getStringExtra(BindDataActivity.DEVICE_ID);
        this.recordId = intent.getStringExtra(BindDataActivity.RECORD_ID);
        this.recordType = intent.getIntExtra(BindDataActivity.RECORD_TYPE, 0);

        this.platformManager = PlatformManager.getInstance();
        // Members already tied to the device decide the list; when there are none (null or empty),
        // every member from getMembers is offered.
        final List<Member> dbMember = this.platformManager.getDeviceMembers(this.deviceId);
        if ((dbMember != null) && (dbMember.size() > 0)) {
            // For blood pressure with exactly one device member, the list is every member except
            // that one; e.g. members A, B, C with device member B gives A and C. With two or more
            // device members, or any other type, only the device members are listed.
            if (this.recordType == BindDataActivity.RECORD_BP) {
                if (dbMember.size() == 1) {
                    final List<Member> membersTMP = this.platformManager.getMembers();
                    // Only the first member whose id equals the device member's id is removed, and
                    // the loop then stops.
                    for (int i = 0; i < membersTMP.size(); i++) {
                        if (membersTMP.get(i).id.equals(dbMember.get(0).id)) {
                            membersTMP.remove(i);
                            break;
                        }
                    }
                    this.members.addAll(membersTMP);
                } else if (dbMember.size() == 2) {
                    // 数据绑定
                    this.members.addAll(dbMember);
                } else {
                    this.members.addAll(dbMember);
                }
            } else {
                this.members.addAll(dbMember);
            }
        } else {
            this.members.addAll(this.platformManager.getMembers());
        }

        // The adapter is built over the same members list, so a row position maps straight to
        // members.get(position) in the click handler.
        this.adapter = new BindUserAdapter(this, "", this.members);

        this.initView();

    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_bind_device_user;
    }

    private void initView() {
        this.tvTitle = (TextView) this.findViewById(R.id.tv_center);
        this.tvTitle.setText(R.string.text_bind_user);
        this.btnLeft = (ImageButton) this.findViewById(R.id.bt_left);
        this.btnRight = (ImageButton) this.findViewById(R.id.bt_right);
        this.btnRight.setVisibility(View.GONE);

        this.listView = (ListView) this.findViewById(R.id.lv_user);

        this.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BindDataActivity.this.finish();
            }
        });

        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The bind call runs on the main thread before finish, and finish runs whichever
                // branch is taken.
                switch (BindDataActivity.this.recordType) {
                    case RECORD_WEIGHT:
                        BindDataActivity.this.platformManager.bindWeightRecordById(BindDataActivity.this.recordId, BindDataActivity.this
                                .members.get(position).id);
                        break;
                    case RECORD_BP:
                        BindDataActivity.this.platformManager.bindBPRecordById(BindDataActivity.this.recordId, BindDataActivity.this.members
                                .get(position).id);
                        break;
                    case RECORD_PED:
                        BindDataActivity.this.platformManager.bindPedometerRecord(BindDataActivity.this.recordId, BindDataActivity.this
                                .members.get(position).id);
                        break;
                }
                BindDataActivity.this.finish();
            }
        });
    }
}
