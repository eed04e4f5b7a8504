package com.calrovia.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.setting.NewMemberActivity;
import com.calrovia.ui.adapter.MemberListAdapter;
import com.calrovia.ui.event.MemberChangeEvent;
import com.calrovia.ui.event.TipCallBackEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The member menu of the main page: lists the account's members with the current one ticked. A
 * tap posts MemberChangeEvent (on the UI thread) so the main page switches to that member; the
 * button opens NewMemberActivity. The list reloads when a member is added, edited or deleted.
 */
public class MemberListFragment extends Fragment {
	private ListView lvMember;
	private Button btnAddMember;
	private MemberListAdapter adapter;
	private List<Member> members;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_member_list, null);
		lvMember = (ListView) view.findViewById(R.id.lv_member);
		btnAddMember = (Button) view.findViewById(R.id.btn_add_member);

		adapter = new MemberListAdapter(getActivity());
		// setMembers must come before the list binds.
		loadMembers();
		lvMember.setAdapter(adapter);
		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setCurrentItem(position);
				adapter.notifyDataSetChanged();
				EventBus.getDefault().post(new MemberChangeEvent(members.get(position)));
			}
		});

		btnAddMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), NewMemberActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the register call in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 读取成员列表并选中当前成员. A null list from the platform shows as empty; if the current
	 * member is not in the list, the first row is ticked.
	 */
	private void loadMembers() {
		List<Member> list = PlatformManager.getInstance().getMembers();
		members = list == null ? new ArrayList<Member>() : list;
		int current = 0;
		if (AppContext.CURRENT_MEMBER != null) {
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).id.equals(AppContext.CURRENT_MEMBER.id)) {
					current = i;
					break;
				}
			}
		}
		adapter.setMembers(members);
		adapter.setCurrentItem(current);
	}

	// 成员新增、编辑或删除后刷新列表 (NewMemberActivity also posts NewMemberEvent, always together
	// with this one)
	public void onEventMainThread(TipCallBackEvent event) {
		if (event.getCmd() == 100 && event.getType() == 6) {
			loadMembers();
			adapter.notifyDataSetChanged();
		}
	}

}
