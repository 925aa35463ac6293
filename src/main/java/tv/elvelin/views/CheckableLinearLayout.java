package tv.elvelin.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import unnamed.CheckableLinearLayoutStateCreator;

/**
 * A row that a single- or multiple-choice ListView can check; the checked state shows as the
 * activated state and survives recreation.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean checked;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setActivated(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), checked);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setChecked(saved.checked);
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new CheckableLinearLayoutStateCreator();
        final boolean checked;

        SavedState(Parcelable superState, boolean checked) {
            super(superState);
            this.checked = checked;
        }

        public SavedState(Parcel parcel, CheckableLinearLayoutStateCreator creator) {
            super(parcel);
            checked = parcel.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(checked ? 1 : 0);
        }
    }
}
