/*
 * Confirm-button handler for the propose screen. When its checkbox is ticked, it stores the
 * do-not-show preference, which UrlValidationTask checks before contacting the server. In every
 * case it closes the activity.
 */
package unnamed;

import android.view.View;

import tv.elvelin.tester.ProposeFragment;

public class ProposeConfirmListener implements View.OnClickListener {
    final ProposeFragment fragment;

    public ProposeConfirmListener(ProposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ProposeFragment.getCheckable(fragment).isChecked()) {
            final PrefsRegistry reg = PrefsRegistry.getInstance(fragment.getActivity());
            final TesterPreferences prefs = reg.get(TesterPreferences.class);
            prefs.setDoNotShow(true);
        }
        fragment.getActivity().finish();
    }
}
