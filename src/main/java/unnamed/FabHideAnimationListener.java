/*
 * Tracks a FabAnimator hide on the view Animation path. It marks the animator busy when the hide
 * starts; when the hide ends, it clears the flag and applies the target visibility to the button.
 */
package unnamed;

import android.support.design.widget.FloatingActionButton;
import android.view.animation.Animation;

class FabHideAnimationListener implements Animation.AnimationListener {

    final FabAnimator owner;
    final FloatingActionButton button;
    final int visibility;

    FabHideAnimationListener(FabAnimator owner, FloatingActionButton button, int visibility) {
        this.owner = owner;
        this.button = button;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animating = false;
        button.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
