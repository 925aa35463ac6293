/*
 * Turns the device's location into location params for requests, geocoding at most until a full
 * address is cached. getAddress geocodes only while the cached address lacks a country or a city.
 * resolveLocation prefers the last known network-provider fix and stores it in
 * LocationPreferences, or falls back to the stored fix when there is none.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import tv.elvelin.ElveLinApplication;

public class AddressLocator {

    private final LocationPreferences repository;
    private final LocationManager locationManager;
    /**
     * Starts empty, so the first getAddress call always tries to geocode.
     */
    private AddressInfo cachedAddress;

    public AddressLocator() {
        Context context = ElveLinApplication.getInstance();
        repository = PrefsRegistry.getInstance(context).get(LocationPreferences.class);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        cachedAddress = new AddressInfo();
    }

    private boolean isValidLocation(Location location) {
        // A fix with a latitude or longitude of exactly zero counts as absent, so a point on the
        // equator is rejected too.
        return location != null && location.getLongitude() != 0 && location.getLatitude() != 0;
    }

    private boolean hasAddress(AddressInfo address) {
        return !TextUtils.isEmpty(address.getCountry()) && !TextUtils.isEmpty(address.getCity());
    }

    private Location resolveLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (isValidLocation(location)) {
            // A valid fix is saved so later calls with no network fix can reuse it.
            repository.saveLocation(location);
        } else {
            location = repository.getLocation();
        }
        return location;
    }

    public SettingsSource getAddress() {
        if (!hasAddress(cachedAddress)) {
            Location location = resolveLocation();
            if (isValidLocation(location)) {
                // A failed geocode returns an empty AddressInfo, which leaves hasAddress false, so
                // the next call tries again.
                cachedAddress = GoogleGeocoder.geocode(location);
            }
        }
        // Params are built even when the address is still empty.
        return AdsUtils.buildLocationParams(cachedAddress);
    }
}
