/*
 * Adapts a list of statuses to rows of weibo_item, reusing recycled row views. Each row shows the
 * author's portrait and name, the formatted time and text, and a sub-block with the forwarded
 * status written as "@name：text".
 */
package com.star.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.weibo.AsyncImageLoader;
import com.star.weibo.util.TextUtil;
import com.star.weibo4j.model.Status;
import com.star.yytv.R;

import java.util.List;

/**
 * Rows of statuses (layout weibo_item): author, time, text and the forwarded status.
 */
public class WeiboItemAdapter extends BaseAdapter {
	private Context context;
	private List<Status> statuses;

	public WeiboItemAdapter(Context context, List<Status> statuses) {
		this.context = context;
		this.statuses = statuses;
	}

	public int getCount() {
		return statuses.size();
	}

	public Object getItem(int position) {
		return statuses.get(position);
	}

	public long getItemId(int position) {
		// Status ids are numeric and serve directly as row ids.
		return statuses.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.weibo_item, null);
		}
		Status status = statuses.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.weibo_item_icon);
		// The default portrait goes in first, so a reused row does not keep the previous author's
		// picture until the new one comes from the cache or the network.
		icon.setImageResource(R.drawable.portrait);
		AsyncImageLoader.getInstance().loadPortrait(Long.parseLong(status.getUser().getId()),
				status.getUser().getProfileImageUrl(), icon);
		((TextView) convertView.findViewById(R.id.weibo_item_name)).setText(status.getUser().getScreenName());
		((TextView) convertView.findViewById(R.id.weibo_item_createTime)).setText(TextUtil.formatTime(status.getCreatedAt()));
		((TextView) convertView.findViewById(R.id.weibo_item_content)).setText(TextUtil.formatContent(status.getText(), context));
		LinearLayout sub = (LinearLayout) convertView.findViewById(R.id.weibo_item_sub);
		Status retweeted = status.getRetweetedStatus();
		// Visibility is set in both branches because a recycled row may have had the sub-block
		// shown or hidden for another status.
		if (retweeted != null) {
			sub.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.weibo_item_subContent)).setText(TextUtil.formatContent(
					"@" + retweeted.getUser().getScreenName() + "：" + retweeted.getText(), context));
		} else {
			sub.setVisibility(View.GONE);
		}
		return convertView;
	}
}
