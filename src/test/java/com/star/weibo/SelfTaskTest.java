/*
 * Checks the task list screen: it shows ten tasks, taking one shows a confirmation dialog and
 * marks the row, and the mark stays tied to the task when a row view is reused.
 */
package com.star.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.star.yytv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 任务领取: the list of tasks, and taking one. */
@RunWith(RobolectricTestRunner.class)
public class SelfTaskTest {

	@Test
	public void listsTasksAndMarksATakenOne() {
		SelfTask task = Robolectric.buildActivity(SelfTask.class).setup().get();
		ListView list = (ListView) task.findViewById(R.id.task);
		assertEquals(10, list.getAdapter().getCount());
		// A ListView makes no child rows until it is measured and laid out, here in a 480 by 800
		// area.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(0);
		assertNotNull(row.findViewById(R.id.task_money).getBackground());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.task_taken_mark).getVisibility());
		// Clicking task 0 takes it; idling lets the dialog appear and the row's mark turn visible.
		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("领取成功，你可以", shadowOf(dialog).getTitle().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.task_taken_mark).getVisibility());
		// Scrolled, the row is reused for an untaken task, and the taken one keeps its mark.
		View reused = list.getAdapter().getView(1, row, list);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.task_taken_mark).getVisibility());
		// A new view for position 0 still shows the mark, so the taken state is kept per task and
		// not in the row view.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.task_taken_mark).getVisibility());
	}
}
