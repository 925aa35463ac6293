/*
 * Posted to the drawer's handler when opening the stream is refused. It asks the drawer's
 * listener, if set, to show an authorization dialog.
 */
package unnamed;

class FrameReadyNotifier implements Runnable {

    final MjpegDrawer owner;

    FrameReadyNotifier(final MjpegDrawer owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.showAuthorizationDialog();
        }
    }
}
