/*
 * Dialog button handler that starts the fragment's share intent as built, without restricting it
 * to one package, so the system resolves which app handles it.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.share.ShareDialogFragment;

public class ShareDialogClickListener implements DialogInterface.OnClickListener {
    final ShareDialogFragment fragment;

    public ShareDialogClickListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.startActivity(ShareDialogFragment.getShareIntent(fragment));
    }
}
