package unnamed;

/**
 * This class looks for error messages from the device and notifies
 * interested listener.
 */
public class ErrorStatusHandler implements MessageHandler {

    /**
     * Guards the listener reference, which reset(true) clears while messages may still be
     * arriving.
     */
    private final Object lock = new Object();

    private StatusListener listener;
    private StatusCode status;

    public ErrorStatusHandler(StatusListener listener) {
        this.listener = listener;
        this.status = StatusCode.OK;
    }

    /**
     * The new status is stored only if a listener received it. With no listener the old status
     * stays.
     */
    private void setStatus(StatusCode st) {
        if (notifyListener(st)) {
            status = st;
        }
    }

    private boolean notifyListener(StatusCode st) {
        synchronized (lock) {
            boolean result = false;
            if (listener != null) {
                listener.onStatus(st);
                result = true;
            }
            return result;
        }
    }

    private StatusCode parseStatus(CloudListing ls) {
        Integer code = ls.get("value", StatusCode.ERROR_SMART_APP_UNKNOWN.getCode() - 100);
        // The device value is offset by 100 to get a StatusCode code, so a value of 5 looks up
        // code 105. A missing value uses ERROR_SMART_APP_UNKNOWN's code less the offset.
        return StatusCode.fromCode(code + 100);
    }

    @Override
    public void onMessage(CloudListing message) {
        StatusCode code = parseStatus(message);
        // Only a change of status is forwarded, so repeated identical errors are reported once.
        if (!status.equals(code)) {
            setStatus(code);
        }
    }

    /**
     * Clearing the status makes the next error be reported even if it matches the last one. full
     * also detaches the listener.
     */
    public void reset(boolean full) {
        status = StatusCode.OK;
        synchronized (lock) {
            if (full) {
                listener = null;
            }
        }
    }

    @Override
    public boolean accepts(CloudListing message) {
        return message.has("action") && "ERROR".equalsIgnoreCase(message.get("action", ""));
    }
}
