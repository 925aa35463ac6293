package tv.elvelin.views.material;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * Floating action button with a checked state, shown as the selected drawable state.
 */
public class FloatingToggleButton extends FloatingActionButton implements Checkable {
    private boolean checked;

    public FloatingToggleButton(Context context) {
        super(context);
    }

    public FloatingToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
