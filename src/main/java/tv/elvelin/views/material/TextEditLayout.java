package tv.elvelin.views.material;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.AbsSavedState;
import android.text.TextUtils;
import android.util.AttributeSet;

import unnamed.TextEditLayoutStateCreator;

/**
 * A labelled text field: the EditText it holds, its hint as the label and an error line that
 * survives recreation.
 */
public class TextEditLayout extends TextInputLayout {

    public TextEditLayout(Context context) {
        super(context);
    }

    public TextEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getText() {
        return getEditText() != null ? getEditText().getText().toString() : "";
    }

    public void setText(String text) {
        if (getEditText() != null) {
            getEditText().setText(text);
        }
    }

    public String getLabel() {
        return getHint() != null ? getHint().toString() : "";
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.error = isErrorEnabled() ? getError() : null;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        if (!TextUtils.isEmpty(saved.error)) {
            setError(saved.error);
        }
    }

    public static class SavedState extends AbsSavedState {
        public static final Creator<SavedState> CREATOR = new TextEditLayoutStateCreator();
        CharSequence error;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            TextUtils.writeToParcel(error, dest, flags);
        }
    }
}
