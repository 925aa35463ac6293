/*
 * Pager adapter for a guide of up to four pages: controller selection, app install, app run and
 * finish. The page count starts at one and changes through setPageCount. Because getItemPosition
 * always answers POSITION_NONE, each notifyDataSetChanged makes the pager drop and rebuild its
 * current pages.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tv.elvelin.smartguide.page.AbstractPageFragment;
import tv.elvelin.smartguide.page.FinishPageFragment;
import tv.elvelin.smartguide.page.InstallAppFragment;
import tv.elvelin.smartguide.page.RunAppFragment;
import tv.elvelin.smartguide.page.SelectControllerFragment;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {
  private int pageCount = 1;

  public OnboardingPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public void setPageCount(int pageCount) {
    // One is added to the given count, so setPageCount(3) gives a getCount() of 4, covering
    // positions 0 to 3.
    this.pageCount = pageCount + 1;
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return pageCount;
  }

  @Override public Fragment getItem(int position) {
    AbstractPageFragment fragment = null;
    switch (position) {
      case 0:
        fragment = new SelectControllerFragment();
        break;
      case 1:
        fragment = new InstallAppFragment();
        break;
      case 2:
        fragment = new RunAppFragment();
        break;
      case 3:
        fragment = new FinishPageFragment();
        break;
    }
    // Positions outside 0 to 3 return null.
    return fragment;
  }

  @Override public int getItemPosition(Object object) {
    return POSITION_NONE;
  }
}
