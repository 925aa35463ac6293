/*
 * Last guide page: shows the finish text and stbtv image and inflates sg_finish, whose continue
 * button is wired to a FinishClickListener created with this fragment.
 */
package tv.elvelin.smartguide.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.elvelin.R;

import unnamed.FinishClickListener;

public class FinishPageFragment
    extends    AbstractPageFragment {

    /**
     * Created once per fragment instance and reused each time the view is recreated.
     */
    private final View.OnClickListener continueListener = new FinishClickListener(this);

    @Override
    protected int getBackgroundId() {
        return R.drawable.bg_page_finish;
    }

    @Override
    protected void fillText(final TextView text) {
        text.setText(R.string.sg_finish_page_text);
    }

    @Override
    protected int getImageId() {
        return R.drawable.ic_stbtv;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sg_finish;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the base onCreateView has inflated sg_finish into the page, so sg_continue
        // exists here.
        view.findViewById(R.id.sg_continue).setOnClickListener(continueListener);
    }

}
