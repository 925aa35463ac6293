/*
 * First screen of the tester flow. It shows an options list with header and footer views, a
 * TwoStateLayout toggle, and two buttons whose listeners are built from this fragment. The toggle
 * is exposed as a Checkable through the static getCheckable, so code holding the fragment can
 * reach it.
 */
package tv.elvelin.tester;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;

import tv.elvelin.R;
import tv.elvelin.views.TwoStateLayout;

import unnamed.OpenAccountListener;
import unnamed.OptionAdapter;
import unnamed.ProposeConfirmListener;

public class ProposeFragment
    extends    Fragment {

    /**
     * Set in setupLayout during onCreateView; null before the first view is created.
     */
    private Checkable checkable;

    /**
     * Returns null if called before onCreateView has run.
     */
    public static Checkable getCheckable(final ProposeFragment fragment) {
        return fragment.checkable;
    }

    private void setupLayout(final View view) {
        final TwoStateLayout layout = (TwoStateLayout) view.findViewById(R.id.proposeEnable);

        layout.setLabel(R.string.message_propose_enable_app);
        layout.setButtonTextColor(R.color.white);
        layout.setButtonBackground(R.drawable.selector_mybadges_checkable);
        layout.setButtonTextSize(R.dimen.text_gigantor);

        checkable = layout;
    }

    private void setupListeners(final View view) {
        view.findViewById(R.id.openAccount).setOnClickListener(new OpenAccountListener(this));
        view.findViewById(R.id.confirm).setOnClickListener(new ProposeConfirmListener(this));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup      container,
                             final Bundle         savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_propose, null);

        final ListView options = (ListView) view.findViewById(R.id.list);
        // Header and footer are added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        options.addHeaderView(inflater.inflate(R.layout.view_options_header, null));
        options.addFooterView(inflater.inflate(R.layout.view_options_footer, null));
        options.setAdapter(new OptionAdapter(getActivity()));

        // setupLayout runs before setupListeners, so checkable is already set when the listeners
        // are created.
        setupLayout(view);
        setupListeners(view);

        return view;
    }

}
