// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), built from an
// Android Location. The stand-in does no reverse geocoding, so the address parts are null, and it
// never reports a mocked fix (no real location behind it, mock strategy 0).
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location location;

    public BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public BDLocation getReallLocation() {
        return null;
    }

    public int getMockGpsStrategy() {
        return 0;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getTown() {
        return null;
    }
}
