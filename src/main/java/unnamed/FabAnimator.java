/*
 * Shows and hides a FloatingActionButton with a scale-and-fade animation; the older view Animation
 * path runs for 200 ms. While a hide runs, FabHideListener or FabHideAnimationListener keeps the
 * animating flag set. setButtonVisibility checks that flag to skip a second hide, but a show is
 * never blocked.
 */
package unnamed;

import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import tv.elvelin.R;

public class FabAnimator {

    /**
     * Set by a hide listener at the start of a hide and cleared at its end, or at its cancel on
     * the ViewCompat path.
     */
    boolean animating;

    private void showButton(final FloatingActionButton button) {
        // The button is made VISIBLE first so that the grow animation can be seen.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clearing the listener keeps a hide listener still on this button's animator from
            // applying its visibility after this show.
            ViewCompat.animate(button).scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
                    .setInterpolator(Interpolators.FAST_OUT_SLOW_IN).withLayer().setListener(null)
                    .start();
        } else {
            Animation animation = AnimationUtils.loadAnimation(button.getContext(), R.anim.anim_show_fab);
            animation.setDuration(200);
            animation.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
            button.startAnimation(animation);
        }
    }

    private void hideButton(FloatingActionButton button, int visibility) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Visibility is left alone here; the listener applies the target when the hide ends.
            ViewCompat.animate(button).scaleX(0).scaleY(0).alpha(0)
                    .setInterpolator(Interpolators.FAST_OUT_SLOW_IN).withLayer().setListener(new FabHideListener(this, visibility))
                    .start();
        } else {
            Animation animation = AnimationUtils.loadAnimation(button.getContext(), R.anim.anim_hide_fab);
            animation.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
            animation.setDuration(200);
            animation.setAnimationListener(new FabHideAnimationListener(this, button, visibility));
            button.startAnimation(animation);
        }
    }

    public void setButtonVisibility(FloatingActionButton button, int visibility) {
        // Nothing happens when the button is already in the requested state. Example: a VISIBLE
        // button asked for INVISIBLE while a hide is running is left to that hide.
        if (visibility != button.getVisibility()) {
            if (visibility == View.VISIBLE) {
                showButton(button);
            } else if (!animating) {
                hideButton(button, visibility);
            }
        }
    }

}
