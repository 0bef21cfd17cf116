/*
 * Shows a list of ten claimable tasks, each built as a map of fields by getData and bound into
 * recycled row views by the inner adapter through a ViewHolder. Tapping a row opens a confirmation
 * dialog and records a taken flag in that row's map, which getView reads back so the mark survives
 * view recycling. Tapping a row's detail text opens a dialog with the task description. A static
 * field exposes the live activity while it exists.
 */
package com.star.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.star.yytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务领取列表
 */
public class SelfTask extends Activity {

	private ListView lv;
	private List<Map<String, Object>> data;
	/**
	 * Set in onCreate and cleared in onDestroy only when it still refers to the same instance.
	 */
	public static SelfTask instance;

	/**
	 * Drawable ids indexed by row; getData reads exactly ten entries, so this array must hold at
	 * least ten.
	 */
	private int[] task_money_img = { R.drawable.task_money_100, R.drawable.task_money_50, R.drawable.task_money_200,
			R.drawable.task_money_100, R.drawable.task_money_50, R.drawable.task_money_100, R.drawable.task_money_100,
			R.drawable.task_money_500, R.drawable.task_money_50, R.drawable.task_money_1000 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static reference points at the most recently created instance until it is destroyed.
		instance = SelfTask.this;
		setContentView(R.layout.selftask);
		lv = (ListView) findViewById(R.id.task);
		data = getData();
		MyAdapter adapter = new MyAdapter(this);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int p, long arg3) {
				new AlertDialog.Builder(SelfTask.this).setTitle("领取成功，你可以").setPositiveButton("去完成任务", null).setNegativeButton("继续领取", null).show();
				// Storing the flag in the row map lets getView reapply it when this view is
				// recycled, while the direct visibility change below shows the mark at once
				// without refreshing the adapter.
				data.get(p).put("task_taken_mark", Boolean.TRUE);
				((ImageView) view.findViewById(R.id.task_taken_mark)).setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps an older instance that is destroyed after a newer one was created from
		// clearing the newer reference.
		if (instance == this) {
			instance = null;
		}
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Stores a drawable resource id, which getView casts back to Integer for
			// setBackgroundResource; row 9, for example, gets task_money_1000.
			map.put("task_money", (int) task_money_img[i]);
			map.put("task_taken", "80");
			map.put("task_name", "为电影《2012》写短评");
			map.put("task_time", "发布时间：12月12日");
			map.put("task_detail", "《2012》是一部关于全球毁灭的灾难电影，它讲述在2012年世界末日到来时，主人公以及世界各国人民挣扎求生的经历。你相信世界末日吗？发表你的看法。");
			list.add(map);
		}
		return list;
	}

	static class ViewHolder {
		public ImageView task_money;
		public TextView task_taken;
		public TextView task_name;
		public TextView task_time;
		public TextView task_detail;
		public ImageView task_taken_mark;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private String detail_txt;
		/**
		 * Visibility the mark has in the freshly inflated layout, used as its hidden state.
		 */
		private int markHiddenVisibility;

		private MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.tasklist_item, null);
				holder.task_money = (ImageView) convertView.findViewById(R.id.task_money);
				holder.task_taken = (TextView) convertView.findViewById(R.id.task_taken);
				holder.task_name = (TextView) convertView.findViewById(R.id.task_name);
				holder.task_time = (TextView) convertView.findViewById(R.id.task_time);
				holder.task_detail = (TextView) convertView.findViewById(R.id.task_detail);
				holder.task_taken_mark = (ImageView) convertView.findViewById(R.id.task_taken_mark);
				// Read before any data is bound, so it holds the layout's default; a recycled row
				// whose map lacks the flag is reset to this value instead of keeping a mark left
				// over from its previous row.
				markHiddenVisibility = holder.task_taken_mark.getVisibility();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.task_money.setBackgroundResource((Integer) data.get(position).get("task_money"));
			holder.task_taken.setText((String) data.get(position).get("task_taken"));
			holder.task_name.setText((String) data.get(position).get("task_name"));
			holder.task_time.setText((String) data.get(position).get("task_time"));
			holder.task_detail.setText((String) data.get(position).get("task_detail"));
			// Both branches set visibility explicitly because recycled views keep whatever
			// visibility was last set on them.
			holder.task_taken_mark.setVisibility(Boolean.TRUE.equals(data.get(position).get("task_taken_mark")) ? View.VISIBLE : markHiddenVisibility);
			detail_txt = (String) data.get(position).get("task_detail");
			holder.task_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(SelfTask.this).setTitle("任务介绍").setMessage(detail_txt).setPositiveButton("确定", null).show();
				}
			});
			return convertView;
		}
	}

	public void task_back(View view) {
		// Closes the activity; onDestroy then clears the static reference.
		finish();
	}
}
