/*
 * Runs as a started background service that asks the system location manager for position updates
 * from both the network and GPS providers as soon as it is created. Each fix reaches one of two
 * inner listeners, which broadcasts the latitude and longitude to this app's own package under the
 * action "send.location.update". Both listeners are removed again in onDestroy. A provider that is
 * missing or refused by permission is logged and skipped, so the service still runs with whichever
 * provider did register.
 */
package com.talrinor.vpp.sofiametro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service {
    private static final String TAG = "VPPLOCATION";
    private LocationManager mLocationManager = null;
    /**
     * Minimum time between updates passed to requestLocationUpdates, in milliseconds, so at most
     * one fix per second per provider.
     */
    private static final int LOCATION_INTERVAL = 1000;
    /**
     * Minimum movement in metres before a new fix is delivered.
     */
    private static final float LOCATION_DISTANCE = 10;

    /**
     * Index 0 serves GPS and index 1 serves the network provider, and onCreate pairs them by these
     * positions, so the order must stay in step with those calls.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Service Created ");
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        try {
            // Each provider is registered in its own try block so that a failure for the network
            // provider does not stop the GPS registration below.
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[1]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and registers the listeners again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service onDestroy");
        // The manager is null only if onCreate never set it; any failure while removing a listener
        // is logged so the remaining listener is still removed.
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;

        public LocationListener(String provider) {
            Log.d(TAG, "LocationListener " + provider);
            // Starts as an empty Location tagged with the provider name and is overwritten with
            // each fix that arrives.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged: " + location);


            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Intent intent = new Intent();
            intent.setAction("send.location.update");
            // Setting the package limits delivery of the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            // Receivers read the coordinates as doubles under the keys "lat" and "long".
            intent.putExtra("lat", latitude);
            intent.putExtra("long", longitude);
            sendBroadcast(intent);
            Log.d(TAG, "intent sent: " + location);

            // The fix is copied into this listener's own Location after the broadcast has gone
            // out.
            mLastLocation.set(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged: " + provider);
        }
    }
}
