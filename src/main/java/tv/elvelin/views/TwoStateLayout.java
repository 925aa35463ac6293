/*
 * A RelativeLayout that wraps an inflated ToggleButton and presents the toggle's checked state as
 * its own through Checkable. Clicks on the layout flip the toggle. onCreateDrawableState adds
 * state_checked while the toggle is checked, so drawables on the layout follow the toggle. The
 * setters forward label, background, text color and size from resource ids to the toggle.
 */
package tv.elvelin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import tv.elvelin.R;

public class TwoStateLayout extends RelativeLayout implements View.OnClickListener, Checkable {

    private ToggleButton toggleButton;

    public TwoStateLayout(Context context) {
        super(context);
        init(context);
    }

    public TwoStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.two_state_layout, this);
        toggleButton = (ToggleButton)findViewById(R.id.two_state_toggle_button);
        setOnClickListener(this);
        // ViewGroups skip their own drawing by default; clearing the flag lets this layout draw.
        setWillNotDraw(false);
    }

    public void setLabel(int resId) {
        toggleButton.setText(resId);
        // Using one string for both states keeps the label fixed when the toggle switches.
        setOnLabel(resId);
        setOffLabel(resId);
    }

    public void setOnLabel(int resId) {
        toggleButton.setTextOn(getResources().getString(resId));
    }

    public void setOffLabel(int resId) {
        toggleButton.setTextOff(getResources().getString(resId));
    }

    public void setButtonBackground(int resId) {
        toggleButton.setBackgroundResource(resId);
    }

    public void setButtonTextColor(int resId) {
        toggleButton.setTextColor(getResources().getColor(resId));
    }

    public void setButtonTextSize(int resId) {
        // getDimension returns pixels, so the size is set in px to avoid scaling it twice.
        toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
    }

    @Override
    public boolean isChecked() {
        return toggleButton.isChecked();
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // toggleButton is null for calls made before init assigns it, such as from the superclass
        // constructor.
        if (toggleButton != null && isChecked()) {
            // One extra slot is reserved for the merged checked state.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, new int[]{android.R.attr.state_checked});
            return drawableState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void setChecked(boolean checked) {
        toggleButton.setChecked(checked);
        // The drawable state is refreshed so the layout's checked look follows the toggle.
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        toggleButton.setChecked(!toggleButton.isChecked());
        refreshDrawableState();
        invalidate();
    }
}
