/*
 * Screen opened from the reminder notification: it lists the booked programmes passed in the
 * "programid" extra, and its checkbox stores the "yytvautoswitch" preference that SecondActivity
 * reads before switching channels. onCreate must run getViews before setViews and setListeners,
 * because both use the views it finds. setViews sets the checkbox before setListeners attaches the
 * listener, so the initial setChecked does not write the preference back.
 */
package com.star.yytv.notify;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.star.yytv.R;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.adapter.NofifyBookListAdapter;

import java.util.ArrayList;

public class NotifyInfoActivity extends Activity {
  private LinearLayout layout = null;
  private CheckBox switchCfg = null;
  private ListView listView = null;
  private NofifyBookListAdapter adapter = null;
  private String autoSwitchFlag = "";
  private SharedPreferences sp = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.notifyinfo_dialog);
    // 初始化
    getViews();
    setViews();
    setListeners();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Any touch that no child view consumes reaches the activity and closes it, so tapping outside
    // the list dismisses the dialog.
    finish();
    return true;
  }

  public void getViews() {
    layout = (LinearLayout) findViewById(R.id.notifyinfo_layout);
    listView = (ListView) findViewById(R.id.notifyinfo_bookprog_list);
    switchCfg = (CheckBox) findViewById(R.id.notifyinfo_autoswitch);
  }

  public void setViews() {
    sp = getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE);
    @SuppressWarnings("unchecked")
    ArrayList<UserProgramInfo> userProgramInfos = (ArrayList<UserProgramInfo>) getIntent()
        .getSerializableExtra("programid");
    adapter = new NofifyBookListAdapter(this, userProgramInfos);
    listView.setAdapter(adapter);

    // A missing key yields "", so only a stored "false" (in any case) unchecks the box, and an
    // absent setting counts as on.
    autoSwitchFlag = sp.getString("yytvautoswitch", "");
    if (autoSwitchFlag.equalsIgnoreCase("false")) {
      switchCfg.setChecked(false);
    } else {
      switchCfg.setChecked(true);
    }
  }

  public void validateUI() {
    listView.invalidateViews();
  }

  public void setListeners() {
    switchCfg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          // commit writes synchronously, so the next reminder handled by SecondActivity already
          // sees the new value.
          sp.edit().putString("yytvautoswitch", "true").commit();
        } else {
          sp.edit().putString("yytvautoswitch", "false").commit();
        }
      }
    });
  }
}
