/*
 * Builds the home screen in code. The search box comes from the layout, and the ad pager, menu
 * pager, two divider lines, middle ad box, image ad and bottom news are appended to mainBox in
 * that order, which fixes their vertical order. A single REST_HOME request fills them. The pager,
 * menu, middle box and image ad are filled only from the first usable reply, while the bottom news
 * list is refilled on every reply. The bottom news change action drops the stored REST_HOME reply
 * and requests again, so only the news list visibly changes. onShow and onHid do nothing.
 */
package com.galrotor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.widget.AdPager;
import com.galrotor.common.widget.BottomNews;
import com.galrotor.common.widget.MenuPager;
import com.galrotor.common.widget.MidAdBox;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.model.Ad;
import com.galrotor.model.GlobalData;
import com.galrotor.util.AnimUtil;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.util.Arrays;
import java.util.List;

public class IndexFragment extends Fragment  implements ShowListenerFragment{

    private View mainView;
    Activity mainActivity;
    AdPager adPager;
    MenuPager menuPager;
    MidAdBox mABox;
    LinearLayout mainBox;
    FrameLayout header;
    FetchableImageView imgAd;
    BottomNews bNews;
    /**
     * Set to false after the first reply with data; later replies update only bNews.
     */
    boolean isFirstLoad = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured once here and used by every builder and callback below.
        mainActivity = getActivity();
        mainView = inflater.inflate(R.layout.index_fragment, null);
        header = (FrameLayout) mainView.findViewById(R.id.header);
        mainBox = (LinearLayout) mainView.findViewById(R.id.mainBox);
        // init appends views to mainBox, so mainBox has to be looked up before it runs.
        init();
        return mainView;
    }

    private void init() {
        initHeader();
        initTopAd();
        initMenu();

        addLine();
        addAnotherLine();
        initmdAd();
        initImgAd();
        initbNews();

        loadData();
    }

    private void initHeader() {
        final EditText searchText = (EditText) mainView.findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event means an IME action. With a key event, only ACTION_DOWN is handled,
                // so the down and up of one Enter press start a single search, not two.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // Opens NewHouseActivity with the typed text under "unitname", plays the
                        // enter animation and hides the keyboard. Returning true marks the action
                        // as consumed, while false lets the default handling go on.
                        Intent h_in = new Intent(mainActivity, NewHouseActivity.class);
                        h_in.putExtra("unitname", searchText.getText().toString());
                        mainActivity.startActivity(h_in);
                        AnimUtil.startActivityWithAnimation(mainActivity, AnimUtil.IN);
                        Utils.hideKeyboard(getActivity());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initTopAd() {
        adPager = new AdPager(mainActivity);
        // The height is a third of the screen width in pixels; a 1080 px wide screen gives a 360
        // px pager.
        int layoutHeight = DisplayUtils.getDisplayPixelsWidth(mainActivity) / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        adPager.setLayoutParams(lp);
        adPager.setAutoplay(true);
        mainBox.addView(adPager);
    }

    private void initMenu() {
        menuPager = new MenuPager(mainActivity);
        menuPager.setBackgroundColor(Color.WHITE);
        // The menu is 180dp tall with 10dp top padding, both converted to pixels for the device
        // density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mainActivity, 180));
        menuPager.setLayoutParams(params);
        menuPager.setPadding(0, DisplayUtils.dip2px(mainActivity, 10), 0, 0);
        mainBox.addView(menuPager);
    }

    private void addLine() {
        View line = new View(mainActivity);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mainActivity, 1)));
        line.setBackgroundColor(0xE7E7E7);
        mainBox.addView(line);
    }

    private void addAnotherLine() {
        View line = new View(mainActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mainActivity, 1));
        // Unlike the line from addLine, this divider sits 8dp below the view above it.
        params.topMargin = DisplayUtils.dip2px(mainActivity, 8);
        line.setLayoutParams(params);
        line.setBackgroundColor(0xE7E7E7);
        mainBox.addView(line);
    }


    private void initmdAd() {
        mABox = new MidAdBox(mainActivity);
        mABox.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mainActivity, 206));
        mABox.setLayoutParams(params);
        mainBox.addView(mABox);
    }

    private void initImgAd() {
        imgAd = new FetchableImageView(mainActivity);
        imgAd.setBackgroundColor(Color.WHITE);
        // A quarter of the screen width; 1080 px wide gives a 270 px image ad.
        int layoutHeight = DisplayUtils.getDisplayPixelsWidth(mainActivity) / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        imgAd.setLayoutParams(lp);
        mainBox.addView(imgAd);
    }

    private void initbNews() {
        bNews = new BottomNews(mainActivity);
        bNews.setBackgroundColor(Color.WHITE);
        bNews.setOnChangeClickListener(new BottomNews.OnChangeClickListener() {
            @Override
            public void onChangeClick() {
                // Drops the stored REST_HOME reply before loading again. Since isFirstLoad is
                // already false by then, only bNews is refilled.
                Utils.removeRestutilCacheForUrl(mainActivity, XMResource.REST_HOME);
                loadData();
            }
        });
        mainBox.addView(bNews);
    }

    private void loadData() {
        // A new RestUtils is made for each load, and the listener is set before callUrl starts the
        // request.
        RestUtils<GlobalData> utils = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        utils.setShowPregress(false);
        utils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void complete(final GlobalData returnValue) {
                // A null reply, or one without variables, leaves every view as it was.
                if(returnValue != null && returnValue.getVariables() != null){
                    if(isFirstLoad){
                        final List<Ad> adList = Arrays.asList(returnValue.getVariables().getAd1());
                        adPager.setDatasource(adList);
                        // The pager's select index is used directly as an index into adList, the
                        // same list the pager shows.
                        adPager.setOnSelectListener(new AdPager.OnSelectListener() {
                            @Override
                            public void onSelected(int selectIndex) {
                                Ad selectedAd = adList.get(selectIndex);
                                Utils.openUrl(getActivity(), selectedAd.getAdurl(), selectedAd.getTitle());
                            }
                        });
                        final List<com.galrotor.model.MenuNav> menulist = Arrays.asList(returnValue.getVariables().getMenunav());
                        menuPager.setDatasource(menulist);

                        List<Ad> adlist2 = Arrays.asList(returnValue.getVariables().getAd2());
                        mABox.setDatasource(adlist2);

                        // Only the first ad5 entry is used. Its click reads the captured reply and
                        // opens the URL only when it is non-empty.
                        if(returnValue.getVariables().getAd5() != null){
                            imgAd.setImage(returnValue.getVariables().getAd5()[0].getAdpic());
                            imgAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!StringUtils.isEmptyOrNull(returnValue.getVariables().getAd5()[0].getAdurl())) {
                                        Utils.openUrl(mainActivity, returnValue.getVariables().getAd5()[0].getAdurl(), returnValue.getVariables().getAd5()[0].getTitle());
                                    }
                                }
                            });

                        }
                        isFirstLoad = false;
                    }
                    // Runs on every reply with data, including those started by the change action.
                    List<Ad> adlist3 = Arrays.asList(returnValue.getVariables().getAd3());
                    bNews.setDatasource(adlist3);
                }

            }

            // The remaining status callbacks are left empty.
            @Override
            public void backgroundRun(GlobalData result) {

            }

            @Override
            public void beforeLoad() {

            }

            @Override
            public void cancelled() {

            }

            @Override
            public void progress(Object... values) {

            }
        });
        utils.callUrl(XMResource.REST_HOME);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHid() {

    }
}
