/*
 * Keeps a FloatingActionButton visible only while a sibling ViewPager shows page index 4, and
 * hides it on any other page through FabAnimator.
 */
package unnamed;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

public class FabVisibilityBehavior extends FloatingActionButton.Behavior {

    /**
     * One animator per behavior instance, so its busy flag is shared by every button that uses
     * this instance.
     */
    private final FabAnimator visibilityAnimator;

    public FabVisibilityBehavior() {
        visibilityAnimator = new FabAnimator();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof ViewPager;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (dependency instanceof ViewPager) {
            ViewPager pager = (ViewPager) dependency;
            // Example: index 4, the fifth page, gives VISIBLE; index 3 gives INVISIBLE, and
            // setButtonVisibility animates the change.
            visibilityAnimator.setButtonVisibility(child, pager.getCurrentItem() == 4 ? View.VISIBLE : View.INVISIBLE);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
