package tv.elvelin.views.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Base of the app's own preference rows.
 */
public class ElvelinPreference extends Preference {

    public ElvelinPreference(Context context) {
        super(context);
    }

    public ElvelinPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElvelinPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
