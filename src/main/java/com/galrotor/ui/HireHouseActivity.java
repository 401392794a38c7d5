/*
 * Shows a paged list of rental houses. The query URL in dataUrl is the shared state: intent
 * extras, header tags, four select-bar columns and a keyword returned from a search fragment each
 * add or remove parameters on it, then call getdata to reload the list. onCreate sets up the
 * search field, list, header tags and adapter, then applies the intent extras and builds the
 * select bar. A pull-down resets the URL, the applied tag, the column values and their titles.
 */
package com.galrotor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

/**
 *
 * @ClassName: HireHouseActivity
 * @Description:租房
 *
 */
public class HireHouseActivity extends BaseListFragmentActivity<HireHouse> implements
        FragmentReturnValueInterface<String> {
    /**
     * Starts as the rental list endpoint with sectype=0. It is rewritten only through
     * StringUtils.addParam and removeParam, and getdata passes it to the list.
     */
    private String dataUrl = XMResource.REST_HIRELIST+"&sectype="+0;
    private final Context mContext = this;
    private TagGroup tag_group;
    private FrameLayout tag_group_layout;
    private LinearLayout toparea_ll = null;
    private FrameLayout fl = null;
    private SelectBar mSelectBar = null;
    private SelectBarBaseView vas = null;// 区域
    private SelectBarBaseView vps = null;// 价格
    private SelectBarBaseView vms = null;// 面积
    private SelectBarBaseView vts = null;// 类型


    /**
     * Holds the four drop-down views in column order (area, price, size, type). SelectBar is built
     * from it, and getPositon maps a view back to its column index.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Set in initFilter to one value per select-bar column, in the order area, price, size, type.
     * refreshData sends the value of the column that was chosen.
     */
    private String[] filters = null;
    /**
     * Read from intent extras in getFilter, each defaulting to "" when its extra is absent.
     */
    private String sourcefilter = "";
    private String areaidfilter = "";//区域筛选
    private String pricefilter = "";//价格筛选
    private String roomsfilter = "";//居室筛选
    private String housetypefilter= "";
    private String fixturefilter= "";
    private String isphotofilter= "";
    private String keywordfilter= "";
    private String hiretypefilter="";
    /**
     * The header tag now applied, as its query key and value; an empty tagkey means no tag is
     * applied.
     */
    private String tagkey="";
    private String tagvalue="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Releasing a touch on the search field opens the search fragment instead of editing in
        // place. Returning true consumes every touch event on the field.
        getNavBar().setBarSearchViewWithIsNeedBack("请输入关键字", new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP){
                    goSearch();
                }
                return true;
            }
        },null);
        getCommonList().setDataUrl(dataUrl);
        getCommonList().setListProperty("hirelist");
        getHeaderView();
        // getHeaderView must run first, because it assigns tag_group_layout.
        getCommonList()
                .getRefreshableView().addHeaderView(tag_group_layout);
        HireHouseAdpt adpter = new HireHouseAdpt(this,1);
        this.getCommonList().setAdapter(adpter);
        getCommonList().setOnPullActionListiener(new PageCommonList.OnPullActionListiener() {
            @Override
            public boolean onPullDownToRefresh() {
                // Rebuilds the URL from the base alone. This drops intent, tag, column and keyword
                // parameters. It clears tagkey but not tagvalue, which is enough because no label
                // key is empty.
                dataUrl = XMResource.REST_HIRELIST+"&sectype="+0;
                getCommonList().setDataUrl(dataUrl);
                getNavBar().getSearch_et().setText("");
                tag_group.removeClickedTag();
                tagkey = "";
                // Same defaults as initFilter, so the columns read as unset again.
                filters = new String[] {"0","","0",""};
                mSelectBar.setTitle("区域",0);
                mSelectBar.setTitle("价格",1);
                mSelectBar.setTitle("面积",2);
                mSelectBar.setTitle("类型",3);
                return true;
            }

            @Override
            public boolean onPullUpToRefresh() {
                return true;
            }
        });
        // Intent extras are applied and fetched before the select bar exists; getFilter does not
        // touch filters, which stays null until initFilter.
        getFilter();
        initFilter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause, so that each visit is recorded.
        MobclickAgent.onPageStart("租房");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("租房");
    }

    @Override
    protected void onActivityShow(Fragment fragment) {
        super.onActivityShow(fragment);
        View shadowView = findViewById(R.id.list_content);
        // Pushes the list content below the status bar by that bar's height.
        shadowView.setPadding(0, Utils.getStatusBarHeight(this), 0, 0);
    }

    private void goSearch(){
        // Passes index 1 in the arguments and registers this activity to receive the result in
        // onFragmentRetuenValue. The fragment is added over R.id.fragmentContent.
        SearchSubFragment sub = new SearchSubFragment();
        Bundle b = new Bundle();
        b.putInt("index",1);
        sub.setArguments(b);
        sub.setFragmentReturnValueInterface(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContent, sub);
        transaction.commit();
    }

    private void getFilter() {
        // With no extras at all, dataUrl stays at its base value and nothing is fetched here.
        if(getIntent().getExtras()== null) return;
        sourcefilter = getIntent().getExtras().getString("source","");
        areaidfilter = getIntent().getExtras().getString("areaid","");
        pricefilter = getIntent().getExtras().getString("price","");
        roomsfilter = getIntent().getExtras().getString("rooms","");
        housetypefilter = getIntent().getExtras().getString("housetype","");
        fixturefilter = getIntent().getExtras().getString("fixture","");
        isphotofilter = getIntent().getExtras().getString("isphoto","");
        keywordfilter = getIntent().getExtras().getString("unitname","");
        hiretypefilter = getIntent().getExtras().getString("hiretype","");

        // Every extra is added, even when it holds "". The extra "unitname" is sent under the
        // query key "keyword".
        dataUrl = StringUtils.addParam(dataUrl,"source",sourcefilter);
        dataUrl = StringUtils.addParam(dataUrl,"areaid",areaidfilter);
        dataUrl = StringUtils.addParam(dataUrl,"price",pricefilter);
        dataUrl = StringUtils.addParam(dataUrl,"rooms",roomsfilter);
        dataUrl = StringUtils.addParam(dataUrl,"housetype",housetypefilter);
        dataUrl = StringUtils.addParam(dataUrl,"fixture",fixturefilter);
        dataUrl = StringUtils.addParam(dataUrl,"isphoto",isphotofilter);
        dataUrl = StringUtils.addParam(dataUrl,"keyword",keywordfilter);
        dataUrl = StringUtils.addParam(dataUrl,"hiretype",hiretypefilter);
        getdata();
    }

    /**
     * 获取头部视图
     */
    private void getHeaderView() {
        // Three parallel arrays: index i gives a tag's label, its query key and its value. For
        // example, "低租金" sends price=0|500. Four labels share the key rooms, with values 1 to 4.
        final String[] labelsStr = {"个人房源","低租金","拎包即住","实景房源","合租","一个人住","小两口住","三口之家","四世同堂","交通便利"};
        final String[] labelsKey = {"source","price","fixture","isphoto","hiretype","rooms","rooms","rooms","rooms","istraffic"};
        final String[] labelsValue = {"persion","0|500","8","1","1","1","2","3","4","1"};
        tag_group_layout = (FrameLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.view_house_list_header, null);
        tag_group = (TagGroup) tag_group_layout.findViewById(R.id.tag_group);
        tag_group.setVisibility(View.VISIBLE);
        tag_group.setTags(labelsStr);
        tag_group.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                for(int i=0;i<labelsStr.length;i++){
                    if(tag.equals(labelsStr[i])){
                        // A tap on the applied tag removes its parameter and leaves no tag
                        // applied; a tap on another tag, even one sharing the key "rooms",
                        // switches to it.
                        if(tagkey.equals(labelsKey[i])&&tagvalue.equals(labelsValue[i])){
                            dataUrl = StringUtils.removeParam(dataUrl,tagkey);
                            tagkey = "";
                        }else {
                            // Only one tag is applied at a time. With "一个人住" applied (rooms=1),
                            // tapping "小两口住" removes rooms, then adds rooms=2 and stores rooms/2.
                            // Tapping "小两口住" again matches both the key and the value, so rooms is
                            // removed and tagkey becomes "".
                            if(!StringUtils.isEmptyOrNull(tagkey)) dataUrl = StringUtils.removeParam(dataUrl,tagkey);
                            tagkey = labelsKey[i];
                            tagvalue = labelsValue[i];
                            dataUrl = StringUtils.addParam(dataUrl,labelsKey[i],labelsValue[i]);
                        }
                        getdata();
                        // Stops at the first label equal to the tapped text.
                        break;
                    }
                }
            }
        });
    }

    private void refreshData(final View view, String string) {
        mSelectBar.onPressBack();
        // -1 when the view is not one of the four columns; the title and the query are then left
        // unchanged.
        int positon = getPositon(view);
        if (positon >= 0) {
            // The title changes only when the chosen label differs. Any "全部…" label restores the
            // column's default name, taken from ArrayConfig at the same index.
            if(!mSelectBar.getTitle(positon).equals(string)) {
               if(string.equals("全部地区")||string.equals("全部价格")||string.equals("全部面积")||string.equals("全部类型")) {
                   mSelectBar.setTitle(ArrayConfig.search_xinfangseletbar_mainitems[positon], positon);
               }else
                    mSelectBar.setTitle(string, positon);
            }
        }
        // Only the chosen column is written again, so the other filters, whether from the intent,
        // a header tag or another column, keep their values. The defaults from initFilter are "0"
        // for area and size and "" for price and type.
        if (positon == 0) dataUrl = StringUtils.addParam(dataUrl,"areaid",filters[0]);
        if (positon == 1) dataUrl = StringUtils.addParam(dataUrl,"price",filters[1]);
        // The size column is sent under the key "housearea".
        if (positon == 2) dataUrl = StringUtils.addParam(dataUrl,"housearea",filters[2]);
        if (positon == 3) dataUrl = StringUtils.addParam(dataUrl,"housetype",filters[3]);
        // Runs even when the position is -1, so the list reloads with the URL unchanged.
        getdata();
    }

    /**
     * Every filter path ends here. It hands the current URL to the list and then asks the list to
     * refresh.
     */
    private void getdata(){
        getCommonList().setDataUrl(dataUrl);
        getCommonList().refreshData(true, false);
    }

    private void initFilter() {
        fl = (FrameLayout) findViewById(R.id.topArea);
        toparea_ll = new LinearLayout(mContext);
        toparea_ll.setOrientation(LinearLayout.VERTICAL);
        vas = new SelectBarBaseView(mContext,ArrayConfig.AREALIST,
                R.drawable.choosearea_bg_areaselelect);
        vps = new SelectBarBaseView(mContext,ArrayConfig.HIRE_PRICE,
                R.drawable.choosearea_bg_priceselect);
        vms = new SelectBarBaseView(mContext,ArrayConfig.HIREAREALIST,
               R.drawable.choosearea_bg_orderselect);
        vts = new SelectBarBaseView(mContext,ArrayConfig.HIRETYPELIST,
               R.drawable.choosearea_bg_orderselect);
        mViewArray.add(vas);
        mViewArray.add(vps);
        mViewArray.add(vms);
        mViewArray.add(vts);
        mSelectBar = new SelectBar(mContext, ArrayConfig.search_xinfangseletbar_mainitems,
                mViewArray);
        // Column defaults, with indexes matching mViewArray. refreshData reads the entry at the
        // chosen column's index.
        filters = new String[] {"0","","0",""};
        toparea_ll.addView(mSelectBar);
        fl.addView(toparea_ll);
        // Each listener stores the item's value before calling refreshData, because refreshData
        // reads filters[position] rather than the item.
        vas.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {
            @Override
            public void getValue(DropDownItem item) {
                filters[0] = item.getValue();
                refreshData(vas, item.getLabel());
            }
        });
        vps.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {
            @Override
            public void getValue(DropDownItem item) {
                filters[1] = item.getValue();
                refreshData(vps, item.getLabel());
            }
        });
        vms.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {
            @Override
            public void getValue(DropDownItem item) {
                filters[2] = item.getValue();
                refreshData(vms, item.getLabel());
            }
        });
        vts.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {
            @Override
            public void getValue(DropDownItem item) {
                filters[3]= item.getValue();
                refreshData(vts, item.getLabel());
            }
        });
    }

    /**
     * Compares references, so only the exact view instances held in mViewArray match.
     */
    private int getPositon(View iView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == iView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onFragmentRetuenValue(Map<String, String> parameter) {
        // A missing or empty value sends keyword as "", never null, and replaces any keyword from
        // the intent extras.
        dataUrl = StringUtils.addParam(dataUrl, "keyword",StringUtils.isEmptyOrNull(parameter.get("value")) ? "" : parameter.get("value"));
        getdata();
    }
}
