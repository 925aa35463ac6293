/*
 * Hosts settings screens as preference fragments in one container under a toolbar with an Up
 * button. On first creation it shows the main screen, and an ACTION_VIEW intent opens a sub-screen
 * chosen by the data URI host, "purchases" or "apps". Each screen goes on the back stack. Back
 * pops until one entry remains and then finishes. A back stack listener, attached while resumed,
 * sets the title from the visible BasePreferenceFragment.
 */
package tv.elvelin.preferences;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tv.elvelin.R;

import unnamed.BasePreferenceFragment;
import unnamed.MainSettingsFragment;
import unnamed.ProducerPowerFragment;
import unnamed.PurchaseSettingsFragment;

public class SettingsFragmentActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the stack itself, so screens are added only
        // on a fresh start.
        if (savedInstanceState == null) {
            showFragment(new MainSettingsFragment());

            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * The data URI must be present; a host other than the two cases adds no screen.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            getFragmentManager().addOnBackStackChangedListener(this);
            Uri data = intent.getData();
            PreferenceFragment fragment;

            switch (data.getHost()) {
                case "purchases":
                    fragment = new PurchaseSettingsFragment();
                    showFragment(fragment);
                    break;
                case "apps":
                    fragment = new ProducerPowerFragment();
                    showFragment(fragment);
                    break;
            }
        }
    }

    /**
     * Every screen, the main one included, is pushed on the back stack, so the main screen alone
     * counts as one entry.
     */
    private void showFragment(PreferenceFragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.main_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;

        switch (item.getItemId()) {
            // Up behaves exactly like Back.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // 99 is the purchase request code handled by the purchases screen
        if (requestCode == 99) {
            // Assumes the purchases screen is the one shown in the container and passes it the
            // result data.
            PurchaseSettingsFragment fragment = (PurchaseSettingsFragment) getFragmentManager().findFragmentById(R.id.main_container);
            fragment.handleActivityResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, main plus purchases gives a count of 2, and Back returns to main; at a
        // count of 1 the activity finishes rather than showing an empty container.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Every fragment placed in the container must be a BasePreferenceFragment to supply its
        // title.
        BasePreferenceFragment fragment = (BasePreferenceFragment) getFragmentManager().findFragmentById(R.id.main_container);
        int titleResId = fragment.getTitleResId();
        setTitle(titleResId);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getFragmentManager().addOnBackStackChangedListener(this);
    }
}
