/*
 * Shows and hides PlayerDialogFragment instances keyed by PlayerDialogType, using each type's enum
 * name as the fragment tag. Each type carries its own enabled and shown flags. showDialog proceeds
 * only when the type is enabled and its shown flag flips from false to true. Showing a dialog also
 * updates that type's enabled flag according to whether the type is interactive.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import tv.elvelin.dialogs.player.PlayerDialogFragment;

public class PlayerDialogManager {

    private final FragmentManager fragmentManager;

    public PlayerDialogManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private Bundle createArguments(String extraData) {
        Bundle args = new Bundle();
        if (extraData != null) {
            args.putString("extra_data", extraData);
        }
        return args;
    }

    /**
     * SEEK, START and SELECT count as interactive; UNREACHABLE and UNREACHABLE_ELVELIN do not.
     */
    private boolean isInteractive(PlayerDialogType type) {
        switch (type) {
            case SEEK:
            case START:
            case SELECT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Blocking sets enabled to false on each listed type, so showDialog refuses them until they
     * are unblocked. The flag lives on the enum constant, so every manager shares it.
     */
    public void setDialogsBlocked(boolean blocked, PlayerDialogType... dialogTypes) {
        for (PlayerDialogType type : dialogTypes) {
            type.setEnabled(!blocked);
        }
    }

    public boolean showDialog(PlayerDialogType type) {
        return showDialog(type, null);
    }

    public boolean showDialog(PlayerDialogType type, String extraData) {
        boolean result = false;
        if (type.isEnabled() && type.compareAndSetShown(false, true)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Any leftover fragment with the same tag is removed in the same transaction before
            // the new one is shown.
            Fragment prev = fragmentManager.findFragmentByTag(type.name());
            if (prev != null) {
                ft.remove(prev);
            }
            PlayerDialogFragment fragment = new PlayerDialogFragment();
            fragment.setArguments(createArguments(extraData));
            // Not cancelable, so back or outside touches do not close it; it closes through its
            // buttons or hideDialog.
            fragment.setCancelable(false);
            fragment.show(ft, type.name());
            // For an interactive type this disables that type; for any other type it re-enables
            // it.
            setDialogsBlocked(isInteractive(type), type);
            result = true;
        }
        return result;
    }

    public void hideDialog(PlayerDialogType type) {
        // compareAndSet with true for both arguments only tests that the shown flag is set, and
        // leaves it true.
        if (type.compareAndSetShown(true, true)) {
            PlayerDialogFragment fragment = (PlayerDialogFragment) fragmentManager
                    .findFragmentByTag(type.name());
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }

}
