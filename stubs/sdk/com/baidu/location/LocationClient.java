package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client. There is no positioning service: on start() it
 * reports, on the main thread, the location set in the system property {@code baidu.location}
 * ("lat,lng" or "lat,lng,radius", bd09ll), by default the city centre the app's map starts on, and
 * again every scan span (when it is 1000 ms or more) until stop().
 */
public class LocationClient {
    public static final String LOCATION_PROPERTY = "baidu.location";
    private static final String DEFAULT_LOCATION = "31.688525,118.51588,30";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored here; Baidu's client uses it to bind to its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readLocation() {
        String value = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        try {
            String[] parts = value.split(",");
            float radius = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0;
            return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), radius);
        } catch (RuntimeException e) {
            Log.w("LocationClient", "bad " + LOCATION_PROPERTY + " setting: " + value);
            String[] parts = DEFAULT_LOCATION.split(",");
            return new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Float.parseFloat(parts[2]));
        }
    }
}
