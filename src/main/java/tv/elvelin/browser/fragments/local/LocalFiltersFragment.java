/*
 * Screen that pages through filters for a single media type, with a tab strip above the pages. The
 * media type comes from the "type_key" argument, which must hold a MediaType name. It is handed to
 * LocalPagerAdapter, which builds the pages with the child fragment manager.
 */
package tv.elvelin.browser.fragments.local;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.astuetz.PagerSlidingTabStrip;

import tv.elvelin.R;

import unnamed.LocalPagerAdapter;
import unnamed.MediaType;

public class LocalFiltersFragment extends SherlockFragment {

  private LocalPagerAdapter pagerAdapter;
  private ViewPager viewPager;

  private void setupViews(View v) {
    PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);

    // Sets the strip height from a dimension resource, in pixels, and the colours from resource
    // ids.
    tabs.b(getResources().getDimensionPixelSize(R.dimen.strip_height));
    tabs.a(R.color.indicator);
    tabs.c(android.R.color.white);

    viewPager = (ViewPager) v.findViewById(R.id.pager);
    // valueOf throws if "type_key" is missing or does not name a MediaType.
    pagerAdapter = new LocalPagerAdapter(getChildFragmentManager(), getActivity(),
        MediaType.valueOf(getArguments().getString("type_key")));
    viewPager.setAdapter(pagerAdapter);
    viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
    // Called after the adapter is set, so the strip binds to a pager that already has its pages.
    tabs.setViewPager(viewPager);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragments_local_pager, null);
    setupViews(v);
    return v;
  }
}
