/*
 * Adds a list/grid switch in the options menu on top of AbstractRecyclerFragment. The
 * ViewModeSwitcher is created in onCreate before the base class runs. createLayout is final, so
 * every setupRecycler asks the subclass for a layout based on the switcher's isGridMode flag.
 */
package tv.elvelin.browser.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import unnamed.ColumnLayoutConfig;
import unnamed.FragmentActionAdapter;
import unnamed.ViewModeListener;
import unnamed.ViewModeSwitcher;

public abstract class AbstractViewSwitchFragment<T> extends
        AbstractRecyclerFragment<T> {

    private ViewModeSwitcher viewSwitcher;

    protected abstract ColumnLayoutConfig<?> createSwitchedLayout(boolean grid);

    @Override
    protected final ColumnLayoutConfig<?> createLayout() {
        return createSwitchedLayout(viewSwitcher.isGridMode());
    }

    /**
     * Turns on the options menu and creates the switcher, with a FragmentActionAdapter around this
     * fragment as its listener.
     */
    private void onDismiss() {
        setHasOptionsMenu(true);
        viewSwitcher = new ViewModeSwitcher(getActivity());
        viewSwitcher.setListener(new FragmentActionAdapter(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so viewSwitcher exists before any base-class step can reach
        // createLayout.
        onDismiss();
        // restore parent state
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds the layout for the mode the switcher now holds.
     */
    public void goBack() {
        // Without a view there is nothing to rebuild; the next onViewCreated calls setupRecycler
        // anyway.
        if (getView() != null) {
            setupRecycler();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        viewSwitcher.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        viewSwitcher.setListener((ViewModeListener) null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switcher gets the first chance at the item, and unhandled items fall through to the
        // default handling.
        boolean result = viewSwitcher.onOptionsItemSelected(item);
        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
