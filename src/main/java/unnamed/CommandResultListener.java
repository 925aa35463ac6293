/*
 * Callback that receives a finished command result of any parameter family.
 */
package unnamed;

public interface CommandResultListener {
    void onResult(CommandResult<?> result);
}
