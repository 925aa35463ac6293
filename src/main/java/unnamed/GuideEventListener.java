/*
 * Receives each GuideEvent through a single callback method.
 */
package unnamed;

import tv.elvelin.smartguide.GuideEvent;

public interface GuideEventListener {
    void onGuideEvent(GuideEvent event);
}
