/*
 * Callbacks reporting either the chosen engine's BundleCommand or a cancelled engine update.
 */
package unnamed;

public interface EngineUpdateCallbacks {
    void onEngineChosen(BundleCommand command);

    void onCancelled();
}
