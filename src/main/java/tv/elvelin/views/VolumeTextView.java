package tv.elvelin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.HideVolumeRunnable;

/**
 * Displays a temporary message containing the new volume level.
 */
public class VolumeTextView extends TextView {

	/** @see HideVolumeRunnable */
	private final Runnable hideRunnable = new HideVolumeRunnable(this);

	/**
	 * Initializes the view and hides it.
	 * 
	 * @param context The activity context.
	 */
	public VolumeTextView(Context context) {
		super(context);
		// Hidden until showVolume is called.
		setVisibility(View.GONE);
	}

	/**
	 * Initializes the view and hides it.
	 * 
	 * @param context The activity context.
	 */
	public VolumeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	/**
	 * Initializes the view and hides it.
	 * 
	 * @param context The activity context.
	 */
	public VolumeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVisibility(View.GONE);
	}

	/**
	 * Displays the volume level indicated by <code>volume</code>.
	 * 
	 * @param volume The volume to display.
	 */
	public void showVolume(int volume) {
		// Removing the pending hide restarts the timer, so repeated calls keep the text shown
		// until 1.5 seconds after the last one.
		removeCallbacks(hideRunnable);
		// The volume is passed as the format argument of the string resource.
		setText(getResources().getString(2131165319, volume));
		setVisibility(View.VISIBLE);
		postDelayed(hideRunnable, 1500L);
	}

}
