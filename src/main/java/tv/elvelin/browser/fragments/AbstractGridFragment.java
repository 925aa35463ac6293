/*
 * Provides the grid screen that the other fragments extend. onCreate gets an AdController from
 * ModelProvider and the subclass adapter from createAdapter. onCreateView inflates the grid
 * layout, binds that adapter, attaches the QuickScroll, sets the column count and builds a
 * ContentTypeHelper around the grid. Subclasses must add their hooks after super.onCreateView,
 * because the click, long-click and scroll setters forward to the helper and QuickScroll and do
 * nothing while those are null. On resume, and whenever menu visibility changes while added, the
 * fragment asks the host FragmentHost to make it the top fragment if the subclass allows it.
 */
package tv.elvelin.browser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.R;
import tv.elvelin.browser.utils.fastscroll.QuickScroll;
import tv.elvelin.views.GridContentTypeButton;
import tv.elvelin.views.ProgressView;

import unnamed.AdController;
import unnamed.ContentTypeHelper;
import unnamed.FragmentHost;
import unnamed.FragmentRequest;
import unnamed.GridListener;
import unnamed.ItemActionListener;
import unnamed.ModelProvider;
import unnamed.RequestAction;
import unnamed.SelectionHandler;

public abstract class AbstractGridFragment extends SherlockFragment implements GridListener, SelectionHandler, ItemActionListener {

    /**
     * Created in onCreateView. updateColumns and setupQuickScroll use it, so they can only run
     * after that.
     */
    private GridView gridView;
    private QuickScroll quickScroll;
    /**
     * Set from createAdapter in onCreate and bound to the grid in onCreateView. setAdapter only
     * stores the reference, so a replacement reaches the grid only if it is set before
     * onCreateView binds it.
     */
    private ListAdapter adapter;
    private ProgressView progressView;
    /**
     * Source of the default isCompactMode. It is null until onCreate, so subclasses that don't
     * override isCompactMode must not reach it earlier.
     */
    private AdController state;
    private ContentTypeHelper contentTypeHelper;

    /**
     * Keeps the scroll position across a column change. It records the first visible position,
     * switches between the portrait count (compact) and the landscape count, then selects that
     * position again so the grid does not jump back to the top.
     */
    private void updateColumns() {
        int savedIndex = gridView.getFirstVisiblePosition();
        if (isCompactMode()) {
            gridView.setNumColumns(getResources().getInteger(R.integer.number_columns_portrait));
        } else {
            gridView.setNumColumns(getResources().getInteger(R.integer.number_columns_landscape));
        }
        gridView.setSelection(savedIndex);
        // The QuickScroll is given the same mode used to pick the column count.
        quickScroll.setCompactMode(isCompactMode());
    }

    private void setupQuickScroll(View rootView) {
        quickScroll = (QuickScroll) rootView.findViewById(R.id.quickscroll);
        quickScroll.attach(gridView);
        quickScroll.setColors(getResources().getColor(R.color.stripes),
                getResources().getColor(R.color.white));
    }

    /**
     * Acts only while the menu is visible. The helper is enabled or disabled by
     * shouldShowTopFragment, and the host is asked to set this fragment as top only when that
     * returns true.
     */
    private void updateTopFragment() {
        if (isMenuVisible()) {
            contentTypeHelper.setEnabled(shouldShowTopFragment());
            if (shouldShowTopFragment()) {
                notifySetTopFragment();
            }
        }
    }

    /**
     * Called inside {@link #updateTopFragment()} when this fragment must be set as top fragment
     */
    private void notifySetTopFragment() {
        // The fragment travels under "key_fragment". The activity is cast to FragmentHost, so any
        // host activity must implement it.
        FragmentRequest request = new FragmentRequest(RequestAction.SET_TOP_FRAGMENT);
        request.put("key_fragment", this);
        ((FragmentHost) getActivity()).handleRequest(request);
    }

    /**
     * The listener goes to the QuickScroll rather than to the grid. It is ignored if called before
     * onCreateView creates the QuickScroll.
     */
    protected void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        if (quickScroll != null) {
            quickScroll.setOnScrollListener(scrollListener);
        }
    }

    /**
     * Ignored until onCreateView builds the helper.
     */
    protected void setItemClickListener(AdapterView.OnItemClickListener listener) {
        if (contentTypeHelper != null) {
            contentTypeHelper.setOnItemClickListener(listener);
        }
    }

    /**
     * Same rule as the click listener: only takes effect after super.onCreateView.
     */
    protected void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        if (contentTypeHelper != null) {
            contentTypeHelper.setOnItemLongClickListener(listener);
        }
    }

    protected void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Writes into the activity's title view, not one in this fragment's layout, so the activity
     * layout must contain that id.
     */
    protected void setTitle(String tag) {
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText(tag);
    }

    /**
     * The default launches nothing. Subclasses that can launch override it.
     */
    @Override
    public void launchItems(List<Integer> positions) {

    }

    @Override
    public boolean isLaunchable(int position, View view) {
        // The default treats no position as launchable.
        return false;
    }

    /**
     * The message is what showError later displays.
     */
    protected void setProgressText(String loadingText) {
        if (progressView != null) {
            progressView.setMessage(loadingText);
        }
    }

    @Override
    public boolean isCompactMode() {
        // Delegates to the AdController obtained in onCreate.
        return state.isCompactMode();
    }

    protected abstract ListAdapter createAdapter();

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unlike the other progress methods this has no null check, so call it only after
     * onCreateView.
     */
    protected void showLoading() {
        // active progress view if device is busy and is loading
        progressView.showProgress();
    }

    /**
     * Hides the progress view entirely. Does nothing before the view exists.
     */
    protected void showEmpty() {
        if (progressView != null) {
            progressView.hide();
        }
    }

    /**
     * Shows the progress view's message, the text set through setProgressText.
     */
    protected void showError() {
        if (progressView != null) {
            progressView.showMessage();
        }

    }

    @Override
    public void onContentTypeChanged() {
        updateColumns();
    }

    /**
     * Collects every index from 0 to count minus 1, e.g. a count of 3 gives [0, 1, 2], and passes
     * them to launchItems. An empty adapter passes an empty list. With the default launchItems
     * nothing happens.
     */
    @Override
    public void launchAll() {
        List<Integer> selectionPositions = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); ++i) {
            selectionPositions.add(i);
        }
        launchItems(selectionPositions);
    }

    protected abstract boolean shouldShowTopFragment();

    /**
     * Needs the helper built in onCreateView.
     */
    public boolean isContentTypeActive() {
        return contentTypeHelper.isActive();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is looked up before createAdapter runs. Subclasses can still replace the
        // adapter after super.onCreate through setAdapter.
        state = ModelProvider.from(getActivity())
                .get(AdController.class);
        adapter = createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // Binds whatever adapter is current at this moment.
        gridView.setAdapter(adapter);
        setupQuickScroll(rootView);
        // Must follow setupQuickScroll because updateColumns uses both the grid and the
        // QuickScroll.
        updateColumns();
        // setting progress view
        progressView = (ProgressView) rootView.findViewById(R.id.progress_view);
        // setting content type button listener
        GridContentTypeButton contentTypeButton =
                (GridContentTypeButton) getActivity().findViewById(R.id.type_switcher);
        // Paired with removeListener in onDestroyView, so the registration lasts as long as this
        // view.
        contentTypeButton.addListener(this);
        // restoring content type helper system
        contentTypeHelper = new ContentTypeHelper(gridView, this, savedInstanceState);
        // The launch button lives in the activity layout, not in this fragment's view.
        contentTypeHelper.setLaunchButton(getActivity().findViewById(R.id.launch_button));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unsetting state listener
        GridContentTypeButton contentTypeButton =
                (GridContentTypeButton) getActivity().findViewById(R.id.type_switcher);
        contentTypeButton.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // update top fragment status
        updateTopFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper is absent if the view was never created.
        if (contentTypeHelper != null) {
            contentTypeHelper.saveState(outState);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // updating top fragment status once the fragment is added
        if (isAdded()) {
            updateTopFragment();
        }
    }
}
