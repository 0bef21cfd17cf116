/*
 * Holds the channel, program, time and content texts and the cancel button of one row.
 */
package com.star.yytv.ui.listview;

import android.widget.Button;
import android.widget.TextView;

public class MyConcernBookItem {
    public TextView channelName;
    public TextView programName;
    public TextView programTime;
    public TextView programContent;
    public Button cancelBtn;
}
