/*
 * CoordinatorLayout behavior that shows or hides a child in step with an InternalPlayerFrame
 * sibling. Declaring the frame a dependency makes the layout call onDependentViewChanged whenever
 * the frame changes. updateVisibility then fades the child in when the frame reports hidden and
 * fades it out otherwise. On ICE_CREAM_SANDWICH and later the fade is a ViewCompat alpha
 * animation; earlier versions use a loaded 200 ms view Animation. On a hide, a listener applies
 * INVISIBLE at the end.
 */
package unnamed;

import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import tv.elvelin.R;
import tv.elvelin.views.InternalPlayerFrame;

public class ControlsVisibilityBehavior extends CoordinatorLayout.Behavior<View> {

    private void animateVisibility(View child, int visibility) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Only alpha goes to 0 here. The view stays VISIBLE until the listener applies the
            // target visibility.
            ViewCompat.animate(child).alpha(0).setInterpolator(Interpolators.FAST_OUT_SLOW_IN).withLayer()
                    .setListener(new AnimateVisibilityListener(this, visibility)).start();
        } else {
            Animation animation = AnimationUtils.loadAnimation(child.getContext(), R.anim.anim_hide_fab);
            animation.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
            animation.setDuration(200);
            animation.setAnimationListener(new AnimateVisibilityAnimationListener(this, child, visibility));
            child.startAnimation(animation);
        }
    }

    private void updateVisibility(View child, InternalPlayerFrame frame) {
        if (frame.isHidden()) {
            // Acts only on INVISIBLE and VISIBLE. A GONE child is left as it is, and repeated
            // changes in the same state start no new animation.
            if (child.getVisibility() == View.INVISIBLE) {
                showView(child);
            }
        } else {
            if (child.getVisibility() == View.VISIBLE) {
                animateVisibility(child, View.INVISIBLE);
            }
        }
    }

    private boolean isPlayerFrame(View view) {
        return view instanceof InternalPlayerFrame;
    }

    private void showView(View child) {
        // VISIBLE is set before the fade-in so that the animation can be seen.
        child.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // setListener(null) drops any hide listener still on this view's animator, so that
            // listener cannot reset the visibility after this fade-in starts.
            ViewCompat.animate(child).alpha(1)
                    .setInterpolator(Interpolators.FAST_OUT_SLOW_IN).withLayer().setListener(null)
                    .start();
        } else {
            Animation animation = AnimationUtils.loadAnimation(child.getContext(), R.anim.anim_show_fab);
            animation.setDuration(200);
            animation.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
            child.startAnimation(animation);
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any InternalPlayerFrame sibling becomes a dependency, on top of those the base class
        // declares.
        return super.layoutDependsOn(parent, child, dependency) || isPlayerFrame(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (isPlayerFrame(dependency)) {
            updateVisibility(child, (InternalPlayerFrame) dependency);
        }
        // The base result is returned unchanged; this behavior never moves the child.
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
