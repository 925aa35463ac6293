/*
 * Pager adapter that lets the visible page configure a shared floating action button when the
 * page's fragment is instantiated.
 */
package unnamed;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public abstract class FabPagerAdapter extends FragmentPagerAdapter {

    private FloatingActionButton fab;

    public FabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setFab(FloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        ViewPager pager = (ViewPager) container;
        // Neighbouring pages are instantiated as well. Only the current page may configure the
        // button, and only when a button has been set and the fragment implements FabConfigurator.
        boolean isCurrent = pager.getCurrentItem() == position;
        if (isCurrent && fab != null && (fragment instanceof FabConfigurator)) {
            ((FabConfigurator) fragment).configureFab(fab);
        }

        return fragment;
    }

}
