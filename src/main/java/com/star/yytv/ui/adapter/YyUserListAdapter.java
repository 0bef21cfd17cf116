/*
 * Binds each TvUser to a row inflated from the useritem layout, reusing recycled rows, and lets
 * the screen clear or extend the backing list in place.
 */
package com.star.yytv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.yytv.R;
import com.star.yytv.model.net.TvUser;

import java.util.List;

/**
 * Rows of YyUserListActivity: one user's nickname each. Keeps the caller's list and copies
 * added users into it.
 */
public class YyUserListAdapter extends BaseAdapter {
	private Context mContext;
	private List<TvUser> tvUsers;

	public YyUserListAdapter(Context context, List<TvUser> tvUsers) {
		this.mContext = context;
		this.tvUsers = tvUsers;
	}

	@Override
	public int getCount() {
		return tvUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return tvUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The user id serves as the row id; users never given an id all report -1.
		return tvUsers.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; the name is set every time because a
		// reused row still shows its previous user.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.useritem, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.useritem_name);
		name.setText(tvUsers.get(position).getNickname());
		return convertView;
	}

	/**
	 * Neither list method notifies the adapter, so the list view shows the change only after the
	 * caller calls notifyDataSetChanged.
	 */
	public void clearAllItem() {
		tvUsers.clear();
	}

	public void addAllItem(List<TvUser> users) {
		tvUsers.addAll(users);
	}
}
