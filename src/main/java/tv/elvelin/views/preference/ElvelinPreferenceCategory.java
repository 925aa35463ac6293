package tv.elvelin.views.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * Base of the app's own preference groups.
 */
public class ElvelinPreferenceCategory extends PreferenceCategory {

    public ElvelinPreferenceCategory(Context context) {
        super(context);
    }

    public ElvelinPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElvelinPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
