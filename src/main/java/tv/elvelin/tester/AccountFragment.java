/*
 * Lists the device's Google accounts and, when one is tapped, runs an AccountRegistrationTask
 * against a submit URL read from the activity's intent. A progress view shows while the task runs;
 * on a true result the fragment is replaced by SignFragment on the back stack. The chosen account
 * is saved in instance state, so if the fragment is recreated before the result, onViewCreated
 * restarts the request for the same account. run receives account-add results and appends a newly
 * added Google account to the list.
 */
package tv.elvelin.tester;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import tv.elvelin.R;
import tv.elvelin.views.ProgressView;

import unnamed.AccountRegistrationTask;
import unnamed.AddAccountClickListener;
import unnamed.ResultCallback2;
import unnamed.StringListAdapter2;

public class AccountFragment
    extends    Fragment
    implements AccountManagerCallback<Bundle>,
               AdapterView.OnItemClickListener,
               ResultCallback2<Boolean> {

    /**
     * Filled from AccountManager in setupAccountList and appended to by run when a new account is
     * added.
     */
    private StringListAdapter2 accountAdapter;

    /**
     * Holds the latest task started; it is cancelled in onDestroyView when the view goes away.
     */
    private AccountRegistrationTask request;

    /**
     * Set in startRequest, cleared in onResult, and saved in onSaveInstanceState while a request
     * is pending.
     */
    private String selectedAccount;

    private ProgressView progress;

    private void setupButton(final View button) {
        button.setOnClickListener(new AddAccountClickListener(this));
    }

    private void setupAccountList(final ListView list) {
        accountAdapter = new StringListAdapter2(getActivity());

        final AccountManager manager = AccountManager.get(getActivity());

        // Only accounts of type com.google are listed; if there are none the list starts empty.
        for (final Account account : manager.getAccountsByType("com.google")) {
            accountAdapter.add(account.name);
        }

        list.setAdapter(accountAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onResult(final Boolean result) {
        // The progress view is hidden whatever the outcome, and the selection is cleared so a
        // later state save does not restart the request.
        progress.hideProgress();
        selectedAccount = null;

        if (result) {
            // commitAllowingStateLoss lets the switch happen even if the result arrives after the
            // activity saved its state, at the cost that the transaction may be lost on restore.
            getActivity().getSupportFragmentManager()
                         .beginTransaction()
                         .replace(R.id.content, new SignFragment())
                         .addToBackStack(null)
                         .commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup      container,
                             final Bundle         savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_account, null);

        setupAccountList((ListView) view.findViewById(R.id.list));
        setupButton(view.findViewById(R.id.addAccount));

        progress = (ProgressView) view.findViewById(R.id.progress);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null if the user never tapped an account, so there is nothing to cancel.
        if (request != null) {
            request.cancel();
        }
    }

    private void startRequest(final String account) {
        progress.showProgress();

        selectedAccount = account;

        // A missing submit_url_key extra gives a null URL, which is passed on unchanged.
        request = new AccountRegistrationTask(getActivity().getIntent()
                                                           .getStringExtra("submit_url_key"),
                                              account);
        request.setListener(this);
        request.execute3();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
                            final View           view,
                            final int            position,
                            final long           id) {

        // The adapter holds account names, so the clicked item is the name string.
        startRequest((String) parent.getItemAtPosition(position));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved when no request is pending, so a restore then starts nothing.
        if (!TextUtils.isEmpty(selectedAccount)) {
            outState.putString("account_key", selectedAccount);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resume the request for the account chosen before the state was saved.
        if (savedInstanceState != null) {
            // onViewCreated runs after onCreateView, so progress is already set when startRequest
            // shows it.
            if (savedInstanceState.containsKey("account_key")) {
                startRequest(savedInstanceState.getString("account_key"));
            }
        }
    }

    @Override
    public void run(final AccountManagerFuture<Bundle> result) {
        try {
            // getResult throws if the add-account flow was cancelled or failed; the catch below
            // only logs it.
            final Bundle bundle = result.getResult();

            if (bundle.containsKey(AccountManager.KEY_ACCOUNT_TYPE)
                &&
                "com.google".equals(bundle.getString(AccountManager.KEY_ACCOUNT_TYPE))) {

                // Accounts of other types are ignored, matching the filter used when the list was
                // first filled.
                accountAdapter.add(bundle.getString(AccountManager.KEY_ACCOUNT_NAME));
                accountAdapter.notifyDataSetChanged();
            }
        }
        catch (final Exception exception) {
            Log.e("Account Fragment", "Failed to add account");
        }
    }

}
