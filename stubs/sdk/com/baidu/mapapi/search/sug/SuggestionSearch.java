package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu suggestion search. The code creates it and sets its listener but sends
 * no request, so it has nothing to answer.
 */
public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
