/*
 * Handles a choice in the share dialog: limits the fragment's share intent to the chosen target's
 * package, starts that activity, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import tv.elvelin.dialogs.share.ShareDialogFragment;

public class ShareTargetClickListener implements DialogInterface.OnClickListener {
    final ShareDialogFragment fragment;

    public ShareTargetClickListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        ShareTarget target = ShareDialogFragment.getAdapter(fragment).getItem(index);
        Intent intent = ShareDialogFragment.getShareIntent(fragment);
        intent.setPackage(target.getPackageName());
        // Instagram gets the image URI as the stream extra and a PNG type, which replaces whatever
        // type the intent had before.
        if (target == ShareTarget.INSTAGRAM) {
            intent.putExtra(Intent.EXTRA_STREAM, ShareDialogFragment.getImageUri(fragment));
            intent.setType("image/png");
        }
        fragment.startActivity(intent);
        fragment.dismiss();
    }
}
