/*
 * Click handler that swaps the propose screen's content container for a new AccountFragment.
 */
package unnamed;

import tv.elvelin.R;
import android.view.View;

import tv.elvelin.tester.AccountFragment;
import tv.elvelin.tester.ProposeFragment;

public class OpenAccountListener implements View.OnClickListener {
    final ProposeFragment fragment;

    public OpenAccountListener(ProposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Adding the transaction to the back stack lets Back return to the propose screen.
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                              .replace(R.id.content, new AccountFragment())
                              .addToBackStack(null).commit();
    }
}
