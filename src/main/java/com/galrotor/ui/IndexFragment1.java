/*
 * Builds a second variant of the home screen in code. A search header, ad pager, menu pager, hot
 * news switcher, guide title, middle ad box, image ad and bottom news are appended to mainBox in
 * that order. Touching the search box opens SearchFragment in R.id.fragmentContent instead of
 * letting the user type. loadData fetches REST_HOME through the urlLoadIndex field, so a reply
 * without hot news can trigger one refetch through the same listener. The pager, menu, middle box
 * and image ad are filled once, while bottom news and hot news are filled on every reply.
 * buildQuotes and loadDealData form a separate path that fills quotesView from REST_DEAL_DATA with
 * caching turned off.
 */
package com.galrotor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.widget.AdPager;
import com.galrotor.common.widget.BottomNews;
import com.galrotor.common.widget.MenuPager;
import com.galrotor.common.widget.MidAdBox;
import com.galrotor.common.widget.QuotesView;
import com.galrotor.common.widget.SwitcherMaqueeView;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.model.Ad;
import com.galrotor.model.GlobalData;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.util.Arrays;
import java.util.List;

public class IndexFragment1 extends Fragment implements ShowListenerFragment {

    private View mainView;
    private RestUtils<GlobalData> urlLoadIndex;
    private FragmentActivity mainActivity;
    private AdPager adPager;
    private QuotesView quotesView;
    private MenuPager menuPager;
    private MidAdBox mABox;
    private LinearLayout mainBox;
    private SwitcherMaqueeView hotNews;
    private FetchableImageView imgAd;
    private BottomNews bNews;
    private boolean isShowClear = false;
    /**
     * Set to false after the first reply that is shown; later replies refill only bNews and
     * hotNews.
     */
    private boolean isFirstLoad = true;
    /**
     * Never reset, so at most one hot-news refetch happens in the fragment's lifetime, including
     * refreshes started by the bottom news change action.
     */
    private boolean isReload = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = getActivity();
        mainView = inflater.inflate(R.layout.index_fragment, null);
        mainBox = (LinearLayout) mainView.findViewById(R.id.mainBox);
        init();
        return mainView;
    }

    private void init() {
        buildHeader();
        buildTopAd();
        buildMenu();
        buildHotnews();
        buildMiddAdTitle();
        buildMiddleAd();
        buildImgAd();
        buildNews();

        loadData();
    }


    private void buildHeader() {
        final EditText searchText = (EditText)mainView.findViewById(R.id.searchText);
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP opens the search, and each such touch adds another
                // SearchFragment. Returning true consumes every touch, so a tap neither focuses
                // the EditText nor brings up the keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                        SearchFragment searchFragment = new SearchFragment();
                        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.fragmentContent, searchFragment);
                        transaction.commit();
                }
                return true;
            }
        });
    }

    private void buildTopAd() {
        adPager = new AdPager(mainActivity);
        // A third of the screen width in pixels; 1080 px wide gives a 360 px pager.
        int layoutHeight = DisplayUtils.getDisplayPixelsWidth(mainActivity) / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        adPager.setLayoutParams(lp);
        adPager.setAutoplay(true);
        mainBox.addView(adPager);
    }



    private void buildHotnews() {
        hotNews = new SwitcherMaqueeView(mainActivity);
        // The hot news strip has a fixed height of 50dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mainActivity, 50));
        hotNews.setLayoutParams(params);
        mainBox.addView(hotNews);
    }

    private void buildMenu() {
        menuPager = new MenuPager(mainActivity);
        menuPager.setBackgroundColor(Color.WHITE);
        // The menu is 200dp tall here, with 10dp top padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mainActivity, 200));
        menuPager.setLayoutParams(params);
        menuPager.setPadding(0, DisplayUtils.dip2px(mainActivity, 10), 0, 0);
        mainBox.addView(menuPager);
    }

    private void buildMiddAdTitle() {

        View spaceView = new View(mainActivity);
        // A spacer at least 13dp high separates the hot news strip from the guide title.
        spaceView.setMinimumHeight(DisplayUtils.dip2px(mainActivity, 13));
        mainBox.addView(spaceView);

        TextView titleTv = new TextView(mainActivity);
        titleTv.setText("购房指南");
        titleTv.setTextSize(DisplayUtils.sp2px(mainActivity, 8));
        // The title has 15dp left padding and 12dp top and bottom padding.
        titleTv.setPadding(DisplayUtils.dip2px(mainActivity, 15), DisplayUtils.dip2px(mainActivity, 12), 0,
                DisplayUtils.dip2px(mainActivity, 12));
        titleTv.setTextColor(Color.BLACK);
        titleTv.setBackgroundColor(Color.WHITE);
        mainBox.addView(titleTv);
    }

    private void buildMiddleAd() {
        mABox = new MidAdBox(mainActivity);
        menuPager.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mainActivity, 206));
        mainBox.addView(mABox);
    }

    private void buildImgAd() {
        imgAd = new FetchableImageView(mainActivity);
        imgAd.setBackgroundColor(Color.WHITE);
        // A quarter of the screen width; 1080 px wide gives a 270 px image ad.
        int layoutHeight = DisplayUtils.getDisplayPixelsWidth(mainActivity) / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        imgAd.setLayoutParams(lp);
        mainBox.addView(imgAd);
    }

    private void buildQuotes() {
        // quotesView exists only after this runs, and loadDealData's reply writes into it, so this
        // has to come first.
        quotesView = new QuotesView(mainActivity);
        mainBox.addView(quotesView);
    }

    private void buildNews() {
        bNews = new BottomNews(mainActivity);
        bNews.setBackgroundColor(Color.WHITE);
        bNews.setOnChangeClickListener(new BottomNews.OnChangeClickListener() {
            @Override
            public void onChangeClick() {
                // Drops the stored REST_HOME reply and loads again. With isFirstLoad already
                // false, only bNews and hotNews change.
                Utils.removeRestutilCacheForUrl(mainActivity, XMResource.REST_HOME);
                loadData();
            }
        });
        mainBox.addView(bNews);
    }

    private void loadData() {
        // Kept in a field so that complete can call it again, with the same listener, for the
        // hot-news refetch.
        urlLoadIndex = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        urlLoadIndex.setShowPregress(false);
        urlLoadIndex.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void complete(final GlobalData returnValue) {
                // Cached data without hot news is dropped and reloaded once
                if(returnValue != null && returnValue.getVariables() != null
                        && returnValue.getVariables().getHotnews() == null && !isReload){
                    // Set before the refetch so its reply takes the else branch, even if it still
                    // has no hot news.
                    isReload = true;
                    Utils.removeRestutilCacheForUrl(mainActivity, XMResource.REST_HOME);
                    // The same RestUtils instance and listener handle the reload. A reply that
                    // still has no hot news is shown without it.
                    urlLoadIndex.callUrl(XMResource.REST_HOME);
                }else if (returnValue != null && returnValue.getVariables() != null) {
                    if (isFirstLoad) {
                        final List<Ad> adList = Arrays.asList(returnValue.getVariables().getAd1());
                        adPager.setDatasource(adList);
                        adPager.setOnSelectListener(new AdPager.OnSelectListener() {
                            @Override
                            public void onSelected(int selectIndex) {
                                // The pager's select index is used directly as an index into
                                // adList, the list the pager shows.
                                Ad selectedAd = adList.get(selectIndex);
                                Utils.openUrl(getActivity(), selectedAd.getAdurl(), selectedAd.getTitle());
                            }
                        });
                        final List<com.galrotor.model.MenuNav> menulist = Arrays.asList(returnValue.getVariables().getMenunav());
                        // More than eight menu entries use a page size of ten, otherwise eight; 9
                        // entries give 10, and 8 entries give 8.
                        menuPager.setPageSize(menulist.size() > 8 ? 10 : 8);
                        menuPager.setDatasource(menulist);

                        List<Ad> adlist2 = Arrays.asList(returnValue.getVariables().getAd2());
                        mABox.setDatasource(adlist2);

                        // Only the first ad5 entry is used, and a null or empty array leaves the
                        // image ad empty.
                        if (returnValue.getVariables().getAd5() != null && returnValue.getVariables().getAd5().length > 0) {
                            imgAd.setImage(returnValue.getVariables().getAd5()[0].getAdpic());
                            imgAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the captured reply at click time and opens the URL
                                    // only when it is non-empty.
                                    if (!StringUtils.isEmptyOrNull(returnValue.getVariables().getAd5()[0].getAdurl())) {
                                        Utils.openUrl(mainActivity, returnValue.getVariables().getAd5()[0].getAdurl(), returnValue.getVariables().getAd5()[0].getTitle());
                                    }
                                }
                            });

                        }
                        isFirstLoad = false;
                    }
                    // Runs on every reply that is shown, not only the first.
                    List<Ad> adlist3 = Arrays.asList(returnValue.getVariables().getAd3());
                    bNews.setDatasource(adlist3);
                    // Hot news is null here only when the reload brought none either.
                    if (returnValue.getVariables().getHotnews() != null) {
                        final List<com.galrotor.model.NewsInfo> hotlist = Arrays.asList(returnValue.getVariables().getHotnews());
                        hotNews.setDatasource(hotlist);
                    }

                }
            }

            @Override
            public void beforeLoad() {

            }

            @Override
            public void progress(Object... values) {

            }

            @Override
            public void backgroundRun(GlobalData result) {

            }

            @Override
            public void cancelled() {

            }
        });
        // Starts the first load; a refetch, if one happens, goes through the same urlLoadIndex
        // instance.
        urlLoadIndex.callUrl(XMResource.REST_HOME);
    }

    private void loadDealData() {

        RestUtils<GlobalData> urlLoadDealData = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        // Caching is turned off for this request, unlike the REST_HOME loads.
        urlLoadDealData.setCacheable(false);
        urlLoadDealData.setShowPregress(false);

        urlLoadDealData.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData result) {

            }

            @Override
            public void complete(GlobalData returnValue) {
                // Deal data is applied only when present, and quotesView must already have been
                // built by buildQuotes.
                if (returnValue.getVariables().getDealdata() != null) {
                    quotesView.setData(returnValue.getVariables().getDealdata());
                }
            }

            @Override
            public void beforeLoad() {

            }

            @Override
            public void progress(Object... values) {

            }

            @Override
            public void cancelled() {

            }

        });
        urlLoadDealData.callUrl(XMResource.REST_DEAL_DATA);
    }

    /**
     * onShow and onHid do nothing in this fragment.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHid() {

    }
}
