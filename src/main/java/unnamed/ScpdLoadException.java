package unnamed;

/**
 * Thrown when an XML document (a description, an SCPD or any other XML the stack reads) cannot be
 * read or parsed.
 */
public class ScpdLoadException extends Exception {

    public ScpdLoadException(String message) {
        super(message);
    }

    public ScpdLoadException(Throwable cause) {
        super(cause);
    }
}
