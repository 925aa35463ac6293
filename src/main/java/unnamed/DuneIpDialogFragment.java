/*
 * Dialog fragment for editing a list of IP address strings. On first creation the list is loaded
 * from DuneIpStorage; after recreation it comes from the saved instance state. It is held in a
 * DuneIpListAdapter shown in a ListView. The add button calls addIpAddress, which validates the
 * typed text and inserts it at the top, and each row's remove button edits the same list. Only the
 * positive button persists the list, through IpListSaveClickListener. onCreate must run before
 * onCreateDialog because the view setup binds ipAdapter to the list view.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.views.material.TextEditLayout;

public class DuneIpDialogFragment extends DialogFragment {

    DuneIpListAdapter ipAdapter;

    private ListView ipListView;
    private ImageButton addButton;
    private TextEditLayout ipInputLayout;

    /**
     * Used both to validate typed addresses and to load and save the list; it is built from the
     * application instance, so it does not depend on the fragment's activity.
     */
    final DuneIpStorage ipValidator;

    public DuneIpDialogFragment() {
        super();
        ipValidator = new DuneIpStorage(ElveLinApplication.getInstance());
    }

    /**
     * Any existing instance tagged DuneIpDialogFragment is removed in the same transaction that
     * shows the new one, so only one copy stays; the transaction is also added to the back stack.
     */
    public static DialogFragment showIpDialog(FragmentManager manager) {
        final FragmentTransaction ft = manager.beginTransaction();
        final DuneIpDialogFragment previousInstance = (DuneIpDialogFragment) manager.findFragmentByTag("DuneIpDialogFragment");
        if (previousInstance != null) {
            ft.remove(previousInstance);
        }

        final DialogFragment dialog = new DuneIpDialogFragment();
        dialog.show(ft.addToBackStack(null), "DuneIpDialogFragment");
        return dialog;
    }

    private void setupDialogView(final AlertDialog.Builder builder) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.open_dune_dialog_content, null);

        ipInputLayout = (TextEditLayout) dialogView.findViewById(R.id.ip_edit_layout);
        addButton = (ImageButton) dialogView.findViewById(R.id.button_add_ip);
        addButton.setImageResource(R.drawable.ic_action_add);
        addButton.setOnClickListener(new AddIpButtonListener(this));
        ipListView = (ListView) dialogView.findViewById(R.id.ip_list);
        // ipAdapter is already set here because the framework calls onCreate before
        // onCreateDialog.
        ipListView.setAdapter(ipAdapter);
        builder.setView(dialogView);
    }

    /**
     * Returns true only when the text is a valid IP that is not yet in the list; invalid or
     * duplicate input sets an error on the field and leaves the list unchanged. On success the
     * entry goes to position 0, the error is cleared and the text is selected so the next address
     * can be typed over it.
     */
    final boolean addIpAddress() {
        final String address = ipInputLayout.getText();
        final boolean ipValid = ipValidator.isValidIp(address);
        if (ipValid) {
            if (ipAdapter.containsIp(address)) {
                ipInputLayout.setError(getString(R.string.error_ip_exists));
                return false;
            } else {
                // ArrayAdapter.insert adds to the same list object that getIpList returns, and
                // that list is what gets saved or put into the instance state.
                ipAdapter.insert(address, 0);
                ipInputLayout.setErrorEnabled(false);
                ipInputLayout.getEditText().selectAll();
                return true;
            }
        } else {
            ipInputLayout.setError(getString(R.string.error_invalid_ip));
        }

        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh fragment reads the stored list. After recreation, the unsaved edits written by
        // onSaveInstanceState are restored instead, so in-progress changes survive.
        if (savedInstanceState == null) {
            ipAdapter = new DuneIpListAdapter(getActivity(), ipValidator.loadIpList());
        } else {
            ipAdapter = new DuneIpListAdapter(getActivity(), savedInstanceState.getStringArrayList("dune_ip_list"));
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ElveLin_AlertDialog);
        builder.setTitle(R.string.title_settings_photo_player_setup);
        // Saving happens only on this button; the negative button has no listener, so it just
        // dismisses and drops any edits.
        builder.setPositiveButton(R.string.dune_ip_positive, new IpListSaveClickListener(this));
        builder.setNegativeButton(R.string.dune_ip_negative, null);

        setupDialogView(builder);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The cast requires the adapter's list to be an ArrayList, because putStringArrayList
        // accepts only that type.
        outState.putStringArrayList("dune_ip_list", (ArrayList<String>) ipAdapter.getIpList());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            // user MUST either accept or cancel without blundering holus-bolus into something else.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }
}
