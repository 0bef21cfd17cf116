/*
 * Holds the time and name text views and the book image of one list row.
 */
package com.star.yytv.ui.listview;

import android.widget.ImageView;
import android.widget.TextView;

public class ForeProgItem {
    public TextView programTime = null;
    public TextView programName = null;
    public ImageView bookBtn = null;
}
