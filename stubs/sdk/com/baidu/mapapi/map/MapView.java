package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view: a plain FrameLayout without map tiles. It shows each
 * marker of its BaiduMap as an image view at the marker's place, the info window above its point
 * and the "my location" dot; a tap on a marker, a drag of a draggable marker (after a long press),
 * a pan and a long press on the map reach the listeners the code set on the BaiduMap.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final GestureDetector gestures;
    private boolean panning;
    private Marker dragging;
    private View infoWindowView;
    private ImageView locationView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!panning) {
                    panning = true;
                    map.panned(null, -1);
                }
                map.panned(map.fromScreen(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY), 0);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPressed(map.fromScreen(e.getX(), e.getY()));
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, unlike the SDK's MapView, whose onResume resumes drawing the map.
     */
    public void onResume() {
    }

    /**
     * Does nothing in this stub, unlike the SDK's MapView, whose onPause pauses drawing the map.
     */
    public void onPause() {
    }

    /**
     * Only drops the child views here; the SDK's MapView also releases its map resources.
     */
    public void onDestroy() {
        removeAllViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (panning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            panning = false;
            map.panned(null, 1);
        }
        return true;
    }

    void addMarkerView(final Marker marker) {
        ImageView view = new ImageView(getContext());
        if (marker.icon != null) {
            marker.icon.showIn(view);
        }
        view.setTag(marker);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.markerClicked(marker);
            }
        });
        if (marker.draggable) {
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragging = marker;
                    map.markerDragged(marker, -1);
                    return true;
                }
            });
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (dragging != marker) {
                        return false;
                    }
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_MOVE) {
                        // the marker's foot follows the finger
                        marker.position = map.fromScreen(v.getLeft() + event.getX(), v.getTop() + event.getY());
                        requestLayout();
                        map.markerDragged(marker, 0);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        dragging = null;
                        map.markerDragged(marker, 1);
                    }
                    return true;
                }
            });
        }
        // markers stay below the location dot and the info window, in the order of their zIndex
        int index = 0;
        while (index < getChildCount() && getChildAt(index).getTag() instanceof Marker
                && ((Marker) getChildAt(index).getTag()).zIndex <= marker.zIndex) {
            index++;
        }
        addView(view, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void showInfoWindowView(final InfoWindow window) {
        if (infoWindowView != null) {
            removeView(infoWindowView);
        }
        ImageView view = new ImageView(getContext());
        window.bitmap.showIn(view);
        view.setTag(window);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick();
                }
            }
        });
        infoWindowView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Removes the marker and info window views, keeping the location dot. */
    void clearOverlayViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != locationView) {
                removeViewAt(i);
            }
        }
        infoWindowView = null;
    }

    void showLocation(boolean enabled, MyLocationConfiguration configuration, MyLocationData data) {
        if (!enabled || data == null) {
            if (locationView != null) {
                removeView(locationView);
                locationView = null;
            }
            return;
        }
        if (locationView == null) {
            locationView = new ImageView(getContext());
            if (configuration != null && configuration.customMarker != null) {
                configuration.customMarker.showIn(locationView);
            } else {
                int size = (int) (14 * getResources().getDisplayMetrics().density);
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.rgb(0x1e, 0x88, 0xe5));
                dot.setStroke(size / 5, Color.WHITE);
                dot.setSize(size, size);
                locationView.setImageDrawable(dot);
            }
            addView(locationView, infoWindowView == null ? getChildCount() : indexOfChild(infoWindowView),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        locationView.setTag(new LatLng(data.latitude, data.longitude));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float[] p;
            int x;
            int y;
            if (tag instanceof Marker) {
                p = map.toScreen(((Marker) tag).position);
                x = (int) p[0] - w / 2;
                y = (int) p[1] - h;
            } else if (tag instanceof InfoWindow) {
                p = map.toScreen(((InfoWindow) tag).position);
                x = (int) p[0] - w / 2;
                y = (int) p[1] + ((InfoWindow) tag).yOffset - h;
            } else if (tag instanceof LatLng) {
                p = map.toScreen((LatLng) tag);
                x = (int) p[0] - w / 2;
                y = (int) p[1] - h / 2;
            } else {
                continue;
            }
            child.layout(x, y, x + w, y + h);
        }
    }
}
