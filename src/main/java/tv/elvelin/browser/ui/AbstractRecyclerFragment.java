/*
 * Base for fragments that show an ItemAdapter in a RecyclerView whose layout comes from a
 * ColumnLayoutConfig. onCreate builds the adapter before any view exists. onViewCreated finds the
 * list, attaches the adapter and calls setupRecycler, which installs the layout manager and
 * decoration and then waits for one global layout pass. That pass gives the config the view size
 * through onSpanChanged, refreshes the adapter and removes the listener.
 */
package tv.elvelin.browser.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import tv.elvelin.R;

import unnamed.ColumnLayoutConfig;
import unnamed.FabConfigurator;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;

public abstract class AbstractRecyclerFragment<T> extends Fragment implements
        ViewTreeObserver.OnGlobalLayoutListener, FabConfigurator, ItemClickListener {

    private RecyclerView recyclerView;
    private ItemAdapter<T> adapter;
    /**
     * The config in use; kept so that setupRecycler can remove its decoration before installing a
     * new one.
     */
    private ColumnLayoutConfig<?> layoutProvider;

    protected abstract ItemAdapter<T> createAdapter();

    protected abstract ColumnLayoutConfig<?> createLayout();

    /**
     * Can be called again to switch layouts; removing the old decoration first stops decorations
     * from stacking. It needs the fragment's view, because the layout listener is added to that
     * view's tree observer.
     */
    public void setupRecycler() {
        if (layoutProvider != null) {
            recyclerView.removeItemDecoration(layoutProvider.getItemDecoration());
        }
        layoutProvider = createLayout();
        recyclerView.setLayoutManager(layoutProvider.getLayoutManager());
        recyclerView.addItemDecoration(layoutProvider.getItemDecoration());
        adapter.setItemTypeProvider(layoutProvider);
        final ViewTreeObserver obs = getView().getViewTreeObserver();
        obs.addOnGlobalLayoutListener(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ItemAdapter<T> getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2130903090,
                container,
                false);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        // While the fragment is not resumed, the listener stays registered and waits, so the first
        // layout pass after resuming does the work.
        if (isResumed()) {
            layoutProvider.onSpanChanged(getView().getWidth(),
                    getView().getHeight());
            adapter.notifyDataSetChanged();
            onDismiss();
        }
    }

    @SuppressWarnings("deprecation")
    private void onDismiss() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup views
        recyclerView = (RecyclerView) view
                .findViewById(R.id.list);
        recyclerView.setAdapter(adapter);
        // setup layout
        setupRecycler();
    }
}
