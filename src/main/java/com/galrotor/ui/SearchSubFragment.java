/*
 * Shows a search screen over its host that keeps a keyword history for each category in the
 * "MEMBER" SharedPreferences and returns the chosen keyword to a callback. The "index" argument
 * picks which of three history keys is read and written. A keyword comes either from the
 * keyboard's search or Enter action or from tapping a history chip. In both cases doSearch records
 * it, stores it in map and removes the fragment, and onDetach then hands map to the registered
 * callback. Cancel removes the fragment while map is still empty, so nothing is returned.
 */
package com.galrotor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.galrotor.common.BaseFragment;
import com.galrotor.interfaces.FragmentReturnValueInterface;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.util.Map;

/**
 * 搜索子页面
 */
public class SearchSubFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives map from onDetach; if it is left null, the chosen keyword is not delivered
     * anywhere.
     */
    private FragmentReturnValueInterface<String> fragmentReturnValueInterface;

    public void setFragmentReturnValueInterface(FragmentReturnValueInterface<String> fragmentReturnValueInterface) {
        this.fragmentReturnValueInterface = fragmentReturnValueInterface;
    }

    private TextView cancel;
    private View view;
    private EditText searchText;
    private TextView clean;
    private FlexboxLayout history;
    private ImageView ic_nohistory;

    /**
     * 0:新房
     * 1:租房
     * 2:二手房
     */
    private int index = 0;

    /**
     * Indexed by index; each category's history is a single string of keywords joined by "|", with
     * the newest first.
     */
    private String[] keys = {"SEARCH_HISTORY_NEWHOUSE", "SEARCH_HISTORY_HIREHOUSE",
            "SEARCH_HISTORY_SELLHOUSE"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must be non-null because the host passes "index" through it; a bundle
        // without that key yields 0.
        index = getArguments().getInt("index", 0);
        navBar.setVisibility(View.GONE);
        view = inflater.inflate(R.layout.search_sub_fragment, null);
        setContentView(view);
        findView();
        // mainView comes from BaseFragment, which wraps view through setContentView.
        return mainView;
    }

    /**
     * Holds "value" only after doSearch has run, which is how onDetach tells a finished search
     * from a cancel.
     */
    private Map<String, String> map = new ArrayMap<>();

    @Override
    public void onDetach() {
        super.onDetach();
        if (fragmentReturnValueInterface != null && map.size() > 0) {
            fragmentReturnValueInterface.onFragmentRetuenValue(map);
        }
    }

    private void findView() {
        cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        searchText = (EditText) view.findViewById(R.id.searchText);
        clean = (TextView) view.findViewById(R.id.clean);
        clean.setOnClickListener(this);
        history = (FlexboxLayout) view.findViewById(R.id.history);
        ic_nohistory = (ImageView) view.findViewById(R.id.ic_nohistory);
        loadHistory();
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event (a plain IME action) or the key-down half of an Enter press
                // triggers the search once; the key-up of Enter falls through and returns false.
                if ((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() ==
                            KeyEvent.KEYCODE_ENTER))) {
                        doSearch();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                goBack();
                break;
            case R.id.clean:
                cleanHistory();
                break;
        }
    }

    private void goBack() {
        // mainActivity must be a FragmentActivity or the cast throws; the removal leads to
        // onDetach, which delivers map.
        FragmentTransaction transaction = ((FragmentActivity) mainActivity).getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    private void doSearch() {
        doSearch(searchText.getText().toString());
    }

    private void doSearch(String searchKeyword) {
        SharedPreferences share = mainActivity.getSharedPreferences("MEMBER", Context.MODE_PRIVATE);
        String data = share.getString(keys[index], "");
        // The test is a substring match, so with "abc" stored, "ab" is not added. An empty keyword
        // matches at index 0, so it is never stored but is still returned. For example, stored
        // "b|a" plus keyword "c" becomes "c|b|a".
        if (data.indexOf(searchKeyword) == -1) {
            StringBuilder searchKeywordBuilder = new StringBuilder();
            if (StringUtils.isEmptyOrNull(data)) {
                searchKeywordBuilder.append(searchKeyword);
            } else {
                searchKeywordBuilder.append(searchKeyword).append("|");
            }
            searchKeywordBuilder.append(data);
            SharedPreferences.Editor editor = share.edit();
            editor.putString(keys[index], searchKeywordBuilder.toString());
            // commit writes synchronously, so the history is saved before the fragment is removed.
            editor.commit();
        }
        map.put("value", searchKeyword);
        Utils.hideKeyboard(getActivity());
        goBack();
    }

    private void loadHistory() {
        SharedPreferences share = mainActivity.getSharedPreferences("MEMBER", Context.MODE_PRIVATE);
        String data = share.getString(keys[index], "");
        if (!StringUtils.isEmptyOrNull(data)) {
            history.setVisibility(View.VISIBLE);
            clean.setVisibility(View.VISIBLE);
            ic_nohistory.setVisibility(View.GONE);
            // The pipe sits in a character class because a bare "|" regex is an empty alternation
            // that would split between every character.
            String[] arrays = data.split("[|]");
            buildItem(arrays, history);
        } else {
            history.setVisibility(View.GONE);
            clean.setVisibility(View.GONE);
            ic_nohistory.setVisibility(View.VISIBLE);
        }
    }

    private void buildItem(String[] arrays, FlexboxLayout flexboxLayout) {
        // Cleared first so that a reload, such as the one after cleanHistory, does not duplicate
        // chips.
        flexboxLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        for (String array : arrays) {
            TextView searchKeyword = (TextView) inflater.inflate(R.layout.item_search, null);
            searchKeyword.setText(array);
            searchKeyword.setOnClickListener(new OnItemClick());
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right and bottom margins of 8dp space the chips apart in the wrapping flex rows.
            layoutParams.setMargins(0, 0, DisplayUtils.dip2px(mainActivity, 8),
                    DisplayUtils
                            .dip2px(mainActivity, 8));
            flexboxLayout.addView(searchKeyword, layoutParams);
        }
    }

    /**
     * Tapping a chip re-runs doSearch with its text; that keyword is already in the stored string,
     * so the history stays unchanged.
     */
    private class OnItemClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            doSearch(((TextView) v).getText().toString());
        }
    }

    private void cleanHistory() {
        SharedPreferences share = mainActivity.getSharedPreferences("MEMBER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.remove(keys[index]);
        editor.commit();
        // With the key removed, the reload takes the empty branch: the chips and the clean button
        // hide and the placeholder shows.
        loadHistory();
    }

}
