package unnamed;

import android.preference.PreferenceFragment;

/**
 * A settings page; the settings activity shows its title.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {
    public abstract int getTitleResId();
}
