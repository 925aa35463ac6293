/*
 * Sets the target visibility once a ViewCompat property animation ends or is cancelled. It serves
 * ControlsVisibilityBehavior's fade-out.
 */
package unnamed;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class AnimateVisibilityListener implements ViewPropertyAnimatorListener {

    final ControlsVisibilityBehavior owner;
    final int visibility;

    AnimateVisibilityListener(ControlsVisibilityBehavior owner, int visibility) {
        this.owner = owner;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {
        view.setVisibility(visibility);
    }

    @Override
    public void onAnimationCancel(View view) {
        // Cancel applies the same visibility as end, so an interrupted fade still leaves the view
        // in its target state.
        view.setVisibility(visibility);
    }
}
