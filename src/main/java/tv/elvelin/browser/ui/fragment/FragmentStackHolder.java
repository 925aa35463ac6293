/*
 * Hosts a child back stack whose bottom entry is a root fragment built by reflection from a stored
 * class. The holder keeps the floating action button and its own menu visibility, and passes both
 * to whichever child is on top, refreshing them on back-stack and visibility changes while
 * resumed. Back is consumed only while more than one entry is stacked. The root class is saved by
 * name so the holder can rebuild it after recreation.
 */
package tv.elvelin.browser.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.elvelin.R;

import unnamed.FabConfigurator;
import unnamed.BackHandler;

public class FragmentStackHolder<T extends Fragment> extends Fragment implements OnBackStackChangedListener,
        FabConfigurator, BackHandler {

    /**
     * Needs an accessible no-argument constructor; it is set by the class constructor or restored
     * in onCreate, and onSaveInstanceState requires it.
     */
    private Class<?> rootFragmentClass;

    private FloatingActionButton fabButton;

    private void attachFab(Fragment fragment) {
        if (fabButton != null && fragment instanceof FabConfigurator) {
            ((FabConfigurator) fragment).configureFab(fabButton);
        }
    }

    /**
     * Any reflection failure, including a null class, becomes an IllegalStateException.
     */
    private Fragment createRootFragment() {
        try {
            return (Fragment) rootFragmentClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Unknown root fragment class.");
        }
    }

    /**
     * Works on the top child, not only the root: it mirrors the holder's menu visibility and hands
     * over the FAB only when visible.
     */
    private void refreshRootFragment() {
        final Fragment rootFragment = getCurrentFragment();

        if (rootFragment != null) {
            rootFragment.setMenuVisibility(isMenuVisible());

            if (isMenuVisible()) {
                attachFab(rootFragment);
            }
        }
    }

    public FragmentStackHolder() {
    }

    public FragmentStackHolder(Class<T> rootFragment) {
        rootFragmentClass = rootFragment;
    }

    @Override
    public void configureFab(FloatingActionButton fab) {
        fabButton = fab;

        // Before attachment the child manager is not usable; onResume later attaches the stored
        // FAB to the root it creates.
        if (getActivity() != null) {
            attachFab(getCurrentFragment());
        }
    }

    // The root fragment always stays on the stack
    @Override
    public boolean handleBack() {
        // One entry means only the root is left, so returning false lets the caller handle Back.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        } else {
            return false;
        }
    }

    public Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    @Override
    public void onBackStackChanged() {
        if (isResumed()) {
            refreshRootFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            try {
                rootFragmentClass = Class.forName(savedInstanceState.getString("root_fragment_class"));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot restore root fragment class.");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stack_holder, null);
    }

    @Override
    public void onPause() {
        getChildFragmentManager().removeOnBackStackChangedListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getChildFragmentManager().addOnBackStackChangedListener(this);

        // Show the root fragment when the stack is still empty
        if (isVisible() && getChildFragmentManager().getBackStackEntryCount() == 0) {
            // Reached only when the holder is visible and its stack is empty; the root receives
            // the holder's own arguments.
            final Fragment root = createRootFragment();
            root.setArguments(getArguments());

            // Adding the root to the back stack makes the count one, which handleBack treats as
            // the floor.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_holder, root)
                    .addToBackStack(null)
                    .commit();

            // commit is asynchronous, so getCurrentFragment would not find the root yet; the
            // instance is passed directly instead.
            attachFab(root);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("root_fragment_class", rootFragmentClass.getName());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (isResumed()) {
            refreshRootFragment();
        }
    }
}
