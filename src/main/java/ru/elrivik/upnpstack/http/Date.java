package ru.elrivik.upnpstack.http;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date in the HTTP (RFC 1123) form, e.g. "Thu, 01 Jan 1970 00:00:00 GMT".
 */
public class Date {

    private final Calendar cal;

    public Date(Calendar cal) {
        this.cal = cal;
    }

    public String getDateString() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(cal.getTime());
    }
}
