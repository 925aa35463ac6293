/*
 * Receives the map of ad types to loaded results once ad loading finishes or times out.
 */
package unnamed;

import java.util.Map;

public interface AdsReadyCallback {
    void onAdsReady(Map<AdsType, Object> map);
}
