/*
 * Adds pull-down refresh and pull-up or tap load-more to a ListView, reporting each to one
 * IXListViewListener. onTouchEvent turns drags at the top into header height and drags at the
 * bottom into footer bottom padding, and on release starts a refresh or load if the pull passed
 * its threshold. While mPullRefreshing or mPullLoading is set no new pull of that kind starts, so
 * the owner must call stopRefresh and stopLoadMore when its load ends.
 */
package com.star.weibo.xlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.star.yytv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header is list position 0,
 * so list positions are one ahead of adapter indexes.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * NORMAL shows the plain hint, READY the release hint, LOADING a progress bar in place of the
	 * arrow or hint.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** The header follows the finger at this fraction of the drag. */
	private static final float PULL_RATIO = 1.8f;
	/** Pull-up distance in px past which a release loads more. */
	private static final int LOAD_MORE_DISTANCE = 50;

	private IXListViewListener mListener;
	/**
	 * -1 means no position tracked; a move arriving with -1 starts from its own position, so its
	 * dy is 0.
	 */
	private float mLastY = -1;
	/** True once a drag in the current gesture moved the header or the footer. */
	private boolean mPulling = false;

	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** Full header height, from the layout; a release past it refreshes. */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Footer pull distance in px, applied as bottom padding; never negative.
	 */
	private int mFooterPull = 0;
	private boolean mPullLoadEnable = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Read before setHeaderHeight(0), which writes 0 into the same LayoutParams; read after,
		// the refresh threshold would be 0.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		// Not selectable, so a tap on the header reaches no item click listener.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows or hides the load-more footer; while hidden it can't be tapped or pulled.
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			setFooterState(STATE_NORMAL);
		}
	}

	public void stopRefresh() {
		// Acts only during a pull refresh, so calls after a refresh started elsewhere change
		// nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTimeLong(long time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			// dy is the move since the previous event, positive downward.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			// The header takes drags only at the top and not while refreshing, and once open also
			// takes upward ones to shrink; a 90 px drag on a 40 px header gives 40 + 90 / 1.8 = 90
			// px.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
				setHeaderHeight((int) (visible + dy / PULL_RATIO));
				setHeaderState(mHeaderContent.getLayoutParams().height > mHeaderHeight ? STATE_READY
						: STATE_NORMAL);
				setSelection(0);
				mPulling = true;
				// Skipping super hides this move from ListView, so the list doesn't also scroll.
				return true;
			}
			// The footer, the last position, takes drags only while load-more is on and idle; dy
			// is negative upward, so 90 px up adds 90 / 1.8 = 50 px, just short of READY, which
			// needs over 50.
			if (mPullLoadEnable && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || dy < 0)) {
				setFooterPull((int) (mFooterPull - dy / PULL_RATIO));
				setFooterState(mFooterPull > LOAD_MORE_DISTANCE ? STATE_READY : STATE_NORMAL);
				mPulling = true;
				return true;
			}
			break;
		default:
			// ACTION_UP or ACTION_CANCEL
			mLastY = -1;
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// Read after the listener ran: a refresh it stopped at once, as loadRefresh does
				// without a token, closes the header instead of leaving it open.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (mFooterPull > 0) {
				boolean load = mFooterPull > LOAD_MORE_DISTANCE;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				} else {
					setFooterState(STATE_NORMAL);
				}
			}
			if (mPulling) {
				// The list saw no moves of this drag; a plain release would click the row under
				// the finger.
				mPulling = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		// Unconsumed events, the release included, still reach ListView for scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped because upward drags can compute a negative height.
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterPull(int pull) {
		mFooterPull = pull < 0 ? 0 : pull;
		mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
				mFooterContent.getPaddingRight(), mFooterPull);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The hint text is the ready one only in READY; in LOADING it is hidden.
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
