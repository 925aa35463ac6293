package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import tv.elvelin.R;

/**
 * Options menu item that flips the stored list/grid mode and tells its listener.
 */
public class ViewModeSwitcher {
    private final KnownHosts preferences;
    private ViewModeListener listener;

    public ViewModeSwitcher(Context context) {
        preferences = PrefsRegistry.getInstance(context).get(KnownHosts.class);
    }

    public boolean isGridMode() {
        return preferences.isContentViewType();
    }

    public void setListener(ViewModeListener listener) {
        this.listener = listener;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.menu_view_mode, Menu.NONE, R.string.menu_view_mode)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_view_mode) {
            return false;
        }
        preferences.setContentViewType(!isGridMode());
        if (listener != null) {
            listener.onBack();
        }
        return true;
    }
}
