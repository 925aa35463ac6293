package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import tv.elvelin.tester.SignFragment;

/**
 * Opens the tester group page stored for this device.
 */
public class SignClickListener implements View.OnClickListener {
    final SignFragment fragment;

    public SignClickListener(SignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SignFragment.getToken(fragment))));
    }
}
