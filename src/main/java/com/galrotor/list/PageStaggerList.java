/*
 * Shows a paged list from a REST endpoint in a pull-to-refresh staggered grid backed by a
 * CommonAdpt. Pulling down or calling refreshData() asks for page 1 and replaces the adapter's
 * items. Pulling up or calling downloadData() asks for the next page and appends its items. Each
 * request goes through one RestUtils, which calls back beforeLoad, then backgroundRun off the UI
 * thread, then complete or cancelled. The ACTION and list fields carry state between those
 * callbacks, and the busy flags keep one request at a time. dataUrl and listProperty should be set
 * before setAdapter, because setAdapter starts the first refresh by default.
 */
package com.galrotor.list;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galrotor.adpt.CommonAdpt;
import com.galrotor.common.widget.PullToRefreshStaggeredGridView;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.model.GlobalData;
import com.galrotor.ui.R;
import com.galrotor.util.ReflectUtils;
import com.galrotor.util.RestUtils;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 实现了分页加载下一页，以及下拉刷新数据的瀑布流列表
 */
public class PageStaggerList<T> extends PullToRefreshStaggeredGridView implements RestUtils.OnStatusChangeListening<GlobalData> { 
    /**
     * getClass() is resolved at run time, so a subclass logs under its own simple name.
     */
    private final String LOGTAG = getClass().getSimpleName();

    /**
     * These two tags are the only values ever stored in ACTION.
     */
    private final int DOWNDATA = 0;
    private final int REFRESH = 2;
    /**
     * Kind of the request in flight, set just before doLoadData(). beforeLoad, cancelled and
     * complete read it to choose replace or append and to pick which busy flag to clear; one field
     * is enough because the busy flags allow only one request.
     */
    private int ACTION;

    private CommonAdpt<T> adpt = null;
 
    /**
     * These busy flags stop a second request of either kind while one is running, so ACTION
     * always names the reply that comes back. They are cleared only in complete() or cancelled().
     */
    private Boolean isDownNow = false; 
    private Boolean isRefreshNow = false; 
  
    /**
     * Name of the field that backgroundRun reads by reflection from the reply variables to get the
     * page's item array.
     */
    private String listProperty = null;

    private String dataUrl = null;

    /**
     * While true, complete() switches the mode back to BOTH after every reply.
     */
    private Boolean moreLoadEnable = true;//是否显示加载更多

    /**
     * True after construction and after each setDataUrl(); beforeLoad clears it on the next
     * refresh, so the header spinner is forced only that once.
     */
    boolean firstload=true;
    
    /**
     * Page number of the last request: downloadData() adds one before asking, and refreshData()
     * and refresh() set it back to 1.
     */
    public int currentPage = 1;//当前是第几页

    private RestUtils<GlobalData> restData;

    private OnDataLoadListener onDataLoadListener;

    private OnRefreshListener onRefreshListener;

    private OnPullActionListiener onPullActionListiener;

    private OnBackgroundRunListener<T> onBackgroundRunListener;

    /**
     * Centred placeholder image, made visible by the adapter's empty listener registered in
     * setAdapter().
     */
    ImageView noMoreView;

    Context parentContext = null;

    /**
     * 构造函数
     */
    public PageStaggerList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.parentContext = context;
        setStyle();
        setMode(Mode.PULL_FROM_START);

        // This view registers itself as the status listener, so every reply comes back through
        // beforeLoad, backgroundRun, complete or cancelled here.
        restData = new RestUtils<GlobalData>(context, GlobalData.class);
        restData.setShowPregress(false);
        restData.setOnStatusChangeListening(this);
        noMoreView = new ImageView(context);
        noMoreView.setImageResource(R.drawable.webbg);
        // Plain int sizes in LayoutParams are pixels, so the image is fixed at 239 by 194 px
        // whatever the screen density.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(239, 194);
        fl.gravity = Gravity.CENTER;
        noMoreView.setVisibility(View.GONE);
        noMoreView.setLayoutParams(fl);
        getRefreshableViewWrapper().addView(noMoreView);
        // This is the superclass OnRefreshListener2 overload, not this class's
        // setOnRefreshListener(OnRefreshListener), which only stores a field; every pull gesture
        // lands here.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Returning false from the pull listener skips the load for this pull.
                boolean pullFlag = true;
                if (onPullActionListiener != null) {
                    pullFlag = onPullActionListiener.onPullDownToRefresh();
                }
                if (pullFlag) {
                    // A pull-down refresh runs with progress and cache both off, whereas
                    // refreshData() with no arguments keeps the cache on.
                    refreshData(false, false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                boolean pullFlag = true;
                if (onPullActionListiener != null) {
                    pullFlag = onPullActionListiener.onPullUpToRefresh();
                }
                if (pullFlag) {
                    // With hasMore false no request is made; onRefreshComplete() is called
                    // straight away so the footer indicator is dismissed.
                    if(hasMore){
                    	 // downloadData() does not touch these settings and restData keeps
                    	 // whatever the last refresh set, so they are reset here for next-page
                    	 // loads.
                    	 restData.setShowPregress(false);
                    	 restData.setCacheable(false);
                         downloadData();
                    }else{
                    	 onRefreshComplete();
                    }
                   
                }
            }
        });
    }

    /**
     * 构造函数
     */
    public PageStaggerList(Context context) {
        this(context, null);
    }

    private void setStyle() {

        ((StaggeredGridView)getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public String getListProperty() {
        return listProperty;
    }

    public void setListProperty(String listProperty) {
        this.listProperty = listProperty;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * Setting a new URL re-arms firstload, so the next refresh shows the header spinner again.
     */
    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
        this.firstload=true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public OnDataLoadListener getOnDataLoadListener() {
        return onDataLoadListener;
    }

    public void setOnDataLoadListener(OnDataLoadListener onDataLoadListener) {
        this.onDataLoadListener = onDataLoadListener;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public Boolean getMoreLoadEnable() {
        return moreLoadEnable;
    }

    /**
     * Pull-up is offered only in BOTH mode; PULL_FROM_START leaves only the pull-down refresh.
     */
    public void setMoreLoadEnable(Boolean moreLoadEnable) {
        this.moreLoadEnable = moreLoadEnable;
        setMode(moreLoadEnable ? Mode.BOTH : Mode.PULL_FROM_START);
    }

    public OnPullActionListiener getOnPullActionListiener() {
        return onPullActionListiener;
    }

    public void setOnPullActionListiener(OnPullActionListiener onPullActionListiener) {
        this.onPullActionListiener = onPullActionListiener;
    }

    public void setOnBackgroundRunListener(OnBackgroundRunListener<T> onBackgroundRunListener) {
        this.onBackgroundRunListener = onBackgroundRunListener;
    }

    /**
     * Attaches the adapter and starts loading page 1 at once.
     */
    public void setAdapter(ListAdapter adpt) {
        setAdapter(adpt, true);
    }

    /**
     * Only a CommonAdpt is kept, and the rest of the method works on the kept adapter. The steps
     * run in order: wire the empty listener, reset to an empty page 1, attach the adapter to the
     * grid, then refresh if initRefreshFlag is set.
     */
    public void setAdapter(ListAdapter adpt, Boolean initRefreshFlag) {
        if (adpt instanceof CommonAdpt) {
            this.adpt = (CommonAdpt<T>) adpt;
        } else {
            Log.e(LOGTAG, "type error:PageListView need GalrotorBaseAdpt type adapter");
        }

        (this.adpt).setEmptyListener(new CommonAdpt.EmptyListener() {
            @Override
            public void onEmpty(Boolean emptyFlag) {
                if (emptyFlag) {
                    noMoreView.setVisibility(View.VISIBLE);
                } else {
                    noMoreView.setVisibility(View.GONE);
                }
            }
        });
        // The reset runs before the adapter is attached, so the grid first shows an empty list at
        // page 1.
        this.refresh();
        if (null == this.dataUrl) {
            Log.e(LOGTAG, "请设置listClassType和dataUrl属性");
        }
        ((StaggeredGridView) this.getRefreshableView()).setAdapter(adpt);
        if (initRefreshFlag) {
            // The first load runs with progress off and cache on.
            this.refreshData();
        }
    }
    
    /**
     * A new ArrayList is handed in because complete() calls clear() and addAll() on the data
     * source, which needs a mutable list.
     */
    private  void refresh(){
        currentPage = 1;
        this.adpt.setDataSource(new ArrayList<T>());
        this.adpt.refresh();
    }

    /**
     * Asks for the next page. A call made while a next-page load or a refresh is running is
     * ignored and does not move currentPage.
     */
    public void downloadData() {
        if (!isDownNow && !isRefreshNow) {
            isDownNow = true;
            // The page is raised before the request, so after page 1 the URL asks for page 2.
            currentPage = currentPage + 1;
            ACTION = DOWNDATA;
            doLoadData();
        }
    }

    public void refreshData() {
        refreshData(false, true);
    }

    public void refreshData(Boolean progressFlag) {
        refreshData(progressFlag, true);
    }

    /**
     * A call made while a refresh or a next-page load is running is ignored. Its progress and
     * cache settings are dropped too, because they are set only inside the guard.
     */
    public void refreshData(Boolean progressFlag, Boolean cacheFlag) {
        if (!isRefreshNow && !isDownNow) {
        	restData.setShowPregress(progressFlag);
        	restData.setCacheable(cacheFlag);
            isRefreshNow = true;
            ACTION = REFRESH;
            // A refresh always asks for page 1, whatever page the list had reached.
            currentPage = 1;
            doLoadData();
        }
    }

    private void doLoadData() {
        // The page is appended with '&', so dataUrl needs to carry a query part already; for
        // example "base?k=v" at page 3 gives "base?k=v&page=3".
        String restUrl = this.dataUrl + "&page=" + currentPage;
        Log.d(LOGTAG, "restUrl：" + restUrl);
        restData.callUrl(restUrl);
    }

    @Override
    public void beforeLoad() {
        // Only a refresh reaches the refresh listener or may force the header spinner; next-page
        // loads pass through with nothing done.
        if (ACTION == REFRESH) {
            if(firstload){
                firstload=false;
                setState(com.handmark.pulltorefresh.library.PullToRefreshBase.State.MANUAL_REFRESHING, true, false);
            }
            if (onRefreshListener != null) {
                onRefreshListener.beforeRefresh();
            }
        }
    }
    /**
     * Items from the latest reply, written by backgroundRun and read by complete(). It is assigned
     * only when the reply is not null.
     */
    T[] list;
    @SuppressWarnings("unchecked")
    @Override
    public void backgroundRun(GlobalData globalData) {
        // Runs off the UI thread. Items are read by reflection from the property named
        // listProperty on the reply variables; complete() puts them into the data source on the
        // UI thread.
        if (null != globalData) {
            list = (T[]) ReflectUtils
                    .getFieldValue(globalData.getVariables(), listProperty);

            if (this.onBackgroundRunListener != null) {
                this.onBackgroundRunListener.onBackgroundRun(list);
            }

        }

    }

    @Override
    public void cancelled() {
        Log.d(LOGTAG, "cancelled");
        // Only the flag of the action that was running is cleared; onRefreshComplete() then
        // dismisses whichever pull indicator is showing.
        if (ACTION == DOWNDATA) {
            isDownNow = false;
        } else if (ACTION == REFRESH) {
            isRefreshNow = false;
        }
        onRefreshComplete();
    }

    /**
     * Set when a reply carries a message. Nothing here resets it, so after the first message the
     * "no data" toast stays silent for the life of the view.
     */
    boolean finderr;
    @Override
    public void complete(GlobalData globalData) {
        // A refresh replaces the data source, and a next-page load appends to it. An empty or
        // missing array leaves the data source as it is.
        if (list != null && list.length > 0) {
            List<T> dataSource = adpt.getDataSource();
            List<T> data = Arrays.asList(list);
            if (ACTION == REFRESH) {
                dataSource.clear();
                dataSource.addAll(data);
            } else if (ACTION == DOWNDATA) {
                dataSource.addAll(data);
            }
        }
        // A reply message is shown as a toast and marks finderr, which suppresses the "no data"
        // toast below.
        if(globalData!=null&&globalData.getMessage()!=null){//检查数据错误
        	finderr=true;
        	QuickToast.getInstance(parentContext).show(globalData.getMessage().getMessagestr());
        }
        // onLoad runs for both kinds of request, before the adapter is refreshed and while the
        // busy flag is still set, so a refreshData() or downloadData() call made from inside
        // onLoad is ignored by their guards.
        if (this.onDataLoadListener != null) {
            this.onDataLoadListener.onLoad(globalData);
        }
        // Only a refresh updates the last-updated label with the current date and time, sets the
        // adapter total from the reply, and calls afterRefresh.
        if(ACTION == REFRESH){
            String label = DateUtils.formatDateTime(parentContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            getLoadingLayoutProxy(true,false).setLastUpdatedLabel(label);
            if(globalData!=null){
            	adpt.setTotalCount(globalData.getVariables().getTotalcount());
            }
            if (this.onRefreshListener != null) {
                this.onRefreshListener.afterRefresh(globalData);
            }
                
        }
        // Pull-up is reopened and marked as having more here; the check at the end of the method
        // may then turn hasMore off again.
        if (this.moreLoadEnable) {
            setMode(Mode.BOTH);
            setHasMore(true);
        }
        // With a null reply the adapter is not refreshed at all.
        if(globalData!=null){
            if (list != null && list.length > 0) {
                adpt.refresh();
            } else if (ACTION == REFRESH) {
                adpt.getDataSource().clear();
                adpt.refresh();
                if(!finderr){
                	QuickToast.getInstance(parentContext).show("未检索到任何数据");
                }
            }
        }

        // The busy flag is cleared before onRefreshComplete(), so a new pull can start as soon as
        // the indicator closes.
        if (ACTION == DOWNDATA) {
            isDownNow = false;
        } else if (ACTION == REFRESH) {
            isRefreshNow = false;
        }
        onRefreshComplete();
        // Paging ends on an empty page or once the loaded count reaches a known total; for example
        // a total of 25 with 25 items loaded stops it, while a total of 0 skips the count test.
        if (list == null||list.length==0||(adpt.getTotalCount()>0&&adpt.getTotalCount()<=adpt.getDataSource().size())) {
            setHasMore(false);
        }

    }
    /**
     * Read by the pull-up handler: while it is false, pulling up makes no request.
     */
    private boolean hasMore;
    /**
     * 设置是否还有数据可加载
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore=hasMore;
        if(hasMore){

            getFooterLayout().setPullLabel("上拉加载更多");
            getFooterLayout().setRefreshingLabel("正在加载");
            getFooterLayout().setReleaseLabel("放开开始加载");
            getFooterLayout().getmHeaderImage().setImageDrawable(getFooterLayout().getImageDrawable());

        }else{
            getFooterLayout().setPullLabel("已无更多数据");
            getFooterLayout().setRefreshingLabel("已无更多数据");
            getFooterLayout().setReleaseLabel("已无更多数据");
            getFooterLayout().getmHeaderImage().setImageDrawable(null);
        }
    }

    /**
     * beforeRefresh comes from beforeLoad and afterRefresh from complete(), for refresh requests
     * only.
     */
    public interface OnRefreshListener {
        public void beforeRefresh();

        public void afterRefresh(GlobalData globalData);
    }

    /**
     * Each method runs before its load starts, and returning false cancels that load.
     */
    public interface OnPullActionListiener {
        public boolean onPullDownToRefresh();

        public boolean onPullUpToRefresh();
    }

    public interface OnBackgroundRunListener<T> {
        /**
         * Called on the background thread with the raw array, which may be null, before
         * complete() merges the array into the adapter data.
         */
        public void onBackgroundRun(T[] list);
    }

    /**
     * onLoad is called for every completed reply, refresh or next page, with the raw reply, which
     * may be null.
     */
    public interface OnDataLoadListener {
        public void onLoad(GlobalData globalData);
    }

    /**
     * Progress updates from RestUtils are ignored.
     */
    @Override
	public void progress(Object... progress) {
	}
}
