/*
 * Shows the comments on a program, each with nickname, time, formatted text and the author's
 * portrait, and lets the signed-in user delete their own. getView binds one comment per row; a
 * delete icon appears only when the comment's user id equals the current user id. Its listener
 * asks the DAO to delete and, on a positive result, removes the comment locally by id and redraws.
 * Count, item lookup, bulk replacement and deletion are synchronized on the adapter, and the list
 * is held by reference, so addItems and delete change the caller's list.
 */
package com.star.yytv.ui.adapter;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.weibo.AsyncImageLoader;
import com.star.weibo.util.TextUtil;
import com.star.weibo4j.model.User;
import com.star.yytv.ProgDetailActivity;
import com.star.yytv.R;
import com.star.yytv.common.yytvSysUtil;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.dao.UserProgramInfoDao;
import com.star.yytv.model.net.ProgComment;

import java.util.List;

public class ProgCommentListAdapter extends BaseAdapter {
	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();

	private ProgDetailActivity mContext;
	private List<ProgComment> progComments;

	private User user = null;
	
	public ProgCommentListAdapter(ProgDetailActivity context, List<ProgComment> progComments) {
		mContext = context;
		this.progComments = progComments;
	}
	
	public synchronized int getCount() {
		// A null list counts as empty instead of throwing.
		return progComments==null ? 0 : progComments.size();
	}

	public synchronized Object getItem(int position) {
		return progComments.get(position);
	}

	public synchronized long getItemId(int position) {
		return progComments.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ProgCommentListItem item;
		if(convertView==null){
			item = new ProgCommentListItem();
			convertView = View.inflate(mContext, R.layout.progcomment_item, null);

			item.nickname = (TextView) convertView.findViewById(R.id.progcomment_username);
			item.datatime = (TextView) convertView.findViewById(R.id.progcomment_datatime1);
			item.progImage = (ImageView) convertView.findViewById(R.id.progcomment_image);
			item.comment = (TextView) convertView.findViewById(R.id.progcomment_comment1);
			item.del = (ImageView) convertView.findViewById(R.id.progcomment_del);

			convertView.setTag(item);

		}else{
			// Recycled rows have their texts cleared before the new comment is bound.
			item=(ProgCommentListItem) convertView.getTag();
			item.comment.setText(null);
			item.nickname.setText(null);
			item.datatime.setText(null);
		}


		final ProgComment progComment = progComments.get(position);
		
		item.nickname.setText(progComment.getNickname());
		// The stored time is in seconds; multiplying by the long literal 1000L gives milliseconds
		// in long arithmetic, so 3,000,000 seconds becomes 3,000,000,000 ms without wrapping past
		// the int range.
		item.datatime.setText(yytvSysUtil.getDate(progComment.getDatatime()*1000L));
		SpannableString formatedContent = TextUtil.formatContent(
				progComment.getComment(), mContext);
		item.comment.setText(formatedContent);

		// Only the author sees the delete icon; other rows set it to GONE so a recycled row
		// doesn't keep it visible.
		if (progComment.getUser_id() == OAuthInfoManager.getInstance().getYytvUserId()){
			item.del.setVisibility(View.VISIBLE);
			item.del.setOnClickListener( new clickLsn(mContext, progComment, convertView));
		}
		else
			item.del.setVisibility(View.GONE);

		user = progComment.getUserById();
		// The portrait loads only when a user object is present, and the user's id string is
		// parsed as a long, so a non-numeric id throws NumberFormatException.
		if (user != null) {
			asyncImageLoader.loadPortrait(
					Long.parseLong(user.getId()),
					user.getProfileImageUrl(), item.progImage);
		}

		return convertView;
	}

	public synchronized void addItems(List<ProgComment> objects) {
		// Replaces the whole contents rather than appending; callers must redraw.
		progComments.clear();
		progComments.addAll(objects);
	}

	public synchronized void delete(ProgComment progComment) {
		for(int i =0;i<this.progComments.size();i++){
			if(progComment.getId() == this.progComments.get(i).getId()){
				this.progComments.remove(i);
				break;
			}
		}
	}
	
	class ProgCommentListItem {
		public FrameLayout delFrame;
		public  TextView nickname;
		public TextView datatime;
		public ImageView progImage;
		public TextView comment;
		public ImageView del;
	}	
	/**
	 * Built per bound row with its comment; the activity and row view are stored, but onClick uses
	 * only the comment.
	 */
	class clickLsn implements View.OnClickListener{
		private ProgComment mProgComment = null;
		private ProgDetailActivity mActivity = null;
		private View mConvertView = null;
		public clickLsn(ProgDetailActivity activity, ProgComment progComment, View convertView){
			mActivity = activity;
			mProgComment = progComment;
			mConvertView =convertView;
		}

		@Override
		public void onClick(View v) {
			try {
				UserProgramInfoDao dao = new UserProgramInfoDao();
				// A positive returned id counts as success; zero or less, or any exception, leaves
				// the list as it was.
				int commentId = dao.delComment(mProgComment);
				if(commentId>0){
					delete(mProgComment);
					notifyDataSetChanged();
				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
