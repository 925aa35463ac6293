/*
 * Receives the outcome of one ad load for a given type: a result object on success, or a failure.
 */
package unnamed;

public interface AdsListener {

    public void onAdLoaded(AdsType adsType, Object result);

    public void onAdFailed(AdsType adsType);

}
