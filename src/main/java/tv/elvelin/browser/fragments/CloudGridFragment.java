/*
 * Shows one grid entry per CloudProvider constant, built through ItemFactory in declaration order.
 * The list is fixed once createAdapter runs in onCreate. The grid is always compact and never asks
 * to become the top fragment. Clicks go to a CloudItemListener built around this fragment.
 */
package tv.elvelin.browser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.CloudItemListener;
import unnamed.CloudProvider;
import unnamed.FilterListAdapter;
import unnamed.ItemFactory;
import unnamed.ListItem;

public class CloudGridFragment extends AbstractGridFragment {

	@Override
	public boolean isCompactMode() {
		return true;
	}

	@Override
	protected ListAdapter createAdapter() {
		List<ListItem<?>> items = new ArrayList<ListItem<?>>();
		for (CloudProvider cloudProvider : CloudProvider.values()) {
			items.add(ItemFactory.create(cloudProvider));
		}
		FilterListAdapter adapter = new FilterListAdapter(getActivity());
		for (ListItem<?> item : items) {
			adapter.add(item);
		}
		return adapter;
	}

	@Override
	protected boolean shouldShowTopFragment() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Registered after super.onCreateView, once the helper that receives it exists.
		setItemClickListener(new CloudItemListener(this));
		return rootView;
	}
}
