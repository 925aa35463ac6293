package tv.elvelin.browser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

import unnamed.ItemLoader;

/**
 * This class can store instance of data loaded with
 * {@link ItemLoader}
 */
public class DataFragment extends SherlockFragment {

	/**
	 * Target items on this fragment
	 */
	private List<?> items;

	/**
	 * Current loader processing data for this fragment
	 */
	private ItemLoader loader;

	/**
	 * Flag is fragment has been released due to any reason
	 */
	private boolean released;

	/**
	 * Builds valid tag for data fragment using added type
	 * @param clazz type of fragment in which this data fragment will be added
	 * @return generated tag
	 */
	public static String buildTag(Class<?> clazz) {
		// Class name plus current milliseconds, for example "a.B" at 1234 gives "a.B1234". Two
		// calls in the same millisecond give the same tag.
		return clazz.getName() + System.currentTimeMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// saving this fragment through screen configurations
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// return now null view
		return null;
	}

	public List<?> getItems() {
		return items;
	}

	public void setItems(List<?> items) {
		this.items = items;
	}

	public void setLoader(ItemLoader loader) {
		this.loader = loader;
	}

	public ItemLoader getLoader() {
		return loader;
	}

	/**
	 * Releases all fields associated with this data fragment
	 */
	public void release() {
		// After release the loader is detached and dropped, and getItems returns null.
		released = true;
		if (loader != null) {
			loader.detach();
			loader = null;
		}
		items = null;
	}
}
