/*
 * Handles a click by taking the first item of the fragment's adapter as a Cursor and running a
 * CursorTask with the ask action through the activity's TaskFragment.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import tv.elvelin.browser.ui.fragment.DeviceContentFragment;
import tv.elvelin.browser.utils.task.TaskFragment;

public class DeviceContentClickListener implements View.OnClickListener {

    final DeviceContentFragment fragment;

    public DeviceContentClickListener(DeviceContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only position 0 is used. The cast assumes the adapter returns a Cursor, such as the
        // shared cursor of a cursor-backed adapter.
        Cursor cursor = (Cursor) DeviceContentFragment.adapterOf(fragment).getItem(0);
        CursorTask cursorTask = new CursorTask(cursor, MediaAction.ASK_ACTION);
        // The TaskFragment is obtained from the activity's support fragment manager, so
        // getActivity() must not be null when the click arrives.
        TaskFragment taskFragment = TaskFragment.obtain(fragment.getActivity().
                getSupportFragmentManager());
        taskFragment.start(cursorTask);
    }

}
