/*
 * Hosts the tester screens in R.id.content, starting with ProposeFragment, and sets an upper-cased
 * title.
 */
package tv.elvelin.tester;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Locale;

import tv.elvelin.R;

public class TesterActivity
    extends FragmentActivity {

    @Override
    public void onBackPressed() {
        // Back ends the activity instead of popping fragments, so the user never unwinds the back
        // stack.
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);

        // An empty back stack means a fresh start; after recreation the restored fragments are
        // kept and no second ProposeFragment is added.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportFragmentManager().beginTransaction()
                                       .replace(R.id.content, new ProposeFragment())
                                       .addToBackStack(null)
                                       .commit();
        }
        setTitle(getString(R.string.message_heading).toUpperCase(Locale.getDefault()));
    }

}
