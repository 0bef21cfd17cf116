/*
 * Records the long-pressed row as the activity's selected item, then returns false so the long
 * press is not reported as consumed.
 */
package com.star.yytv.ui.lsn;

import android.view.View;
import android.widget.AdapterView;

import com.star.yytv.ProgNaviActivity;

public class ProgNaviOnItemLongClickLsn implements AdapterView.OnItemLongClickListener {
	private ProgNaviActivity programNaviActivity;

	public ProgNaviOnItemLongClickLsn(ProgNaviActivity programNaviActivity) {
		this.programNaviActivity = programNaviActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		programNaviActivity.setSelectedItemId(position);
		return false;
	}

}
