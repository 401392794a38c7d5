package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's indoor POI result (the code asks for none). */
public class PoiIndoorResult extends SearchResult {
}
