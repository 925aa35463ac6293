/*
 * Click handler on the controller-selection page: any click dispatches a DLNA_SELECT guide event
 * through the fragment, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import tv.elvelin.smartguide.GuideEvent;
import tv.elvelin.smartguide.page.SelectControllerFragment;

public class ManualClickListener implements View.OnClickListener {

  final SelectControllerFragment fragment;

  public ManualClickListener(SelectControllerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.dispatchEvent(new GuideEvent(GuideEvent.EventType.DLNA_SELECT));
  }
}
