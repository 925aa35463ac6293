/*
 * Callback that receives a PlayerCommand as a response.
 */
package unnamed;

public interface ResponseCallback {
    void onResponse(PlayerCommand message);
}
