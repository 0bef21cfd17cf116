/*
 * Holds the sign and cancel-book images and the channel, program and time texts of one row.
 */
package com.star.yytv.ui.listview;

import android.widget.ImageView;
import android.widget.TextView;

public class NotifyBookItem {
    public ImageView signBtn;
    public ImageView cancelBookBtn;
    public TextView channelName;
    public TextView programName;
    public TextView programTime;
}
