/*
 * Lists second-hand houses from a single request URL, dataUrl, which starts as the hire-list
 * endpoint with sectype=2. Four sources rewrite it: intent extras on start, a row of header tags,
 * four drop-down selectors, and the keyword returned by SearchSubFragment. Each source edits one
 * or more query parameters through StringUtils and then calls getdata, which hands the URL to the
 * shared list and reloads it. A pull down restores the base URL and resets the tag state, the
 * selector state and the search text. onCreate must build the header before adding it to the list.
 */
package com.galrotor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrotor.adpt.HireHouseAdpt;
import com.galrotor.common.BaseListFragmentActivity;
import com.galrotor.common.widget.SelectBar;
import com.galrotor.common.widget.SelectBarBaseView;
import com.galrotor.common.widget.TagGroup;
import com.galrotor.config.ArrayConfig;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.FragmentReturnValueInterface;
import com.galrotor.list.PageCommonList;
import com.galrotor.model.DropDownItem;
import com.galrotor.model.HireHouse;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class SellHouseActivity extends BaseListFragmentActivity<HireHouse> implements FragmentReturnValueInterface<String> {
    /**
     * Base URL; the pull-down handler rebuilds it from the same expression, which drops every
     * added parameter, including those taken from the intent.
     */
    private String dataUrl = XMResource.REST_HIRELIST+"&sectype=2";
    private final Context mContext = this;

    private FrameLayout tag_group_layout;
    private TagGroup tag_group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning true consumes every touch on the search field, so the field's own touch
        // handling does not run; lifting the finger opens the search fragment instead.
        getNavBar().setBarSearchViewWithIsNeedBack("请输入关键字", new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        goSearch();
                        break;
                }
                return true;
            }
        }, null);
        getCommonList().setDataUrl(dataUrl);
        getCommonList().setListProperty("hirelist");
        // Creates tag_group_layout, which addHeaderView on the next line needs to be non-null.
        getHeaderView();
        getCommonList().getRefreshableView().addHeaderView(tag_group_layout);

        final HireHouseAdpt adpt = new HireHouseAdpt(this, 0);
        getCommonList().setAdapter(adpt);

        // This listener reads mSelectBar and filters, which initFilter assigns later in onCreate,
        // before any pull can happen.
        getCommonList().setOnPullActionListiener(new PageCommonList.OnPullActionListiener() {
            @Override
            public boolean onPullDownToRefresh() {
                dataUrl = XMResource.REST_HIRELIST+"&sectype=2";
                getCommonList().setDataUrl(dataUrl);
                getNavBar().getSearch_et().setText("");
                // tagvalue keeps its old value, but with tagkey empty the toggle test in
                // onTagClick cannot match, so the next tag tap adds its parameter rather than
                // removing one.
                tag_group.removeClickedTag();
                tagkey = "";
                // Same defaults as in initFilter, so later selector changes start again from the
                // unfiltered values.
                filters = new String[]{"0", "", "0", ""};
                mSelectBar.setTitle("区域", 0);
                mSelectBar.setTitle("价格", 1);
                mSelectBar.setTitle("面积", 2);
                mSelectBar.setTitle("类型", 3);
                return true;
            }

            @Override
            public boolean onPullUpToRefresh() {
                return true;
            }
        });
        // Runs before initFilter and may already call getdata with the intent's parameters.
        getFilter();
        initFilter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng's page tracking needs onPageStart and onPageEnd paired under the same page name.
        MobclickAgent.onPageStart("二手房");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("二手房");
    }

    @Override
    protected void onActivityShow(Fragment fragment) {
        super.onActivityShow(fragment);
        // Pads list_content by the status bar height whenever the activity is shown, so the list
        // starts below the status bar.
        findViewById(R.id.list_content).setPadding(0, Utils.getStatusBarHeight(this), 0, 0);
    }

    private void goSearch() {
        SearchSubFragment searchSubFragment = new SearchSubFragment();
        Bundle bundle = new Bundle();
        // Index 2 makes SearchSubFragment read and write its SEARCH_HISTORY_SELLHOUSE history key.
        bundle.putInt("index", 2);
        searchSubFragment.setArguments(bundle);
        // The chosen keyword comes back through onFragmentRetuenValue when the fragment detaches.
        searchSubFragment.setFragmentReturnValueInterface(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added over fragmentContent rather than replacing it; SearchSubFragment removes itself
        // when done.
        transaction.add(R.id.fragmentContent, searchSubFragment);
        transaction.commit();
    }

    /**
     * 获取前台传过来的参数
     */
    private String sourcefilter = "";
    private String areaidfilter = "";
    private String pricefilter = "";
    private String areafilter = "";
    private String roomsfilter = "";
    private String housetypefilter = "";
    private String fixturefilter = "";
    private String isphotofilter = "";
    private String keywordfilter = "";

    /**
     * Copies nine optional extras into dataUrl. Each extra uses the same name as its query
     * parameter, except "unitname", which is sent as "keyword". With no extras bundle it returns
     * without a reload; a single missing extra is passed to addParam as an empty string.
     */
    private void getFilter() {

        if (getIntent().getExtras() == null) {
            return;
        }
        sourcefilter = getIntent().getExtras().getString("source", "");
        areaidfilter = getIntent().getExtras().getString("areaid", "");
        pricefilter = getIntent().getExtras().getString("price", "");
        areafilter = getIntent().getExtras().getString("housearea", "");
        roomsfilter = getIntent().getExtras().getString("rooms", "");
        housetypefilter = getIntent().getExtras().getString("housetype", "");
        fixturefilter = getIntent().getExtras().getString("fixture", "");
        isphotofilter = getIntent().getExtras().getString("isphoto", "");
        keywordfilter = getIntent().getExtras().getString("unitname", "");
        dataUrl = StringUtils.addParam(dataUrl,"source",sourcefilter);
        dataUrl = StringUtils.addParam(dataUrl,"areaid",areaidfilter);
        dataUrl = StringUtils.addParam(dataUrl,"price",pricefilter);
        dataUrl = StringUtils.addParam(dataUrl,"housearea",areafilter);
        dataUrl = StringUtils.addParam(dataUrl,"rooms",roomsfilter);
        dataUrl = StringUtils.addParam(dataUrl,"housetype",housetypefilter);
        dataUrl = StringUtils.addParam(dataUrl,"fixture",fixturefilter);
        dataUrl = StringUtils.addParam(dataUrl,"isphoto",isphotofilter);
        dataUrl = StringUtils.addParam(dataUrl,"keyword",keywordfilter);

        getdata();
    }

    /**
     * 头部标签
     */
    private String tagkey = "";
    /**
     * tagkey and tagvalue record the one header tag currently applied; an empty tagkey means no
     * tag is applied.
     */
    private String tagvalue = "";

    /**
     * The three arrays are parallel: a tag's label, parameter name and value share one index, so
     * the arrays must keep the same length and order.
     */
    private void getHeaderView() {
        final String labelsStr[] = {
                "个人房源", "低总价", "拎包即住",
                "实景房源", "满两年", "一个人住",
                "小两口住", "三口之家", "四世同堂",
                "交通便利",
        };

        final String labelsKey[] = {
                "source",                              //个人房源
                "price",    //总价
                "fixture",                           //拎包即住
                "isphoto",                           //实景房源
                "overtwo",                           //满两年
                "rooms",                               //一个人住
                "rooms",                             //小两口住
                "rooms",                            //三口之家
                "rooms",                           //四世同堂
                "istraffic",                           //交通便利
        };

        final String labelsValue[] = {
                "persion",                              //个人房源
                "0|350000",    //总价
                "8",                           //拎包即住
                "1",                           //实景房源
                "1",                           //满两年
                "1",                               //一个人住
                "2",                             //小两口住
                "3",                            //三口之家
                "4",                           //四世同堂
                "1",                           //交通便利
        };

        tag_group_layout = (FrameLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_house_list_header, null);
        tag_group = (TagGroup) tag_group_layout.findViewById(R.id.tag_group);
        tag_group.setVisibility(View.VISIBLE);
        tag_group.setTags(labelsStr);
        tag_group.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String str) {
                // Labels are matched by their text, so an unmatched label leaves dataUrl untouched
                // and triggers no reload.
                for (int i = 0; i < labelsStr.length; i++) {
                    if (str.equals(labelsStr[i])) {
                        // Tapping the active tag again clears its parameter. The four "rooms"
                        // tags share a key, so the value tells them apart and a second rooms tag
                        // switches the filter.
                        if (tagkey.equals(labelsKey[i]) && tagvalue.equals(labelsValue[i])) {
                            dataUrl = StringUtils.removeParam(dataUrl, tagkey);
                            tagkey = "";
                        } else {
                            // Passing the previous tag's key to removeParam first keeps at most
                            // one tag applied. For example, with "低总价" active (price=0|350000),
                            // tapping "满两年" removes price and then adds overtwo=1.
                            if (!(StringUtils.isEmptyOrNull(tagkey))) {
                                dataUrl = StringUtils.removeParam(dataUrl, tagkey);//去除旧标签
                            }
                            tagkey = labelsKey[i];
                            tagvalue = labelsValue[i];
                            dataUrl = StringUtils.addParam(dataUrl, labelsKey[i], labelsValue[i]);//添加新标签
                        }
                        getdata();
                        break;
                    }
                }
            }
        });
    }

    /**
     * 选择器
     */
    private LinearLayout toparea_ll = null;
    private FrameLayout fl = null;
    private SelectBar mSelectBar = null;
    private SelectBarBaseView vas = null;
    private SelectBarBaseView vps = null;
    private SelectBarBaseView vms = null;
    private SelectBarBaseView vts = null;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Holds one value per selector, in mViewArray order: area id, price, house area and house
     * type.
     */
    private String[] filters = null;


    /**
     * Handles a selection from any of the four selectors after that selector's listener has stored
     * the value in filters.
     */
    private void refreshData(View view, String label) {
        mSelectBar.onPressBack();
        // An unknown view gives -1, which skips the title update and every parameter line, though
        // getdata still reloads.
        int position = getPositon(view);
        if (position >= 0) {
            if (!mSelectBar.getTitle(position).equals(label)) {
                // A "全部" label restores the selector's default heading instead of showing the
                // label itself. For example, choosing "全部价格" on the price selector (position 1)
                // sets the title to search_xinfangseletbar_mainitems[1].
                if (label.equals("全部地区") || label.equals("全部价格") || label.equals("全部面积") || label.equals("全部类型"))
                    mSelectBar.setTitle(ArrayConfig.search_xinfangseletbar_mainitems[position], position);
                else
                    mSelectBar.setTitle(label, position);
            }
        }

        // Only the changed selector's value is rewritten, so the intent's filters and a header
        // tag's parameter stay. The array defaults {"0","","0",""} give the unfiltered request
        // values.
        if (position == 0) dataUrl = StringUtils.addParam(dataUrl,"areaid",filters[0]);
        if (position == 1) dataUrl = StringUtils.addParam(dataUrl,"price",filters[1]);
        if (position == 2) dataUrl = StringUtils.addParam(dataUrl,"housearea",filters[2]);
        if (position == 3) dataUrl = StringUtils.addParam(dataUrl,"housetype",filters[3]);
        getdata();
    }

    /**
     * Every filter path ends here: the list receives the current dataUrl and reloads.
     */
    private void getdata() {
        getCommonList().setDataUrl(dataUrl);
        getCommonList().refreshData(true, false);
    }

    private void initFilter() {
        fl = (FrameLayout) findViewById(R.id.topArea);
        toparea_ll = new LinearLayout(mContext);

        toparea_ll.setOrientation(LinearLayout.VERTICAL);
        vas = new SelectBarBaseView(mContext, ArrayConfig.AREALIST, R.drawable.choosearea_bg_areaselelect);
        vps = new SelectBarBaseView(mContext, ArrayConfig.SELL_PRICE, R.drawable.choosearea_bg_priceselect);
        vms = new SelectBarBaseView(mContext, ArrayConfig.HIREAREALIST, R.drawable.choosearea_bg_orderselect);
        vts = new SelectBarBaseView(mContext, ArrayConfig.HIRETYPELIST, R.drawable.choosearea_bg_orderselect);
        // The order of adding to mViewArray fixes each selector's position, which getPositon, the
        // titles and filters all rely on.
        mViewArray.add(vas);
        mViewArray.add(vps);
        mViewArray.add(vms);
        mViewArray.add(vts);
        // SelectBar receives the headings and the four drop-down views, and is wrapped in a
        // vertical layout inside topArea.
        mSelectBar = new SelectBar(mContext, ArrayConfig.search_xinfangseletbar_mainitems, mViewArray);//SelectBar（头部）
        filters = new String[]{"0", "", "0", ""};

        toparea_ll.addView(mSelectBar);
        fl.addView(toparea_ll);

        vas.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {//区域的筛选选择
            @Override
            public void getValue(DropDownItem value) {
                // The value is stored before refreshData runs, because refreshData reads
                // filters[0] when it writes areaid.
                filters[0] = value.getValue();
                refreshData(vas, value.getLabel());
            }
        });



        vps.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {//价格的筛选选择
            @Override
            public void getValue(DropDownItem value) {
                filters[1] = value.getValue();
                refreshData(vps, value.getLabel());
            }
        });

        vms.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {//面积的筛选选择
            @Override
            public void getValue(DropDownItem value) {

                filters[2] = value.getValue();
                refreshData(vms, value.getLabel());
            }
        });
        vts.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {//类型的筛选选择
            @Override
            public void getValue(DropDownItem value) {
                filters[3] = value.getValue();
                refreshData(vts, value.getLabel());
            }
        });

    }

    /**
     * Compares by identity, so only the exact view instances added in initFilter are found.
     */
    private int getPositon(View view) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onFragmentRetuenValue(Map<String, String> map) {
        // Called from SearchSubFragment.onDetach only after a search has run; a null or empty
        // value is sent as an empty keyword, and then the list reloads.
        dataUrl = StringUtils.addParam(dataUrl, "keyword", (StringUtils.isEmptyOrNull(map.get("value")) ? "" : map.get("value")));
        getdata();
    }
}
