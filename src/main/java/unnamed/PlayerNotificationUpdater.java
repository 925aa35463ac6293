/*
 * Updates the notification view from its level: hidden at level 0; at any other level it shows the
 * level as its text and becomes visible.
 */
package unnamed;

import android.view.View;

import tv.elvelin.views.PlayerNotificationView;

public class PlayerNotificationUpdater implements Runnable {

    final PlayerNotificationView view;

    public PlayerNotificationUpdater(PlayerNotificationView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (PlayerNotificationView.getLevel(view) == 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            // The level is read again here, not reused from the check above.
            view.setText(PlayerNotificationView.getLevel(view));
            view.setVisibility(View.VISIBLE);
        }
    }
}
