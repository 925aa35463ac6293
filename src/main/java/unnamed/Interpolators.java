/*
 * Shares one instance of each of three common animation interpolators (linear, decelerate,
 * fast-out-slow-in) so that callers reuse them instead of allocating new ones.
 */
package unnamed;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();
    public static final Interpolator DECELERATE = new DecelerateInterpolator();
    public static final Interpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
}
