// Stand-in for the Tencent location SDK: a location with the Geocoder's province, city and district.
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

public class TencentLocation {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_UNKNOWN = 404;
    private final Location location;
    private final Address address;

    TencentLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getProvince() {
        return address.getAdminArea();
    }

    public String getCity() {
        return address.getLocality();
    }

    public String getDistrict() {
        // The district comes from the Android Geocoder's address, sub-locality first, whereas the
        // Tencent SDK uses its own address data.
        return address.getSubLocality() != null ? address.getSubLocality() : address.getSubAdminArea();
    }
}
