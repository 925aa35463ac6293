/*
 * Reverse-geocodes coordinates into an AddressInfo with one HTTP GET to the URL in the
 * geocoding_url string resource. It takes the first result whose types include street_address or
 * route, and copies the long_name of its country and locality components. Any failure is logged at
 * debug level, and the result may come back empty or partly filled, but never null. Each call
 * creates its own DefaultHttpClient and shuts it down in finally.
 */
package unnamed;

import android.location.Location;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;

public final class GoogleGeocoder {

    private static final DecimalFormat coordinateFormat;

    static {
        DecimalFormatSymbols geocodingSymbols = new DecimalFormatSymbols();
        geocodingSymbols.setDecimalSeparator('.');
        // Coordinates always get six decimals and a dot separator whatever the locale, so 55.7558
        // becomes "55.755800" and -0.1276 becomes "-0.127600".
        coordinateFormat = new DecimalFormat("0.000000", geocodingSymbols);
    }

    public static AddressInfo geocode(double lat, double lon) {
        // The coordinates are passed in as already-formatted strings, so MessageFormat inserts
        // them as they are and adds no locale grouping or separators.
        String request = MessageFormat.format(ElveLinApplication.getInstance().getString(R.string.geocoding_url)
                + "?latlng={0},{1}&sensor=true&language=ru",
                coordinateFormat.format(lat), coordinateFormat.format(lon));
        AddressInfo address = new AddressInfo();
        DefaultHttpClient client = new DefaultHttpClient();
        InputStream content = null;
        try {
            content = client.execute(new HttpGet(request)).getEntity().getContent();
            for (Object json : CloudListing.parse(content).getArray("results", JsonArray.class)) {
                CloudListing result = new CloudListing(json);
                if (hasType(result, "street_address", "route")) {
                    fillAddress(address, result.getArray("address_components", JsonArray.class));
                    // Only the first matching result is used; if none matches, the address stays
                    // empty.
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.logDebug("GoogleGeocoding", e.getMessage());
        } finally {
            if (content != null) {
                try {
                    content.close();
                } catch (IOException ignored) {
                }
            }
            client.getConnectionManager().shutdown();
        }
        return address;
    }

    public static AddressInfo geocode(Location location) {
        return geocode(location.getLatitude(), location.getLongitude());
    }

    private static void fillAddress(AddressInfo address, JsonArray components) {
        for (Object result : components) {
            CloudListing component = new CloudListing(result);
            if (hasType(component, "country")) {
                // A component missing long_name sets an empty string, and a later matching
                // component overwrites an earlier one.
                address.setCountry(component.getString("long_name", ""));
            }

            if (hasType(component, "locality")) {
                address.setCity(component.getString("long_name", ""));
            }
        }
    }

    /**
     * True when any of the component's types equals any requested type; a component with no types
     * always gives false.
     */
    private static boolean hasType(CloudListing component, String... types) {
        for (String actualType : component.getStrings("types")) {
            for (String requiredType : types) {
                if (requiredType.equals(actualType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
