// Stand-in for the Ogury/Presage ad SDK's ad callback (not served), under the name the app calls it.
package unnamed;

public interface PresageListener {
    void onAdReceived();

    void onAdNotFound();

    void onAdClosed();
}
