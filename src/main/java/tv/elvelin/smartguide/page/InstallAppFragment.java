/*
 * Guide page made only of the shared layout: HTML-formatted instruction text, the stbtv image and
 * no extra content.
 */
package tv.elvelin.smartguide.page;

import android.text.Html;
import android.widget.TextView;

import tv.elvelin.R;

public class InstallAppFragment
    extends    AbstractPageFragment {

    @Override
    protected int getBackgroundId() {
        return R.drawable.bg_page_install_app;
    }

    @Override
    protected void fillText(final TextView text) {
        // The string resource is parsed as HTML and stored as spannable so its markup styles
        // render.
        text.setText(Html.fromHtml(getString(R.string.sg_install_app_page_text)),
                     TextView.BufferType.SPANNABLE);
    }

    @Override
    protected int getImageId() {
        return R.drawable.ic_stbtv;
    }

    @Override
    protected int getContentLayoutId() {
        // -1 tells the base class to add nothing to the content frame.
        return -1;
    }

}
