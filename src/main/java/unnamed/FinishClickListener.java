/*
 * Click handler for the finish page: any click sends a CLOSE guide event through the fragment's
 * dispatchEvent, whatever view was clicked.
 */
package unnamed;

import android.view.View;

import tv.elvelin.smartguide.GuideEvent;
import tv.elvelin.smartguide.page.FinishPageFragment;

public class FinishClickListener implements View.OnClickListener {

  final FinishPageFragment fragment;

  public FinishClickListener(FinishPageFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    fragment.dispatchEvent(new GuideEvent(GuideEvent.EventType.CLOSE));
  }
}
