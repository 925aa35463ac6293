/*
 * A seek bar with elapsed and remaining time labels that passes the user's seeks on to a set of
 * registered listeners. While the user drags, tracking makes setProgress and setMax ignore outside
 * updates, so playback updates don't fight the finger. Drag start calls onPagerClosed on each
 * listener, and drag end calls onPageSelected with the final progress. Every access to the
 * listener set is made while holding lock.
 */
package tv.elvelin.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import tv.elvelin.R;

import unnamed.PhotoPagerListener;
import unnamed.StringCodec;

public class PlayerTimeControl extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    /**
     * True from the start to the end of a user drag.
     */
    private boolean tracking;

    private Set<PhotoPagerListener> listeners;
    private final Object lock = new Object();

    public PlayerTimeControl(Context context) {
        super(context);
        initView();
    }

    public PlayerTimeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerTimeControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this layout; the seek bar then starts disabled until setSeekEnabled turns
        // it on.
        View contentView = inflater.inflate(2130903145, this);
        seekBar = (SeekBar) contentView.findViewById(R.id.player_seek);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setEnabled(false);
        positionText = (TextView) contentView.findViewById(R.id.player_pos);
        durationText = (TextView) contentView.findViewById(R.id.player_duration);
        listeners = new HashSet<>();
    }

    private void notifyTrackingStarted() {
        // Iteration holds the lock, so an add or remove from another thread waits; the HashSet
        // gives no fixed order of notification.
        synchronized (lock) {
            for (PhotoPagerListener listener : listeners) {
                listener.onPagerClosed();
            }
        }
    }

    private void notifySeekTo() {
        synchronized (lock) {
            for (PhotoPagerListener listener : listeners) {
                listener.onPageSelected(seekBar.getProgress());
            }
        }
    }

    public void clearListeners() {
        synchronized (lock) {
            listeners.clear();
        }
    }

    public void setProgress(int value) {
        if (!tracking) {
            seekBar.setProgress(value);
        }
    }

    public void addListener(PhotoPagerListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void setSeekEnabled(boolean value) {
        seekBar.setEnabled(value);
    }

    public void setMax(int value) {
        if (!tracking) {
            seekBar.setMax(value);
        }
    }

    public void removeListener(PhotoPagerListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int duration = seekBar.getMax();
        // The right label shows remaining time: max 300 with progress 120 gives 180. With a max of
        // 0 or less, the max itself is shown.
        duration = duration > 0 ? duration - progress : duration;
        positionText.setText(StringCodec.formatTime(progress));
        durationText.setText(StringCodec.formatTime(duration));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        notifyTrackingStarted();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Listeners are notified before tracking clears, so a setProgress or setMax made from
        // inside their callbacks is still ignored.
        notifySeekTo();
        tracking = false;
    }

}
