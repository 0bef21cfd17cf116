package com.star.weibo.listview;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.RefreshViews;
import com.star.weibo.buf.WeiboBuffer;
import com.star.weibo.db.CommentDBAdapter;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.Log;
import com.star.yytv.model.OAuthInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives an XListView of microblog items: pull to refresh, load more, the DB cache (kind > 0),
 * and the login panel and notices of its RefreshViews (which may be null).
 */
public abstract class XListViewProxy<T extends Serializable> implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	protected Activity ctx;
	protected XListView listView;
	protected RefreshViews view;
	protected List<T> items = new ArrayList<T>();
	protected BaseAdapter adapter;
	private int kind;
	private int page = 1;
	private boolean loading = false;
	private boolean loadedFromDB = false;
	/** A network refresh is due on the next show (set at start and after a login). */
	private boolean justLogin = true;
	private boolean logout;
	/** Counts logouts, so a load started before one is dropped. */
	private int session;
	/** The item last opened from the list. */
	private T opened;

	public XListViewProxy(Activity ctx, XListView listView, RefreshViews view, int kind) {
		this.ctx = ctx;
		this.listView = listView;
		this.view = view;
		this.kind = kind;
		logout = !OAuthInfoManager.getInstance().tokenIsReady();
		adapter = createAdapter(items);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	protected abstract BaseAdapter createAdapter(List<T> items);

	/** One page, newest first: page from 1, or the items with ids up to maxId (0 = newest). */
	protected abstract List<T> fetch(int page, long maxId) throws WeiboException;

	protected abstract long idOf(T item);

	/** Opens the tapped item. */
	protected abstract void open(T item);

	public boolean isLoadedFromDB() {
		return loadedFromDB;
	}

	@SuppressWarnings("unchecked")
	public void loadFromDB() {
		String uid = OAuthInfoManager.getInstance().getWeiboUserId();
		if (kind > 0 && uid.length() > 0) {
			items.clear();
			for (Object item : db().load(uid, kind)) {
				items.add((T) item);
			}
			adapter.notifyDataSetChanged();
		}
		loadedFromDB = true;
	}

	public boolean isJustLogin() {
		return justLogin;
	}

	public void setJustLogin(boolean justLogin) {
		this.justLogin = justLogin;
	}

	public boolean isLogout() {
		return logout;
	}

	/** Empties the list after a logout; it fills again on the next refresh. */
	public void logOut() {
		logout = true;
		session++;
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public T getOpened() {
		return opened;
	}

	/** Removes the item with the same id. */
	public void remove(T item) {
		for (int i = 0; i < items.size(); i++) {
			if (idOf(items.get(i)) == idOf(item)) {
				items.remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** Reloads the newest page; showInfo: tell how many items are new. */
	public void loadRefresh(boolean showInfo) {
		if (!OAuthInfoManager.getInstance().tokenIsReady()) {
			logout = true;
			listView.stopRefresh();
			if (view != null) {
				view.refreshView(null);
			}
			return;
		}
		load(true, showInfo);
	}

	public void onRefresh() {
		loadRefresh(true);
	}

	public void onLoadMore() {
		if (OAuthInfoManager.getInstance().tokenIsReady()) {
			load(false, false);
		} else {
			listView.stopLoadMore();
		}
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions count the list's header; the header and footer have no item.
		@SuppressWarnings("unchecked")
		T item = (T) parent.getItemAtPosition(position);
		if (item != null) {
			opened = item;
			open(item);
		}
	}

	private void load(final boolean refresh, final boolean showInfo) {
		if (loading) {
			if (refresh) {
				listView.stopRefresh();
			} else {
				listView.stopLoadMore();
			}
			return;
		}
		loading = true;
		final long maxId = refresh || items.isEmpty() ? 0 : idOf(items.get(items.size() - 1)) - 1;
		final int nextPage = refresh ? 1 : page + 1;
		final String uid = OAuthInfoManager.getInstance().getWeiboUserId();
		final int started = session;
		new AsyncDataLoader<Void, Object>(new AsyncDataLoader.Callback() {
			private List<T> result;

			public void onPrepare() {
			}

			public void onStart() {
				try {
					result = fetch(nextPage, maxId);
					if (refresh && kind > 0) {
						db().save(uid, kind, result);
					}
				} catch (WeiboException e) {
					Log.e("weibo", "XListViewProxy--" + e.toString());
				}
			}

			public void onFinish() {
				loading = false;
				if (refresh) {
					listView.stopRefresh();
				} else {
					listView.stopLoadMore();
				}
				if (started != session) {
					return;
				}
				if (result == null) {
					if (showInfo && view != null) {
						view.showPopupWindow("加载失败，请稍后再试");
					}
					return;
				}
				if (refresh) {
					int news = 0;
					for (T item : result) {
						if (items.isEmpty() || idOf(item) > idOf(items.get(0))) {
							news++;
						}
					}
					items.clear();
					logout = false;
					listView.setRefreshTimeLong(System.currentTimeMillis());
					if (showInfo && view != null) {
						view.showPopupWindow(news > 0 ? news + "条新内容" : "没有新内容");
					}
				}
				page = nextPage;
				items.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}).execute();
	}

	private CommentDBAdapter db() {
		if (WeiboBuffer.weiboDBAdapter == null) {
			WeiboBuffer.weiboDBAdapter = new CommentDBAdapter(ctx.getApplicationContext()).open();
		}
		return WeiboBuffer.weiboDBAdapter;
	}
}
