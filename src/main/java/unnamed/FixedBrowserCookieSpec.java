package unnamed;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.HttpParams;

/**
 * The "fixed_browser_compatibility" cookie policy: browser-compatible parsing, but a cookie whose
 * attributes fail validation (such as a domain that does not match the host) is kept, as browsers
 * do, instead of failing the response.
 */
public class FixedBrowserCookieSpec implements CookieSpecFactory {
    @Override
    public CookieSpec newInstance(HttpParams params) {
        return new BrowserCompatSpec() {
            @Override
            public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
                try {
                    super.validate(cookie, origin);
                } catch (MalformedCookieException e) {
                    AppLog.logDebug("FixedBrowserCookieSpec", e.getMessage());
                }
            }
        };
    }
}
