/*
 * Runs process() for startAsync and passes the returned proxy URL, which may be null, to the
 * processor's listener.
 */
package unnamed;

/**
 * Simple Runnable wrapper that triggers {@link AbstractLinkProcessor#process()}.
 */
class LinkProcessTask implements Runnable {
    final AbstractLinkProcessor processor;

    LinkProcessTask(AbstractLinkProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        this.processor.notifyListener(this.processor.process());
    }
}
