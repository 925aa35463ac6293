/*
 * Handles a click by calling CameraListFragment.callEditCamera for the stored fragment, passing
 * null as the second argument.
 */
package unnamed;

import android.view.View;

import tv.elvelin.browser.ui.fragment.CameraListFragment;

public class CameraListClickListener implements View.OnClickListener {

    final CameraListFragment fragment;

    public CameraListClickListener(CameraListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CameraListFragment.callEditCamera(fragment, null);
    }

}
