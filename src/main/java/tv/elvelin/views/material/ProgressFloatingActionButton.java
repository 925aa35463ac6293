package tv.elvelin.views.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Frame around a floating action button (its child in the layout) that adds a busy ring.
 */
public class ProgressFloatingActionButton extends FrameLayout {
    private final ProgressBar progress;

    public ProgressFloatingActionButton(Context context) {
        this(context, null);
    }

    public ProgressFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows or hides the ring, fading it when animated.
     */
    public void setProgressVisible(boolean visible, boolean animate) {
        progress.animate().cancel();
        if (animate) {
            progress.setAlpha(visible ? 0f : 1f);
            progress.setVisibility(View.VISIBLE);
            progress.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(progress.getAlpha() > 0f ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            progress.setAlpha(1f);
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
