/*
 * Makes an HTTP client cookie serializable by writing its fields by hand. After deserialization,
 * getCookie returns the rebuilt BasicClientCookie, because the original cookie field is transient
 * and stays null.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {

    private final transient Cookie cookie;
    private transient BasicClientCookie clientCookie;


    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        // Prefers the rebuilt cookie, which exists only on deserialized instances; newly
        // constructed instances return the wrapped cookie.
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * Both fields are transient: the cookie's own fields are written, and reading them back builds
     * clientCookie.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Cookie source = getCookie();
        // The order name, value, comment, domain, expiry, path, version, secure must match
        // readObject exactly, because the stream carries no field names.
        out.writeObject(source.getName());
        out.writeObject(source.getValue());
        out.writeObject(source.getComment());
        out.writeObject(source.getDomain());
        out.writeObject(source.getExpiryDate());
        out.writeObject(source.getPath());
        out.writeInt(source.getVersion());
        out.writeBoolean(source.isSecure());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Java evaluates arguments left to right, so the first object read becomes the name and
        // the second the value.
        clientCookie = new BasicClientCookie((String) in.readObject(), (String) in.readObject());
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setExpiryDate((Date) in.readObject());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
    }

}
