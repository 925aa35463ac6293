package unnamed;

import tv.elvelin.BaseActivity;

/**
 * Lays the screen out again once the banner is gone, so the bars and the button take its space.
 */
public class StatusBarListener implements BannerListener {
    private final BaseActivity activity;

    public StatusBarListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerClosed() {
        activity.getCoordinatorLayout().requestLayout();
    }
}
