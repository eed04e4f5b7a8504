/*
 * Lists family members with an avatar, a name and a checkbox that marks the one selected row held
 * in currentItem. setMembers must be called before the list asks for its count, because getCount
 * reads the member list directly. Tapping an avatar opens ModifyMemberActivity for that member's
 * id.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.activity.setting.ModifyMemberActivity;
import com.calrovia.ui.tools.UIBitmapTool;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {
	// 绑定的上下文
	private Context mContext;
	// 动态创建布局
	private LayoutInflater layoutInflater;
	//绑定的数据
	private List<Member> members;
	//被选中成员
	private int currentItem;

	public MemberListAdapter(Context context) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.currentItem = 0;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.familly_list_layout,null);
			holder = new ViewHolder();
			holder.imgHead   = (ImageView) convertView.findViewById(R.id.familly_icon);
			holder.txName    = (TextView) convertView.findViewById(R.id.familly_name);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.familly_select_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The check state is set on every bind, because a recycled row may still show the state of
		// the row it held before.
		if(position == currentItem){
			holder.cbSelect.setChecked(true);
		}else{
			holder.cbSelect.setChecked(false);
		}

		final Member member = (Member) getItem(position);
	    // A non-blank picture path is shown from its URI; otherwise a default image chosen from
	    // the member's age and sex is used.
	    String path = BitmapUtils.getMemberPic(mContext, member);
		if (StringUtils.isNotBlank(path)) {
			holder.imgHead.setImageURI(Uri.parse(path));
		}else{
			holder.imgHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(member.age, member.sex));
		}
		holder.txName.setText(member.name);
		// The listener is attached again on each bind, so a recycled view opens the member it now
		// shows and not the one it first held.
		holder.imgHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(ModifyMemberActivity.newInstance(mContext, member.id));
				
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView imgHead;
		TextView txName;
		CheckBox cbSelect;
	};

	/**
	 * 获取当前选中成员
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前选中成员
	 * @param currentItem
	 */
	public void setCurrentItem(int currentItem) {
		// Only stores the index; the checkboxes change when the list next redraws, for example
		// after notifyDataSetChanged.
		this.currentItem = currentItem;
	}

	/**
	 * @desc 设置绑定数据
	 * @param members  绑定的数据
	 */
	public void setMembers(List<Member> members){
		this.members = members;
	}

}
