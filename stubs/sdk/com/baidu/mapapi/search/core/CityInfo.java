package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK's city in which a keyword was found. */
public class CityInfo {
    public String city;
}
