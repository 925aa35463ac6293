/*
 * Root screen offering three entry points, for audio, video and images. Each entry is a FilterItem
 * holding a caption, a drawable reference and an Intent that starts LocalContentActivity with that
 * type's MediaType name under "type_key". The items are built once in onCreate and copied into the
 * adapter each time the view is created. Clicks are handled by FilterListener, which gets this
 * fragment.
 */
package tv.elvelin.browser.fragments.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.R;
import tv.elvelin.browser.LocalContentActivity;
import tv.elvelin.browser.fragments.AbstractGridFragment;

import unnamed.FilterItem;
import unnamed.FilterListAdapter;
import unnamed.FilterListener;
import unnamed.MediaType;
import unnamed.ResourceKind;

public class LocalPagerFragment extends AbstractGridFragment {

  private List<FilterItem> items;

  /**
   * Static accessor for the list built in onCreate; it is null before onCreate runs.
   */
  public static List getItems(LocalPagerFragment f) {
    return f.items;
  }

  private Intent createTypeIntent(String s) {
    Intent intent = new Intent(getActivity(), LocalContentActivity.class);
    intent.putExtra("type_key", s);
    return intent;
  }

  @Override
  public boolean isRootScreen() {
    return true;
  }

  @Override
  protected ListAdapter createAdapter() {
    FilterListAdapter adapter = new FilterListAdapter(getActivity());
    return adapter;
  }

  @Override
  protected boolean shouldShowTopFragment() {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Built here rather than in onCreateView, so a recreated view reuses the same three items.
    items = new ArrayList<FilterItem>();

    items.add(new FilterItem(createTypeIntent(MediaType.AUDIO.name()),
        getResources().getString(R.string.audio),
        ResourceKind.DRAWABLE.wrap(Integer.toString(R.drawable.audio_button))));
    items.add(new FilterItem(createTypeIntent(MediaType.VIDEO.name()),
        getResources().getString(R.string.video),
        ResourceKind.DRAWABLE.wrap(Integer.toString(R.drawable.video_button))));
    items.add(new FilterItem(createTypeIntent(MediaType.IMAGE.name()),
        getResources().getString(R.string.image),
        ResourceKind.DRAWABLE.wrap(Integer.toString(R.drawable.image_button))));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    FilterListAdapter filterAdapter = (FilterListAdapter) getAdapter();
    // Cleared first, so a recreated view does not add the three items a second time.
    filterAdapter.clear();
    for (FilterItem item : items) {
      filterAdapter.add(item);
    }
    setItemClickListener(new FilterListener(this));
    return v;
  }
}
