/*
 * Reads the device's last known location at construction, preferring the network provider and
 * querying GPS only when the network gave no fix. It registers itself for updates from each
 * provider it queries. Latitude and longitude are cached in fields and refreshed from the stored
 * Location when they are read, and canGetLocation reports whether either provider was enabled.
 * stopUsingGPS unregisters the listener, and showSettingsAlert offers a shortcut to the system
 * location settings.
 */
package com.lorvera.sdk.utilities;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class LorveraGPSTracker extends Service implements LocationListener{
    private final Context context;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean locationAvailable = false;
    Location location;
    double latitude;
    double longitude;
    /**
     * Updates are requested no more often than every 60000 ms (1000 * 60 * 1) and only after at
     * least 100 m of movement.
     */
    private static final long minDistanceMeters = 100;
    private static final long minTimeMillis = 1000 * 60 * 1;

    protected LocationManager locationManager;

    public LorveraGPSTracker(Context context){
        this.context = context;
        getLocation();
    }

    /**
     * Any failure, such as a SecurityException when location permission is missing, is printed and
     * leaves the previous location, which may be null. locationAvailable is only ever set to true,
     * so once set it stays true across later calls.
     */
    public Location getLocation() {

        try {
            locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(gpsEnabled || networkEnabled) {
                this.locationAvailable = true;

                if(networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeMillis, minDistanceMeters, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                // GPS is queried only when the network step left location null, so a network fix
                // takes precedence, including one from an earlier call.
                if (gpsEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMillis, minDistanceMeters, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return location;
    }

    public void stopUsingGPS(){
        if(locationManager != null){
            locationManager.removeUpdates(LorveraGPSTracker.this);
        }
    }

    /**
     * Returns 0.0 until a location has been obtained, since the double field starts at zero; after
     * that it reads from the stored Location.
     */
    public double getLatitude(){
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public double getLongitude(){
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    public boolean canGetLocation() {
        return this.locationAvailable;
    }

    /**
     * Needs a context that can show dialogs, such as an Activity. The Settings button opens the
     * system location settings screen.
     */
    public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle("GPS is settings");

        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Returning null means the service cannot be bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
