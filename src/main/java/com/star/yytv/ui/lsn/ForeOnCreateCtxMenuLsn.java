/*
 * Builds the long-press context menu for a program row. The menu is titled with the activity's
 * channel name and shows the app icon.
 */
package com.star.yytv.ui.lsn;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.star.yytv.ForeChannelActivity;
import com.star.yytv.R;

/**
 * @category Item长按效果监听
 */
public class ForeOnCreateCtxMenuLsn implements View.OnCreateContextMenuListener{
	private ForeChannelActivity foreChannelActivity;
	private MenuItem.OnMenuItemClickListener menuItemLis;
	
	public ForeOnCreateCtxMenuLsn(ForeChannelActivity foreChannelActivity,MenuItem.OnMenuItemClickListener menuItemLis){
		this.foreChannelActivity = foreChannelActivity;
		this.menuItemLis = menuItemLis;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(foreChannelActivity.getChannelInfo().getName());		//设置ContextMenu的Title
		menu.setHeaderIcon(R.drawable.yytvlog);
		// Its single item has group 0, id 0 and order 0, and id 0 is the case that
		// ForeMenuItemClickLsn acts on.
		MenuItem item = menu.add(0,0,0,"节目详情");		//添加一个MenuItem
		item.setOnMenuItemClickListener(menuItemLis);			//给这个MenuItem添加一个监听器OnMenuItemClickListener
	}

}
