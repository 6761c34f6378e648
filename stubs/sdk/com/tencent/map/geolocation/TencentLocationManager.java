// Stand-in for the Tencent location SDK: the last known location from LocationManager, named by Geocoder.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

public class TencentLocationManager {
    public static final int COORDINATE_TYPE_GCJ02 = 1;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /**
     * The type is ignored, so coordinates are not turned into GCJ-02 as the SDK does.
     */
    public void setCoordinateType(int type) {
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        // This answers once on the main looper, not repeatedly at the request's interval as the
        // SDK does. Posting with the listener as the token lets removeUpdates drop the pending
        // answer.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                Location last = lastKnown();
                if (last == null) {
                    listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location");
                    return;
                }
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        listener.onLocationChanged(new TencentLocation(last, list.get(0)), TencentLocation.ERROR_OK, "");
                        return;
                    }
                } catch (Exception e) {
                    android.util.Log.w("TencentLocation", e);
                }
                listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "no address");
            }
        }, listener, SystemClock.uptimeMillis());
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                android.util.Log.w("TencentLocation", e);
            }
        }
        return best;
    }
}
