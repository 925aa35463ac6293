package unnamed;

/**
 * Receives the status of the request with the given id.
 */
public interface RequestStatusListener {
    void onStateChanged(long requestId, RequestStatus status);
}
