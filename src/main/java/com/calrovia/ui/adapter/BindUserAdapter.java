/*
 * Lists members, each row with a head photo, a name and a checkbox. getView reuses rows through a
 * ViewHolder stored in the row's tag. For each row it shows the member's saved picture when
 * BitmapUtils finds it on disk, and otherwise a default picture chosen from age and sex. The
 * checkbox only shows whether the member's id equals the id passed in, and the adapter sets no
 * listeners.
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
import com.calrovia.ui.tools.UIBitmapTool;

import java.util.List;

/**
 * 选择绑定成员的适配器. Rows follow the given list in order, so a click position indexes the
 * caller's list. The row of the member already bound (currentMemberId) is ticked; a null or blank
 * id ticks none.
 */
public class BindUserAdapter extends BaseAdapter {
	// 绑定的上下文
	private Context mContext;
	// 动态创建布局
	private LayoutInflater layoutInflater;
	// 当前已绑定的成员ID
	private String currentMemberId;
	// 绑定的数据
	private List<Member> members;

	public BindUserAdapter(Context context, String currentMemberId, List<Member> members) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.currentMemberId = currentMemberId;
		this.members = members;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of a crash, but getItem still needs a list that
		// is not null.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the row root's layout params are not applied.
			convertView = layoutInflater.inflate(R.layout.familly_list_layout, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.familly_icon);
			holder.txName = (TextView) convertView.findViewById(R.id.familly_name);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.familly_select_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Member member = (Member) getItem(position);
		// Set on every bind because a recycled row would otherwise keep the previous member's
		// tick.
		holder.cbSelect.setChecked(StringUtils.isNotBlank(currentMemberId) && currentMemberId.equals(member.id));
		String path = BitmapUtils.getMemberPic(mContext, member);
		if (StringUtils.isNotBlank(path)) {
			holder.imgHead.setImageURI(Uri.parse(path));
		} else {
			holder.imgHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(member.age, member.sex));
		}
		holder.txName.setText(member.name);
		return convertView;
	}

	public class ViewHolder {
		ImageView imgHead;
		TextView txName;
		CheckBox cbSelect;
	}

}
