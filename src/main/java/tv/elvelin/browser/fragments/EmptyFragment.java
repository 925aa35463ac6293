/*
 * Shows only a large text view reading "Unsupported now" in place of real content; it holds no
 * state.
 */
package tv.elvelin.browser.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EmptyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setTextSize(30f);
		view.setText("Unsupported now");
		return view;
	}

}
