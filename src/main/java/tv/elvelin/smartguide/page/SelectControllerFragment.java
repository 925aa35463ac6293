/*
 * Guide page with two buttons: it shows formatted instructions with the select image and inflates
 * sg_select_controller, whose scan and manual buttons get click listeners built from this
 * fragment.
 */
package tv.elvelin.smartguide.page;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import tv.elvelin.R;

import unnamed.ManualClickListener;
import unnamed.ScanClickListener;

public class SelectControllerFragment
    extends    AbstractPageFragment {

    /**
     * Both listeners are created with the fragment and held for its lifetime, so recreated views
     * reuse the same instances.
     */
    private final View.OnClickListener scanListener = new ScanClickListener(this);

    private final View.OnClickListener manualListener = new ManualClickListener(this);

    @Override
    protected int getBackgroundId() {
        return R.drawable.bg_page_select_controller;
    }

    @Override
    protected void fillText(final TextView text) {
        text.setText(Html.fromHtml(getString(R.string.sg_select_controller_text)),
                     TextView.BufferType.SPANNABLE);
    }

    @Override
    protected int getImageId() {
        return R.drawable.ic_select;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sg_select_controller;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids belong to the content layout, which the base onCreateView has already added to
        // the page.
        view.findViewById(R.id.sg_scan).setOnClickListener(scanListener);
        view.findViewById(R.id.sg_manual).setOnClickListener(manualListener);
    }

}
