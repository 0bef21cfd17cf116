/*
 * Holds the same fields as ProgCommentListItem for one row: images, a frame, the channel name,
 * program names and nexttime.
 */
package com.star.yytv.ui.listview;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgNaviListItem {
    public ImageView channleImage;
    public FrameLayout signframelayout;
    public ImageView programsign;
    public TextView channelName;
    public TextView curprogramName;
    public TextView nextprogramName;
    public TextView nexttime;

}
