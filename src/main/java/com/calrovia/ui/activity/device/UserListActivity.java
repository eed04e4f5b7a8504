/*
 * Shows the members that PlatformManager.getUnbindPedometerMembers returns and reports which one
 * the user taps. onCreate copies that list into unbindMembers and builds BindUserAdapter over it,
 * then initView wires the list and the back button. A tap posts a SelectMemberEvent with the
 * member's id on the default EventBus and closes the screen, so whichever subscriber listens for
 * that event receives the choice.
 */
package com.calrovia.ui.activity.device;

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
import com.calrovia.ui.event.SelectMemberEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：用户列表
 */
public class UserListActivity extends BaseActivity {

    private ListView listView;
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private TextView tvTitle;

    private PlatformManager platformManager;
    private List<Member> unbindMembers;
    private BindUserAdapter adapter;
    

    public static Intent newInstance(Context context) {
        return new Intent(context, UserListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        platformManager = PlatformManager.getInstance();
        // unbindMembers is never null, even when the platform returns null or an empty list, so
        // the adapter and the click handler can use it without checks.
        unbindMembers = new ArrayList<Member>();
        List<Member> list = platformManager.getUnbindPedometerMembers();
        if(list!=null && list.size()>0){
        	unbindMembers.addAll(list);
        }
        // The adapter gets this same list object, so a row position in the ListView is also an
        // index into unbindMembers.
        adapter = new BindUserAdapter(this, null, unbindMembers);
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
        tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText(R.string.text_bind_user);
        btnLeft = (ImageButton) findViewById(R.id.bt_left);
        btnRight = (ImageButton) findViewById(R.id.bt_right);
        // This screen has no right-hand action, so that title-bar button is hidden.
        btnRight.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_user);
        

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes unbindMembers directly, which holds only because the adapter
				// was built over that list; only the id travels in the event, not the Member.
				EventBus.getDefault().post(new SelectMemberEvent(unbindMembers.get(position).id));
				finish();
			}
		});
        
     
    }

	

}
