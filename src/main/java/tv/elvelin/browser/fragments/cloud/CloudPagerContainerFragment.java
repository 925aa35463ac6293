/*
 * Acts as a container page that asks the host activity to open the first cloud fragment from its
 * own arguments. It then mirrors its menu visibility onto whichever fragment sits on top of the
 * back stack.
 */
package tv.elvelin.browser.fragments.cloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import unnamed.FragmentHost;
import unnamed.FragmentRequest;
import unnamed.RequestAction;

public class CloudPagerContainerFragment extends SherlockFragment {

    private Fragment currentFragment() {
        // Looks the fragment up by tag, using the name of the newest back-stack entry. This needs
        // at least one entry, and each entry's name must be the tag of its fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(
                fragmentManager.getBackStackEntryAt(
                        fragmentManager.getBackStackEntryCount() - 1).getName());
    }

    private void openFragment(Bundle args) {
        FragmentRequest request = new FragmentRequest(RequestAction.REPLACE);
        request.put("key_fragment_args", args);
        ((FragmentHost) getActivity()).onFragmentRequest(request);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2130903088, null);
        
        // Only an empty back stack triggers the first replace, so an existing stack is kept when
        // the view is created again.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
            openFragment(getArguments());
        
        return v;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        
        // Skipped while the fragment is detached and getActivity is null.
        if (getActivity() != null)
            currentFragment().setMenuVisibility(visible);
    }
    
}
