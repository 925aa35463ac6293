/*
 * A RelativeLayout holding a ViewPager of media items that it creates itself, plus an optional
 * outside toggle button, and turning page changes and clicks into PlaybackControlListener
 * callbacks. selectItem moves the pager and records selectedPosition. The toggle shows checked
 * only when the page on screen equals selectedPosition and active is false. Each page selection
 * reports its position to the listener together with whether a drag-started change was under way.
 * The current page is saved with the view state and applied once, without animation, by the next
 * setPage.
 */
package tv.elvelin.player.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tv.elvelin.views.material.FloatingToggleButton;

import unnamed.MediaInfoPagerAdapter;
import unnamed.PlaybackControlListener;
import unnamed.SavedStateCreator;

public class PlayerPlaybackControl extends RelativeLayout implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private PlaybackControlListener listener;
    private ViewPager pager;
    private FloatingToggleButton toggleButton;
    /**
     * Position last passed to selectItem; Integer.MIN_VALUE means none has been passed yet.
     */
    private int selectedPosition = Integer.MIN_VALUE;
    /**
     * Page restored from saved state and consumed by the next setPage; Integer.MIN_VALUE means
     * nothing is pending.
     */
    private int pendingPosition = Integer.MIN_VALUE;
    private boolean active = true;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Set from the drag-to-settle transition until settling ends or a page is selected; passed to
     * the listener with each selection.
     */
    private boolean pageChanging = false;

    public PlayerPlaybackControl(Context context) {
        super(context);
        initViews();
    }

    public PlayerPlaybackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerPlaybackControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Without a pending restore, animates to position. With one, the restored page wins over
     * position: it is reported as selected, jumped to without animation, and then cleared. In both
     * cases the adapter is notified afterwards.
     */
    private void setPage(int position) {
        if (pendingPosition == Integer.MIN_VALUE) {
            pager.setCurrentItem(position, true);
        } else {
            onPageSelected(pendingPosition);
            pager.setCurrentItem(pendingPosition, false);
            pendingPosition = Integer.MIN_VALUE;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void dispatchPageSelected(int position) {
        if (listener != null) {
            listener.onProgressChanged(position, pageChanging);
        }
    }

    private boolean canSelectPage(int position, boolean smoothMode) {
        // Negative positions are rejected. In non-smooth mode only the step to the next page
        // passes: with selectedPosition 4, position 5 passes and 7 does not.
        return position > -1 && (smoothMode || selectedPosition == position - 1);
    }

    private void initViews() {
        // The pager is created in code and added as this layout's child rather than taken from a
        // layout file.
        pager = new ViewPager(getContext());
        pager.setOverScrollMode(OVER_SCROLL_NEVER);
        pager.setOnPageChangeListener(this);
        addView(pager);
    }

    private void updateToggleState() {
        if (toggleButton != null) {
            toggleButton.setChecked(isCurrentPlaying());
        }
    }

    private boolean isCurrentPlaying() {
        // True when the page on screen is the selected one and the control is inactive; for
        // example selectedPosition 3, current item 3 and active false give true.
        return selectedPosition == pager.getCurrentItem() && !active;
    }

    private void requestPlay() {
        if (listener != null) {
            // Passes the index of the page on screen to the listener.
            listener.onVolumeChanged(pager.getCurrentItem());
        }
    }

    private void requestStop() {
        if (listener != null) {
            listener.onStopRequested();
        }
    }

/* === PUBLIC === */

    public void refreshAdapter() {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Smooth mode makes canSelectPage pass for any non-negative index, so a pending
            // restore gets applied here too.
            selectItem(pager.getCurrentItem(), true);
        }
    }

    public void selectItem(int position, boolean smoothMode) {
        if (canSelectPage(position, smoothMode)) {
            setPage(position);
        }
        // Recorded even when canSelectPage refused to move the pager.
        selectedPosition = position;
        updateToggleState();
    }

    public void setListener(PlaybackControlListener listener) {
        this.listener = listener;
    }

    public void setAdapter(MediaInfoPagerAdapter adapter) {
        if (adapter != null) {
            // Item clicks from the adapter come to onClick, the same as toggle clicks.
            adapter.setItemClickListener(this);
        }
        pager.setAdapter(adapter);
    }

    public void setToggleButton(FloatingToggleButton toggleButton) {
        this.toggleButton = toggleButton;
        if (toggleButton != null) {
            this.toggleButton.setOnClickListener(this);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        updateToggleState();
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

 /* === Listener Impl === */

    @Override
    public void onClick(View v) {
        // A click is acted on when no toggle is set or the toggle is enabled, whichever view sent
        // it.
        if (toggleButton == null || toggleButton.isEnabled()) {
            // The checked state is re-synced first, so the button and the stop-or-play decision
            // agree.
            updateToggleState();
            if (isCurrentPlaying()) {
                requestStop();
            } else {
                requestPlay();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // stub
    }

    @Override
    public void onPageScrollStateChanged(int state) {
         // Only drag-to-settle sets the flag and only settle-to-idle clears it; other transitions,
         // such as a programmatic idle-to-settling scroll, leave it as it was.
         if (scrollState == ViewPager.SCROLL_STATE_DRAGGING &&
                 state == ViewPager.SCROLL_STATE_SETTLING) {
             pageChanging = true;
         } else if(scrollState == ViewPager.SCROLL_STATE_SETTLING
                 && state == ViewPager.SCROLL_STATE_IDLE) {
             pageChanging = false;
         }
        scrollState = state;
    }

    @Override
    public void onPageSelected(int position) {
        updateToggleState();
        // The listener sees pageChanging as it was before the reset below.
        dispatchPageSelected(position);
        pageChanging = false;
    }

/* === STATE SAVE CODE === */

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        // Only the pager's current item is saved beyond the parent's state.
        return new SavedState(state, pager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Not applied here; the next setPage consumes it.
        this.pendingPosition = savedState.position;
    }

    /**
     * Holds the parent view state plus the pager position; the position is written after the
     * superclass data and read back in the same order.
     */
    public static final class SavedState extends BaseSavedState {

        final int position;

        public SavedState(Parcelable parcelable, int position) {
            super(parcelable);
            this.position = position;
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            position = parcel.readInt();
        }

        /**
         * Delegates to the private parcel constructor so that the creator can build instances.
         */
        public SavedState(Parcel parcel, SavedStateCreator creator) {
            this(parcel);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }

}
