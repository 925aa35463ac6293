package unnamed;

/**
 * Thrown when a UPnP device or one of its services cannot be set up.
 */
public class ServiceException extends Exception {

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
