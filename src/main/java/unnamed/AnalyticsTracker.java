/*
 * Wraps a Google Analytics tracker built from the global_tracker XML configuration and sends one
 * screen-view hit per call, naming the screen after the activity's simple class name without its
 * package.
 */
package unnamed;

import tv.elvelin.R;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    private final Tracker tracker;

    public AnalyticsTracker(Context context) {
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(R.xml.global_tracker);
    }

    public void trackScreen(Activity activity) {
        tracker.setScreenName(activity.getClass().getSimpleName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
