package unnamed;

import android.view.View;

import tv.elvelin.smartguide.GuideEvent;
import tv.elvelin.smartguide.page.SelectControllerFragment;

/**
 * On any click, sends ELVELIN_PLAYER_SELECT through the fragment; the clicked view is not used.
 */
public class ScanClickListener implements View.OnClickListener {

  final SelectControllerFragment fragment;

  public ScanClickListener(SelectControllerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.dispatchEvent(new GuideEvent(GuideEvent.EventType.ELVELIN_PLAYER_SELECT));
  }
}
