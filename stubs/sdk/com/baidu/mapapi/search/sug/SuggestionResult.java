package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu suggestion search result (the code makes no suggestion request). */
public class SuggestionResult extends SearchResult {
}
