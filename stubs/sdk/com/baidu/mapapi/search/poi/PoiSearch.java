package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu POI search. The search service is not rebuilt: a nearby search looks
 * through the places given with {@link #setPlaces} (none unless a test or the start gives some)
 * for those whose name holds the keyword within the radius, nearest first, ten a page, and
 * answers on the main thread through the listener; with no match the result is RESULT_NOT_FOUND.
 */
public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private static final List<PoiInfo> places = new ArrayList<PoiInfo>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    /** The places nearby searches look through; replaces any given before. */
    public static synchronized void setPlaces(List<PoiInfo> newPlaces) {
        places.clear();
        places.addAll(newPlaces);
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final LatLng centre = option.location;
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        synchronized (PoiSearch.class) {
            for (PoiInfo poi : places) {
                if (poi.name != null && option.keyword != null && poi.name.contains(option.keyword)
                        && poi.location != null && centre != null
                        && distance(centre, poi.location) <= option.radius) {
                    found.add(poi);
                }
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(centre, a.location), distance(centre, b.location));
            }
        });
        int from = Math.min(found.size(), option.pageNum * PAGE_CAPACITY);
        int to = Math.min(found.size(), from + PAGE_CAPACITY);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        // Always true here, since nothing is sent; the SDK reports whether the request went out.
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
