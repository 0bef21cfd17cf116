/*
 * Holds the views of one row: a user icon, several texts about the user and the program, and the
 * sign, book and cancel buttons.
 */
package com.star.yytv.ui.listview;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MyConcernOnlineItem {
    public ImageView userIcon;//用户图标
    public TextView userNameView;//用户名
    public TextView channelNameView;//频道名称
    public TextView progNameView;//节目名称
    public TextView progTimeView;//节目上映时间
    public TextView userActView;//用户消息
    public Button userSignBtn;//签到按钮
    public Button userBookBtn;//预约按钮
    public Button userCancelBtn;//取消预约按钮
}
