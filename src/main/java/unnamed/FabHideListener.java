/*
 * Tracks a FabAnimator hide on the ViewCompat path, setting the busy flag at the start and
 * clearing it at the end or on cancel.
 */
package unnamed;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class FabHideListener implements ViewPropertyAnimatorListener {

    final FabAnimator owner;
    final int visibility;

    FabHideListener(FabAnimator owner, int visibility) {
        this.owner = owner;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.animating = true;
    }

    @Override
    public void onAnimationEnd(View view) {
        owner.animating = false;
        view.setVisibility(visibility);
    }

    @Override
    public void onAnimationCancel(View view) {
        // A cancelled hide clears the flag but, unlike the end, keeps the current visibility.
        owner.animating = false;
    }
}
