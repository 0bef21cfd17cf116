/*
 * Adapter for settings lists whose rows come in four layouts, all inflated from one row layout
 * with different parts shown or hidden. Each row is a HashMap carrying an Integer "type", the
 * "leftinfo" text and, for three-part rows, "midinfo". Callers stage changes with setData,
 * clearItems, addItem and setItem into mEdits. notifyDataSetChanged then snapshots mEdits into
 * mData, which every read method uses. One row index can be marked as selected, and a row of the
 * check-image type at that index shows a check mark.
 */
package com.star.yytv.controller.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.yytv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ControlListAdapter extends BaseAdapter {
	/**
	 * The constants must stay within 0 to TYPE_COUNT-1, because getItemViewType returns a row's
	 * "type" value directly and ListView requires view types in that range.
	 */
	public static final int TYPE_ONECTRL = 0;
	public static final int TYPE_TWOCTRL_WITH_UNFOLDIMG = 1;
	public static final int TYPE_TWOCTRL_WITH_CLKIMG = 2;
	public static final int TYPE_THREECTRL_WITH_UNFOLDIMG = 3;
	private int TYPE_COUNT = 4;
	
	/**
	 * The rows the list shows. Loader threads edit mEdits instead, and notifyDataSetChanged, which
	 * runs on the main thread, copies those edits here, so the list never sees rows change unnotified.
	 */
	private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Staged rows; edits here stay invisible to the list until notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> mEdits = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater mInflater;
	/**
	 * -1 means no row is selected.
	 */
	private int selectItemIndex=-1;
	private ViewHolder holder = null;
	private Context context;
	
	public ControlListAdapter(Context cnt){
		context = cnt;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the elements, so later changes to the caller's list are not picked up.
	 */
	public void setData(ArrayList<HashMap<String, Object>> list) {
		mEdits.clear();
		mEdits.addAll(list);
	}
	
	public void clearItems() {
		mEdits.clear();
	}
	
	public void addItem(HashMap<String, Object> item) {
		mEdits.add(item);
	}
	
	public void setItem(int position,HashMap<String, Object> item){
		mEdits.set(position, item);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// A copy rather than an alias, so edits made to mEdits afterwards stay hidden until the
		// next call.
		mData = new ArrayList<HashMap<String, Object>>(mEdits);
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position){
		// Every row must hold an Integer under "type", or unboxing it fails.
		int tp = (Integer) mData.get(position).get("type");
		return tp;
	}
	
	@Override
	public int getViewTypeCount(){
		return TYPE_COUNT;
	}
	
	@Override
	public HashMap<String, Object> getItem(int position) {
		return mData.get(position);
	}
	
	public void setSelectedItemIndex(int position){
		selectItemIndex = position;
	}
	
	/**
	 * Searches the staged rows, not the shown ones; the first case-insensitive match wins, so for
	 * rows "A" and "b" the argument "B" selects 1. Every staged row needs a non-null "leftinfo".
	 */
	public void setSelectedItemIndex(String info){
		boolean isFound = false;
		for(int i=0;i<mEdits.size();i++){
			String info1 = (String) mEdits.get(i).get("leftinfo");
			if(info1.equalsIgnoreCase(info)){
				selectItemIndex = i;
				isFound = true;
				break;
			}
		}
		if(!isFound){
			selectItemIndex = -1;
		}
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final int positionTemp = position;
		int type = getItemViewType(positionTemp);
		// ListView only hands back a recycled view of the same type, so the per-type setup done
		// here stays valid when a row is reused.
		if (convertView == null) {
			switch(type){
			// A single grey text filling the row width, with the middle text and the image hidden.
			case TYPE_ONECTRL:
				convertView = mInflater.inflate(R.layout.ctrl_listinfo,
						null); 
				convertView.setMinimumHeight(30);
				holder = new ViewHolder();
				holder.leftInfo = (TextView) convertView.findViewById(R.id.ctrl_list_left_info);
				holder.leftInfo.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.leftInfo.setBackgroundColor(Color.rgb(212, 208, 200));
				holder.midInfo = (TextView)convertView.findViewById(R.id.ctrl_list_mid_info);
				holder.midInfo.setVisibility(View.GONE);
				holder.rightImg = (ImageView) convertView.findViewById(R.id.ctrl_list_right_img);
				holder.rightImg.setVisibility(View.GONE);
				convertView.setTag(holder);
				break;
			case TYPE_TWOCTRL_WITH_UNFOLDIMG:
				convertView = mInflater.inflate(R.layout.ctrl_listinfo,
						null); 
				holder = new ViewHolder();
				holder.leftInfo = (TextView) convertView.findViewById(R.id.ctrl_list_left_info);
				holder.midInfo = (TextView)convertView.findViewById(R.id.ctrl_list_mid_info);
				holder.midInfo.setVisibility(View.GONE);
				holder.rightImg = (ImageView) convertView.findViewById(R.id.ctrl_list_right_img);
				holder.rightImg.setImageResource(R.drawable.triangle);
				convertView.setTag(holder);
				break;
			// The image starts hidden and is toggled below according to the selection.
			case TYPE_TWOCTRL_WITH_CLKIMG:
				convertView = mInflater.inflate(R.layout.ctrl_listinfo,
						null); 
				holder = new ViewHolder();
				holder.leftInfo = (TextView) convertView.findViewById(R.id.ctrl_list_left_info);
				holder.midInfo = (TextView)convertView.findViewById(R.id.ctrl_list_mid_info);
				holder.midInfo.setVisibility(View.GONE);
				holder.rightImg = (ImageView) convertView.findViewById(R.id.ctrl_list_right_img);
				holder.rightImg.setVisibility(View.GONE);
				convertView.setTag(holder);
				break;
			// Shows all three parts: left text, middle text and the triangle image.
			case TYPE_THREECTRL_WITH_UNFOLDIMG:
				convertView = mInflater.inflate(R.layout.ctrl_listinfo,
						null); 
				holder = new ViewHolder();
				holder.leftInfo = (TextView) convertView.findViewById(R.id.ctrl_list_left_info);
				holder.midInfo = (TextView)convertView.findViewById(R.id.ctrl_list_mid_info);
				holder.rightImg = (ImageView) convertView.findViewById(R.id.ctrl_list_right_img);
				holder.rightImg.setImageResource(R.drawable.triangle);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.leftInfo.setText((String) mData.get(positionTemp).get("leftinfo"));
		// Only three-part rows bind midinfo; the other types show just the left text.
		switch(type){
		case TYPE_ONECTRL:
			break;
		case TYPE_TWOCTRL_WITH_UNFOLDIMG:
			
			break;
		case TYPE_TWOCTRL_WITH_CLKIMG:
			
			break;
		case TYPE_THREECTRL_WITH_UNFOLDIMG:
			holder.midInfo.setText((String) mData.get(positionTemp).get("midinfo"));
			break;
		}
		// Visibility is set on both branches because a recycled check-image row may still carry
		// the previous row's check mark.
		if(positionTemp == selectItemIndex && type != TYPE_ONECTRL){
			if(type==TYPE_TWOCTRL_WITH_CLKIMG){
				holder.rightImg.setVisibility(View.VISIBLE);
				holder.rightImg.setImageResource(R.drawable.btn_check_on);
			}
		}else{
			if(type==TYPE_TWOCTRL_WITH_CLKIMG){
				holder.rightImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		public TextView leftInfo = null;
		public TextView midInfo = null;
		public ImageView rightImg = null;
	}
}
