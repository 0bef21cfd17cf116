/*
 * Adapts a list of comments to rows of comment_list_item. It reuses a recycled row view when the
 * list offers one and refills all three text fields every time. The list reference is kept as
 * given.
 */
package com.star.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.weibo.util.TextUtil;
import com.star.weibo4j.model.Comment;
import com.star.yytv.R;

import java.util.List;

/**
 * Rows of comments (layout comment_list_item): author, time, and the comment with the status it
 * answers.
 */
public class CommentItemAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> comments;

	public CommentItemAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	public long getItemId(int position) {
		// Comment ids are already numeric and are used as row ids without parsing.
		return comments.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
		}
		Comment comment = comments.get(position);
		((TextView) convertView.findViewById(R.id.commentListItem_nick)).setText(comment.getUser().getScreenName());
		((TextView) convertView.findViewById(R.id.commentListItem_createTime)).setText(TextUtil.formatTime(comment.getCreatedAt()));
		((TextView) convertView.findViewById(R.id.commentListItem_content)).setText(TextUtil.formatContent(
				comment.getText() + " //评论我的微博：" + comment.getStatus().getText(), context));
		return convertView;
	}
}
