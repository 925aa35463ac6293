/*
 * Persists a single location as latitude and longitude, and each save overwrites the previous one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class LocationPreferences extends PreferencesBase {

    LocationPreferences(Context context) {
        super(context.getApplicationContext(), "location_preferences", Context.MODE_MULTI_PROCESS);
    }

    public void saveLocation(Location location) {
        SharedPreferences.Editor editor = edit();
        // SharedPreferences has no double type, so each coordinate is stored as its raw IEEE 754
        // bits, which keeps full precision.
        editor.putLong("longitude", Double.doubleToLongBits(location.getLongitude()));
        editor.putLong("latitude", Double.doubleToLongBits(location.getLatitude()));
        editor.commit();
    }

    public Location getLocation() {
        Location location = new Location("location_preferences");
        // Missing keys read as 0 bits, which is 0.0, so an unsaved location comes back at latitude
        // 0 and longitude 0.
        location.setLatitude(Double.longBitsToDouble(getPreferences().getLong("latitude", 0)));
        location.setLongitude(Double.longBitsToDouble(getPreferences().getLong("longitude", 0)));
        return location;
    }
}
