/*
 * Abstract base for tab pages built on MainTabFragment. It supplies the basetab layout, which
 * carries its own nav bar, and styles each tab's radio button as an equal-width cell of white text
 * with no radio circle.
 */
package com.galrotor.common;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrotor.common.widget.NavigationBar;
import com.galrotor.ui.R;

/**
 * 底部有按钮的fragment分类用
 */

public abstract class CommonTabFragment extends MainTabFragment {
    /**
     * Own copy of the tag; the one in MainTabFragment is private.
     */
    private final String LOGTAG = this.getClass().getSimpleName();

    /**
     * Bar found in the basetab layout; it is set before super.onCreateView runs.
     */
    protected NavigationBar naviBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(LOGTAG, "onCreateView");

        // mainView is set here before super.onCreateView runs, which finds the tab radio group and
        // pager in it.
        mainView = inflater.inflate(R.layout.basetab, null);
        mainView.setClickable(true);

        naviBar = (NavigationBar) mainView.findViewById(R.id.navBar);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 设置每个radioButton的样式
     *
     * @param radioButton
     */
    @Override
    public void setRadioButtonStyle(RadioButton radioButton) {
        // A transparent button drawable hides the radio circle, leaving only the text.
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setTextSize(20);
        radioButton.setTextColor(Color.WHITE);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setSingleLine(true);

        // Width 0 with weight 1 splits the group's width evenly; for example, 4 tabs each take a
        // quarter.
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
        radioButton.setLayoutParams(param);
        radioButton.setPadding(0, 0, 0, 0);

        radioButton.setBackgroundResource(R.drawable.commontabbg);

    }
}
