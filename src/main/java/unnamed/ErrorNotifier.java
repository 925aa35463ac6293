/*
 * Posted to the drawer's handler to report a stream failure to the drawer's listener, if one is
 * set.
 */
package unnamed;

class ErrorNotifier implements Runnable {

    final MjpegDrawer owner;

    ErrorNotifier(final MjpegDrawer owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onStreamError();
        }
    }
}
