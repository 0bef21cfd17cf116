/*
 * Holds a single public TextView reference, seriesTxt, for a list row.
 */
package com.star.yytv.model.entity;

import android.widget.TextView;

public class PlotsItem {
	
	public TextView seriesTxt;

}
