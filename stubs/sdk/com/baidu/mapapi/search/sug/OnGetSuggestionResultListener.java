package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu suggestion search callback. */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
