// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which is not
// served. It hands on to Android's own LocationManager: the last known fix of the GPS or network
// provider, then every update, reaches the registered listener as a BDLocation; where the option
// asks for "bd09ll", the device's WGS-84 fix is converted to BD-09 first (geo.ChinaCoordinates).
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import geo.ChinaCoordinates;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            deliver(last);
        }
        if (option.scanSpan > 0) {
            locationManager.requestLocationUpdates(provider, option.scanSpan, 0f, androidListener, Looper.getMainLooper());
        }
    }

    public void stop() {
        locationManager.removeUpdates(androidListener);
    }

    private void deliver(Location location) {
        if ("bd09ll".equals(option.coorType)) {
            double[] bd09 = ChinaCoordinates.wgs84ToBd09(location.getLatitude(), location.getLongitude());
            location = new Location(location);
            location.setLatitude(bd09[0]);
            location.setLongitude(bd09[1]);
        }
        BDLocation bdLocation = new BDLocation(location);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
