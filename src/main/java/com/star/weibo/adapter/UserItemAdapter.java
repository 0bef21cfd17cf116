/*
 * Adapts a list of users to rows of useritem, reusing recycled row views. Each row shows the
 * screen name and a portrait loaded through AsyncImageLoader, keyed by the user id parsed from its
 * string.
 */
package com.star.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.weibo.AsyncImageLoader;
import com.star.weibo4j.model.User;
import com.star.yytv.R;

import java.util.List;

/**
 * Rows of microblog users (layout useritem): portrait and name.
 */
public class UserItemAdapter extends BaseAdapter {
	private Context context;
	private List<User> users;

	public UserItemAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	public int getCount() {
		return users.size();
	}

	public Object getItem(int position) {
		return users.get(position);
	}

	public long getItemId(int position) {
		// The API gives user ids as strings; they are parsed so that each row has a numeric id.
		return Long.parseLong(users.get(position).getId());
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.useritem, null);
		}
		User user = users.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.useritem_icon);
		// Reset to the default portrait first, so a recycled row does not show the previous user's
		// picture while the new one loads.
		icon.setImageResource(R.drawable.portrait);
		AsyncImageLoader.getInstance().loadPortrait(Long.parseLong(user.getId()), user.getProfileImageUrl(), icon);
		((TextView) convertView.findViewById(R.id.useritem_name)).setText(user.getScreenName());
		return convertView;
	}
}
