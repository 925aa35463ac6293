/*
 * Supplies the five pages of the main ViewPager: local, server list, cloud grid, torrent list and
 * camera list fragments, in that order. Each title is loaded from the application's string
 * resources.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.browser.ui.AbstractRecyclerFragment;
import tv.elvelin.browser.ui.fragment.CameraListFragment;
import tv.elvelin.browser.ui.fragment.CloudGridFragment;
import tv.elvelin.browser.ui.fragment.PagerLocalFragment;
import tv.elvelin.browser.ui.fragment.ServerListFragment;
import tv.elvelin.browser.ui.fragment.TorrentListFragment;

public class MainPagerAdapter extends FabPagerAdapter {

    // String resource ids of the page titles, in page order
    private static final int[] PAGE_TITLES = new int[] {
            2131558653, 2131558655, 2131558651,
            2131558656, 2131558650
    };

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The page count comes from the title array, so adding a page needs both a title id here
        // and a matching case in getItem.
        return PAGE_TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        AbstractRecyclerFragment fragment;
        // Each call creates a new fragment; a position outside 0 to 4 throws
        // IllegalArgumentException.
        switch (position) {
            case 0:
                fragment = new PagerLocalFragment();
                break;

            case 1:
                fragment = new ServerListFragment();
                break;

            case 2:
                fragment = new CloudGridFragment();
                break;

            case 3:
                fragment = new TorrentListFragment();
                break;

            case 4:
                fragment = new CameraListFragment();
                break;

            default:
                throw new IllegalArgumentException("Page does not exists." + " Page: " + position);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return ElveLinApplication.getInstance().getString(PAGE_TITLES[position]);
    }

}
