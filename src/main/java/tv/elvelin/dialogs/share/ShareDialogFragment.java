package tv.elvelin.dialogs.share;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import tv.elvelin.R;

import unnamed.ShareDialogClickListener;
import unnamed.ShareTarget;
import unnamed.ShareTargetAdapter;
import unnamed.ShareTargetClickListener;

/**
 * Lets the user recommend the app through one of the installed sharing clients, or any app
 * through the system chooser.
 */
public class ShareDialogFragment extends DialogFragment {
    private ShareTargetAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new ShareTargetAdapter(getActivity());
        adapter.addAll(ShareTarget.getInstalledTargets());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share_title)
                .setAdapter(adapter, new ShareTargetClickListener(this))
                .setPositiveButton(R.string.share_other, new ShareDialogClickListener(this))
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    public static ShareTargetAdapter getAdapter(ShareDialogFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Plain-text share of the app's store page.
     */
    public static Intent getShareIntent(ShareDialogFragment fragment) {
        String link = "https://play.google.com/store/apps/details?id=" + fragment.getActivity().getPackageName();
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.share_text, link));
    }

    /**
     * The app's icon as a resource URI, for clients that share an image.
     */
    public static Uri getImageUri(ShareDialogFragment fragment) {
        return Uri.parse("android.resource://" + fragment.getActivity().getPackageName() + "/"
                + fragment.getActivity().getApplicationInfo().icon);
    }
}
