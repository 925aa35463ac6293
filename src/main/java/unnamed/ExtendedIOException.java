/*
 * An IOException that can carry a SourceLocation and an optional cause. getMessage() appends
 * subclass details and the location to the base message.
 */
package unnamed;

import java.io.IOException;

public class ExtendedIOException extends IOException {

    /**
     * May be null, in which case getMessage() leaves out the " at" part.
     */
    protected SourceLocation location; 

    protected ExtendedIOException(String msg, SourceLocation loc) {
        this(msg, loc, null);
    }
    
    /**
     * initCause is called only for a non-null cause, so a cause can still be set later when none
     * was passed.
     */
    protected ExtendedIOException(String msg, SourceLocation loc, Throwable rootCause) {
        super(msg);
        if (rootCause != null) {
            initCause(rootCause);
        }
        location = loc;
    }

    public SourceLocation getLocation() {
        return location;
    }

    /**
     * Returns null here; subclasses can override it to add text right after the message.
     */
    protected String getDetails() {
        return null;
    }

    /**
     * Example: message "Bad input", no details and a location whose toString() is L gives "Bad
     * input\n at L". A null message becomes "N/A". With no location and no details, the message
     * comes back unchanged.
     */
    @Override
    public String getMessage() {
        String msg = super.getMessage();

        if (msg == null) {
            msg = "N/A";
        }
        SourceLocation loc = getLocation();
        String details = getDetails();
        
        if (loc != null || details != null) {
            StringBuilder builder = new StringBuilder(100);
            builder.append(msg);
            if (details != null) {
                builder.append(details);
            }
            if (loc != null) {
                builder.append('\n');
                builder.append(" at ");
                builder.append(loc.toString());
            }
            msg = builder.toString();
        }
        return msg;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + ": " + getMessage();
    }
    
}
