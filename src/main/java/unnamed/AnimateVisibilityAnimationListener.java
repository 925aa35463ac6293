/*
 * Applies the target visibility to the view once a view Animation finishes.
 * ControlsVisibilityBehavior uses it on its pre-ICE_CREAM_SANDWICH hide path.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class AnimateVisibilityAnimationListener implements Animation.AnimationListener {

    final ControlsVisibilityBehavior owner;
    final View view;
    final int visibility;

    AnimateVisibilityAnimationListener(ControlsVisibilityBehavior owner, View view, int visibility) {
        this.owner = owner;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end applies the state, so the view keeps its current visibility while the
        // animation runs.
        view.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
