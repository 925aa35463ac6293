/*
 * Screen shown after a successful account registration. It reads a value from TesterPreferences
 * when created and shows a sign button whose listener is built from this fragment; that listener
 * can read the value through getToken.
 */
package tv.elvelin.tester;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.elvelin.R;

import unnamed.PrefsRegistry;
import unnamed.SignClickListener;
import unnamed.TesterPreferences;

public class SignFragment
    extends Fragment {

    /**
     * Read once in onCreate from the group setting in TesterPreferences; it is not refreshed if
     * the setting changes later.
     */
    private String token;

    public static String getToken(final SignFragment fragment) {
        return fragment.token;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is non-null here because onCreate follows onAttach.
        final PrefsRegistry registry = PrefsRegistry.getInstance(getActivity());

        final TesterPreferences preferences = registry.get(TesterPreferences.class);

        token = preferences.getGoogleGroup();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup      container,
                             final Bundle         bundle) {

        final View view = inflater.inflate(R.layout.fragment_sign, null);

        view.findViewById(R.id.sign).setOnClickListener(new SignClickListener(this));

        return view;
    }

}
