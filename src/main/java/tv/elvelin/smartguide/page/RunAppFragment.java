/*
 * Guide page that displays a read-only on/off indicator. Updates come through onPlayerStateChanged
 * and are stored in an atomic flag, so a state that arrives before the view exists is still
 * applied in onViewCreated. setMenuVisibility sends a guide event asking the hosting activity to
 * add this fragment as a state listener when the page becomes visible, or to remove it when the
 * page is hidden.
 */
package tv.elvelin.smartguide.page;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.R;
import tv.elvelin.smartguide.GuideEvent;
import tv.elvelin.smartguide.GuideEvent.EventType;
import tv.elvelin.views.TwoStateLayout;

import unnamed.PlayerRunningListener;

/**
 * Guide page showing whether registration succeeded. The state arrives through PlayerRunningListener
 * callbacks, not from the user.
 */
public class RunAppFragment
    extends    AbstractPageFragment
    implements PlayerRunningListener {

    /**
     * Last reported state, kept apart from the view so it survives view recreation and calls made
     * while no view exists.
     */
    private final AtomicBoolean checkedState = new AtomicBoolean();

    /**
     * Null until onViewCreated; onPlayerStateChanged checks it before touching the view.
     */
    private TwoStateLayout layout;

    private void syncChecked() {
        // Copies the stored flag onto the layout; callers must ensure layout is non-null.
        layout.setChecked(checkedState.get());
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.bg_page_run_app;
    }

    @Override
    protected void fillText(final TextView text) {
        text.setText(Html.fromHtml(getString(R.string.sg_run_app_page_text)),
                     TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onPlayerStateChanged(final boolean checked) {
        checkedState.set(checked);

        if (layout != null) {
            syncChecked();
        }
    }

    @Override
    protected int getImageId() {
        return R.drawable.ic_stbtv;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sg_run_app;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned before syncChecked below, so a state stored earlier is shown at once.
        layout = (TwoStateLayout) view.findViewById(R.id.sg_runApp);

        layout.setOffLabel(R.string.sg_registration_error);
        layout.setOnLabel(R.string.sg_registration_success);
        layout.setButtonTextColor(android.R.color.black);
        layout.setButtonTextSize(R.dimen.sg_button_text_size);
        layout.setButtonBackground(R.drawable.selector_guide_checkable);
        // Shows the state only; the user cannot toggle it.
        layout.setEnabled(false);

        syncChecked();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Listen for state changes only while this page is the visible one.
        final GuideEvent event =
            new GuideEvent(visible ? EventType.ADD_STATE_LISTENER
                                   : EventType.REMOVE_STATE_LISTENER);

        // The page itself is sent as the listener, since it implements PlayerRunningListener and
        // can receive onPlayerStateChanged directly.
        event.setParam("state_listener", this);

        // If this is called while the fragment is not attached, dispatchEvent drops the event and
        // the host's listeners are not changed.
        dispatchEvent(event);
    }

}
