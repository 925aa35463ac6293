package unnamed;

import java.io.Serializable;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {

    private final transient Cookie cookie;
    private transient BasicClientCookie clientCookie;


    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Returns clientCookie when it is set, otherwise the cookie given to the constructor.
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

}
