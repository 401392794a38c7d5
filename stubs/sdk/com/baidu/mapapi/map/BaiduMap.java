package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's map controller. No map tiles are drawn: it keeps the map status,
 * markers, info window and location data the code gives it, lets its MapView show the markers at
 * their places (Web Mercator), and calls the listeners the code registers when the status changes,
 * a marker is tapped or dragged, or the map is long-pressed.
 */
public class BaiduMap {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;

    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMapLongClickListener mapLongClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** The change is applied when the (instant) animation runs, in the order the calls were made. */
    public void animateMapStatus(final MapStatusUpdate update) {
        // Unlike the Baidu SDK, which moves the map gradually, this posts a single jump to the new
        // status for the next main-thread turn, and the start, change and finish callbacks then
        // all fire back to back.
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeStatus(update);
            }
        });
    }

    private void changeStatus(MapStatusUpdate update) {
        mapStatus = update.apply(this, mapStatus);
        mapView.requestLayout();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(mapStatus);
            statusChangeListener.onMapStatusChange(mapStatus);
            statusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        mapView.showLocation(myLocationEnabled, myLocationConfiguration, myLocationData);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.showLocation(myLocationEnabled, myLocationConfiguration, myLocationData);
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.showLocation(myLocationEnabled, myLocationConfiguration, myLocationData);
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        mapView.addMarkerView(marker);
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        mapView.clearOverlayViews();
    }

    public void showInfoWindow(InfoWindow window) {
        mapView.showInfoWindowView(window);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    // ---- called by MapView on touch ----

    void markerClicked(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    void markerDragged(Marker marker, int phase) {
        if (markerDragListener == null) {
            return;
        }
        if (phase < 0) {
            markerDragListener.onMarkerDragStart(marker);
        } else if (phase == 0) {
            markerDragListener.onMarkerDrag(marker);
        } else {
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    void longPressed(LatLng point) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(point);
        }
    }

    /** A pan by the user: phase -1 starts, 0 moves, 1 ends it. */
    void panned(LatLng target, int phase) {
        if (target != null) {
            mapStatus = new MapStatus(target, mapStatus.zoom);
            mapView.requestLayout();
        }
        if (statusChangeListener == null) {
            return;
        }
        if (phase < 0) {
            statusChangeListener.onMapStatusChangeStart(mapStatus);
        } else if (phase == 0) {
            statusChangeListener.onMapStatusChange(mapStatus);
        } else {
            statusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    // ---- Web Mercator projection, in pixels of the view ----

    private double worldSize(float zoom) {
        return 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double[] toWorld(LatLng point, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        return new double[]{(point.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    float[] toScreen(LatLng point) {
        double size = worldSize(mapStatus.zoom);
        double[] p = toWorld(point, size);
        double[] c = toWorld(mapStatus.target, size);
        return new float[]{(float) (p[0] - c[0] + mapView.getWidth() / 2.0),
                (float) (p[1] - c[1] + mapView.getHeight() / 2.0)};
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize(mapStatus.zoom);
        double[] c = toWorld(mapStatus.target, size);
        double wx = c[0] + x - mapView.getWidth() / 2.0;
        double wy = c[1] + y - mapView.getHeight() / 2.0;
        double n = Math.PI - 2 * Math.PI * wy / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / size * 360 - 180);
    }

    /** The largest zoom at which the box fills at most 80% of the view; the current one if the view has no size yet. */
    float zoomToFit(LatLngBounds bounds, float current) {
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return current;
        }
        double[] ne = toWorld(bounds.northeast, worldSize(0));
        double[] sw = toWorld(bounds.southwest, worldSize(0));
        double dx = Math.abs(ne[0] - sw[0]);
        double dy = Math.abs(ne[1] - sw[1]);
        double zx = dx == 0 ? MAX_ZOOM : Math.log(mapView.getWidth() * 0.8 / dx) / Math.log(2);
        double zy = dy == 0 ? MAX_ZOOM : Math.log(mapView.getHeight() * 0.8 / dy) / Math.log(2);
        return (float) Math.floor(Math.min(zx, zy));
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }
}
