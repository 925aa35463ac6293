package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Cookie store kept in the "cookies" preferences, so cookies outlive the process: one entry per
 * cookie (name@domain@path = value, expiry millis or -1, each tab-separated).
 */
public class PersistentCookieStore extends BasicCookieStore {
    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (String key : preferences.getAll().keySet()) {
            String[] id = key.split("@", 3);
            String[] value = preferences.getString(key, "").split("\t", 2);
            if (id.length == 3 && value.length == 2) {
                BasicClientCookie cookie = new BasicClientCookie(id[0], value[1]);
                cookie.setDomain(id[1]);
                cookie.setPath(id[2]);
                cookie.setExpiryDate("-1".equals(value[0]) ? null : new Date(Long.parseLong(value[0])));
                super.addCookie(cookie);
            }
        }
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        super.addCookie(cookie);
        save();
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean cleared = super.clearExpired(date);
        save();
        return cleared;
    }

    @Override
    public synchronized void clear() {
        super.clear();
        save();
    }

    private void save() {
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Cookie cookie : getCookies()) {
            Date expiry = cookie.getExpiryDate();
            editor.putString(cookie.getName() + "@" + cookie.getDomain() + "@" + cookie.getPath(),
                    (expiry == null ? -1 : expiry.getTime()) + "\t" + cookie.getValue());
        }
        editor.apply();
    }
}
