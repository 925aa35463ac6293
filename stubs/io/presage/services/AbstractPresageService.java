// Stand-in for the Ogury/Presage ad SDK's service (not served). c() is the SDK's own (obfuscated)
// name for stopping it, which the app calls once "no ads" is bought.
package io.presage.services;

public abstract class AbstractPresageService {
    private boolean stopped;

    public void c() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
