/*
 * Handles a click by building a CloudContentLauncher from the fragment's cache URI and resource
 * and launching it with the ask action.
 */
package unnamed;

import android.view.View;

import tv.elvelin.browser.ui.fragment.CloudContentFragment;

public class CloudContentClickListener implements View.OnClickListener {

    final CloudContentFragment fragment;

    public CloudContentClickListener(CloudContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CloudContentLauncher launcher = new CloudContentLauncher(CloudContentFragment.getCacheUri(fragment)
                , CloudContentFragment.getResource(fragment));
        // The action must be set before launch() so the launcher runs with ASK_ACTION.
        launcher.setAction(MediaAction.ASK_ACTION);

        launcher.launch();
    }

}
