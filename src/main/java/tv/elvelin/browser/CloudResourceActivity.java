/*
 * Shows a single cloud provider's browser as a stack of fragments in one container, each added to
 * the back stack under its id. Fragments send FragmentRequest objects to handleRequest to push a
 * new fragment or receive the session's source, and the top back stack entry's name locates the
 * active fragment. A new intent naming another provider drops the whole stack and starts again
 * from a fresh root tagged "0".
 */
package tv.elvelin.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import tv.elvelin.R;
import tv.elvelin.browser.fragments.cloud.AbstractCloudFragment;

import unnamed.CloudProvider;
import unnamed.CloudSource;
import unnamed.FragmentFactory;
import unnamed.FragmentRequest;

public class CloudResourceActivity extends AbstractCloudActivity {

    /**
     * Every fragment is added to the back stack under id; pushToStack only chooses whether the
     * slide animations play.
     */
    private void replaceFragment(Fragment fragment, String id, boolean pushToStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (pushToStack) {
            fragmentTransaction.setCustomAnimations(
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }

        fragmentTransaction.replace(R.id.container, fragment, id)
                .addToBackStack(id)
                .commit();
    }

    private void updateFragmentService(AbstractCloudFragment fragment) {
        if (fragment != null && getCloudSession().getSource().isReady()) {
            fragment.setSource(getCloudSession().getSource());
        }
    }

    private void openFragment(FragmentRequest request) {
        Bundle args = (Bundle) request.getExtra("key_fragment_args");
        String id = (String) request.getExtra("key_fragment_id");
        Fragment fragment = FragmentFactory.create(getCloudProvider());
        fragment.setArguments(args);
        replaceFragment(fragment, id, true);
    }

    /**
     * Returns null when the back stack is empty.
     */
    private AbstractCloudFragment getTopFragment() {
        AbstractCloudFragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // Fragments are found by the top entry's name, which works because replaceFragment uses
        // the same id as tag and stack name.
        if (backStackCount > 0) {
            fragment = (AbstractCloudFragment) fragmentManager.findFragmentByTag(
                    fragmentManager.getBackStackEntryAt(backStackCount - 1).getName());
        }
        return fragment;
    }

    private void clearTopFragmentCallback() {
        AbstractCloudFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.setSource((CloudSource) null);
        }
    }

    @Override
    public void handleRequest(FragmentRequest request) {
        switch (request.getAction()) {
            case REPLACE:
                openFragment(request);
                break;
            case UPDATE_REQUEST_SERVICE_CLIENT:
                updateFragmentService((AbstractCloudFragment) request.getExtra("key_fragment"));
                break;
        }
    }

    @Override
    public void updateTopFragment() {
        updateFragmentService(getTopFragment());
    }

    @Override
    public void notifySetTopFragment() {
        clearTopFragmentCallback();
    }

    @Override
    public void logout(View view) {
        super.logout(view);
        AbstractCloudFragment topFragment = getTopFragment();
        topFragment.finishHost();
    }

    @Override
    public void onBackPressed() {
        // With one entry left the activity finishes instead of popping, so the container is never
        // left empty; a deeper stack pops only if the top fragment has no active content type.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (!getTopFragment().isContentTypeActive()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        // A nonzero count means the fragment manager already restored the stack, so no second root
        // is added.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            replaceFragment(FragmentFactory.create(getCloudProvider()), "0", true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The provider is read before readIntent so the old and new providers can be compared.
        CloudProvider provider = getCloudProvider();
        readIntent(intent);
        if (provider != getCloudProvider()) {
            setIntent(intent);
            // Popping inclusively through "0" removes the root and everything above it before the
            // new root is added; the same provider leaves the stack and the stored intent as they
            // were.
            getSupportFragmentManager().popBackStackImmediate("0",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(FragmentFactory.create(getCloudProvider()), "0", true);
        }
    }

}
