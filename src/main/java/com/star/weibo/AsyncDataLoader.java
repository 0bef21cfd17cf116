package com.star.weibo;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a Callback as an AsyncTask: onPrepare on the UI thread, then onStart on a background thread,
 * then onFinish back on the UI thread. The callback keeps its own results, so the task returns
 * none.
 */
public class AsyncDataLoader<P, R> extends AsyncTask<P, Void, R> {

	public interface Callback {
		/** UI thread, before the work (e.g. show a progress dialog). */
		public void onPrepare();

		/** Background thread: the network and database work. */
		public void onStart();

		/** UI thread, after the work (update the views, dismiss dialogs). */
		public void onFinish();
	}

	private Callback callback;

	public AsyncDataLoader(Callback callback) {
		this.callback = callback;
	}

	/**
	 * The screens pass themselves as well; the loader needs nothing from them beyond the callback.
	 */
	public AsyncDataLoader(Callback callback, Context context) {
		this(callback);
	}

	@Override
	protected void onPreExecute() {
		callback.onPrepare();
	}

	@Override
	protected R doInBackground(P... params) {
		callback.onStart();
		return null;
	}

	@Override
	protected void onPostExecute(R result) {
		callback.onFinish();
	}
}
