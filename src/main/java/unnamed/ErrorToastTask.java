package unnamed;

/**
 * Shows the owner's Google Drive verification toast; DirectLinkRequest posts it to the main looper.
 */
class ErrorToastTask implements Runnable {
    final DirectLinkRequest owner;

    ErrorToastTask(DirectLinkRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showErrorToast();
    }
}
