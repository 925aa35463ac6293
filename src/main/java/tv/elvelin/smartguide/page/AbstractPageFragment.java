/*
 * Base for the guide's pages. onCreateView inflates one shared page layout and fills its
 * background, image, text and optional extra content from four abstract hooks that each subclass
 * implements. The activity the fragment attaches to is kept as the listener for guide events, and
 * dispatchEvent forwards events to it. Between onDetach and the next onAttach, events are dropped
 * silently.
 */
package tv.elvelin.smartguide.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.elvelin.R;
import tv.elvelin.smartguide.GuideEvent;

import unnamed.GuideEventListener;

public abstract class AbstractPageFragment
    extends    Fragment {

    /**
     * Set in onAttach and cleared in onDetach; null means events have nowhere to go.
     */
    private GuideEventListener host;

    public void dispatchEvent(final GuideEvent event) {
        if (host != null) {
            host.onGuideEvent(event);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The hosting activity receives the guide events of its pages.
        host = (GuideEventListener) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup      container,
                             final Bundle         savedInstanceState) {

        // Inflated with a null parent; the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.sg_page, null);

        final View root = view.findViewById(R.id.sg_backLayout);
        root.setBackgroundResource(getBackgroundId());

        final ImageView image = (ImageView) view.findViewById(R.id.sg_image);
        image.setImageResource(getImageId());

        fillText((TextView) view.findViewById(R.id.sg_pageText));

        // -1 means the page has no extra content.
        final int layout = getContentLayoutId();
        if (layout != -1) {
            ((FrameLayout) view.findViewById(R.id.sg_layout)).addView(inflater.inflate(layout, null));
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        host = null;
    }

    protected abstract int getBackgroundId();

    /**
     * Receives the page's text view, so a subclass can set plain or formatted text itself rather
     * than returning a resource id.
     */
    protected abstract void fillText(final TextView text);

    protected abstract int getImageId();

    /**
     * Any value other than -1 is treated as a layout resource and inflated into the sg_layout
     * frame below the text.
     */
    protected abstract int getContentLayoutId();

}
