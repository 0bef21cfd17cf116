/*
 * Supplies the comments-to-me list to the shared list logic, drawn by CommentItemAdapter and
 * cached under KIND_TOMECOMMENT; fetch ignores page and pages by maxId.
 */
package com.star.weibo.listview;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.star.weibo.RefreshViews;
import com.star.weibo.Sina;
import com.star.weibo.WeiboDetail;
import com.star.weibo.adapter.CommentItemAdapter;
import com.star.weibo.db.CommentDBAdapter;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.Comment;
import com.star.weibo4j.model.WeiboException;

import java.util.List;

/**
 * The comments on the signed-in user's statuses, cached in the DB; a tap opens the status
 * commented on.
 */
public class ToMeCommentXListViewProxy extends XListViewProxy<Comment> {

	public ToMeCommentXListViewProxy(Activity ctx, XListView listView, RefreshViews view) {
		super(ctx, listView, view, CommentDBAdapter.KIND_TOMECOMMENT);
	}

	public CommentItemAdapter getCommentAdapter() {
		return (CommentItemAdapter) adapter;
	}

	@Override
	protected BaseAdapter createAdapter(List<Comment> items) {
		return new CommentItemAdapter(ctx, items);
	}

	@Override
	protected List<Comment> fetch(int page, long maxId) throws WeiboException {
		return Sina.getInstance().getWeibo().getCommentsToMe(maxId);
	}

	@Override
	protected long idOf(Comment item) {
		// The base class compares these ids to count new items and sets maxId to the last id minus
		// one, so ids must grow with newness.
		return item.getId();
	}

	@Override
	protected void open(Comment item) {
		// Opens the status the comment is on, with request code 0, the default
		// StatusXListViewProxy uses.
		WeiboDetail.show(ctx, item.getStatus(), 0);
	}
}
