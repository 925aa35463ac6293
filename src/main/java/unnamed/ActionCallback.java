/*
 * Callback contract: receives a CloudRequest together with the ResourceCallback that handles it.
 */
package unnamed;

public interface ActionCallback {

    void onAction(CloudRequest request, ResourceCallback callback);

}
