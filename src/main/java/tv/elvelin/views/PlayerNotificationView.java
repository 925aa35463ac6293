/*
 * A TextView that starts invisible and shows a formatted player message, then runs the
 * PlayerNotificationUpdater runnable 1.5 seconds later. A level change posts that runnable at
 * once, and getLevel gives it the stored value.
 */
package tv.elvelin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import tv.elvelin.R;
import unnamed.PlayerNotificationUpdater;

public class PlayerNotificationView extends TextView {

    private final Runnable hideTask = new PlayerNotificationUpdater(this);
    private int level;

    public PlayerNotificationView(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
    }

    public PlayerNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
    }

    public PlayerNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(View.INVISIBLE);
    }

    public static int getLevel(PlayerNotificationView view) {
        return view.level;
    }

    public void showMessage(int id) {
        // Removing the pending runnable first lets a new message restart the 1.5-second timer.
        removeCallbacks(hideTask);
        String msg = getResources().getString(R.string.player_notification_message, id);
        setText(msg);
        setVisibility(View.VISIBLE);
        postDelayed(hideTask, 1500);
    }

    public void setLevel(int level) {
        // Setting the same level again does nothing.
        if (this.level != level) {
            this.level = level;
            removeCallbacks(hideTask);
            post(hideTask);
        }
    }

}
