/*
 * Shows one grid tile per CloudProvider constant. Each tile carries an Intent for that provider's
 * activity, with the provider name in the intent_cloud_resource extra, and a tap starts that
 * Intent. The tiles are added in onCreate, after the base class has created the adapter.
 */
package tv.elvelin.browser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;

import tv.elvelin.browser.ui.AbstractRecyclerFragment;

import unnamed.CloudProvider;
import unnamed.ColumnLayoutConfig;
import unnamed.GridLayoutConfig;
import unnamed.ItemAdapter;
import unnamed.TextIconItem;
import unnamed.TextIconListAdapter;

public class CloudGridFragment extends
        AbstractRecyclerFragment<TextIconItem> {

    @Override
    public void configureFab(FloatingActionButton fab) {
        //  no configuration
    }

    /**
     * The target activity comes from CloudProvider.getActivityClass; name() gives the string that
     * valueOf maps back to the constant.
     */
    private Intent createResourceIntent(final CloudProvider resource) {
        final Intent resourceIntent = new Intent(getActivity(),
                CloudProvider.getActivityClass(resource));
        resourceIntent.putExtra("intent_cloud_resource",
                resource.name());
        return resourceIntent;
    }

    private void onDismiss() {
        // Tiles follow the declaration order that values() returns.
        for (final CloudProvider resource : CloudProvider.values()) {
            final TextIconItem item = new TextIconItem(
                    createResourceIntent(resource),
                    resource.getTitleResId(),
                    resource.getIconResId());
            getAdapter().addItem(item);
        }
    }

    @Override
    protected ItemAdapter<TextIconItem> createAdapter() {
        return new TextIconListAdapter(this);
    }

    @Override
    public void onItemClick(int position) {
        TextIconItem resource = getAdapter().getItem(position);
        startActivity(resource.getIntent());
    }

    @Override
    protected ColumnLayoutConfig<?> createLayout() {
        return new GridLayoutConfig(getActivity(), false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must come first because it creates the adapter. Each onCreate gets a
        // fresh adapter, so the tiles are not added twice.
        super.onCreate(savedInstanceState);
        // fill cloud resources
        onDismiss();
    }
}
