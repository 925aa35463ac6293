package unnamed;

/**
 * State of a cloud listing request; the name is stored in the requests table and sent in messages.
 */
public enum RequestStatus {
    PENDING, PROCESSING, SUCCESS, SUCCESS_PAGE, FAIL, FAIL_PAGE, NOT_FOUND
}
