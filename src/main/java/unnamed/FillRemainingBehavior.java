/*
 * Makes a CoordinatorLayout child fill the vertical space left by siblings whose gravity is TOP or
 * BOTTOM. onLayoutChild adds up the measured heights of those siblings and sets the child's height
 * to what remains. It then lays the child out through the parent and pushes it down below the top
 * group.
 */
package unnamed;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;

public class FillRemainingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private int measureTopChildren(CoordinatorLayout coordinatorLayout, V child) {
        int topHeight = 0;
        for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
            View innerChild = coordinatorLayout.getChildAt(i);
            int gravity = ((CoordinatorLayout.LayoutParams) innerChild.getLayoutParams()).gravity;
            // Only the vertical part of the gravity counts, so TOP|END is included, while a
            // sibling with no gravity or CENTER gravity is not. The child itself is skipped.
            if (!innerChild.equals(child) && ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP)) {
                topHeight += innerChild.getMeasuredHeight();
            }
        }
        return topHeight;
    }

    private int measureBottomChildren(CoordinatorLayout coordinatorLayout, V child) {
        int bottomHeight = 0;
        for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
            View innerChild = coordinatorLayout.getChildAt(i);
            int gravity = ((CoordinatorLayout.LayoutParams) innerChild.getLayoutParams()).gravity;
            if (!innerChild.equals(child) && ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)) {
                bottomHeight += innerChild.getMeasuredHeight();
            }
        }
        return bottomHeight;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        int topHeight = measureTopChildren(parent, child);
        int bottomHeight = measureBottomChildren(parent, child);
        // Example: a 1000 px parent with top siblings of 56 and 100 and a bottom sibling of 80
        // gives a height of 764 and an offset of 156.
        child.getLayoutParams().height = parent.getMeasuredHeight() - topHeight - bottomHeight;
        parent.onLayoutChild(child, layoutDirection);
        // The parent places the child at its usual top, so the top group's height is added
        // afterwards as an offset.
        ViewCompat.offsetTopAndBottom(child, topHeight);
        // Returning true tells CoordinatorLayout that the child is laid out, so its default layout
        // is skipped.
        return true;
    }

}
