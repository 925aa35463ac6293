/*
 * Opens the system flow for adding an account of type "com.google" on a click, showing its screens
 * over the fragment's activity and sending the result to the fragment as the callback.
 */
package unnamed;

import android.accounts.AccountManager;
import android.view.View;

import tv.elvelin.tester.AccountFragment;

public class AddAccountClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    public AddAccountClickListener(final AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        final AccountManager accountManager = AccountManager.get(fragment.getActivity());
        // The nulls leave auth token type, required features and options unset, and the last null
        // has the callback run on the main thread.
        accountManager.addAccount("com.google",
                null,
                null,
                null,
                fragment.getActivity(),
                fragment,
                null);

    }
}
