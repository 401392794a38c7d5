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
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrotor.adpt.CommonAdpt;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.model.GlobalData;
import com.galrotor.ui.R;
import com.galrotor.util.ReflectUtils;
import com.galrotor.util.RestUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 实现了分页加载下一页，以及下拉刷新数据的列表（PageStaggerList的ListView版）
 */
public class PageCommonList<T> extends PullToRefreshListView {
    private final String LOGTAG = getClass().getSimpleName();

    /**
     * Tells a reply whether it belongs to a next-page load or to a refresh.
     */
    private final int DOWNDATA = 0;
    private final int REFRESH = 2;

    private CommonAdpt<T> adpt = null;

    /**
     * Busy flags. A next-page load is not started while any load runs. A refresh always starts:
     * it takes over from the running load, whose reply is then dropped (see loadNo), so the
     * newest dataUrl wins, e.g. the filters set right after setAdapter's first load.
     */
    private Boolean isDownNow = false;
    private Boolean isRefreshNow = false;

    /**
     * Number of the newest request. Each request remembers its own number, and a reply that
     * does not carry the newest one is ignored.
     */
    private int loadNo = 0;

    /**
     * Name of the reply field that holds the item array; backgroundRun reads it by reflection.
     */
    private String listProperty = null;

    private String dataUrl = null;

    /**
     * Starts true, but pull-up stays off until setMoreLoadEnable or the first reply sets mode
     * BOTH.
     */
    private Boolean moreLoadEnable = true;//是否显示加载更多

    /**
     * Cache setting used by refreshData() and refreshData(progress). Personal lists turn it off.
     */
    private Boolean isCache = true;

    /**
     * True until the first refresh after a new dataUrl. That refresh shows the header spinner
     * programmatically, because no pull gesture started it.
     */
    boolean firstload = true;

    /**
     * Updated only when a reply brings items, so a failed next-page load asks for the same page
     * again.
     */
    private int currentPage = 1;//当前是第几页

    private OnPullActionListiener onPullActionListiener;

    private OnBackgroundRunListener<T> onBackgroundRunListener;

    ImageView noMoreView;

    Context parentContext = null;

    /**
     * False until the first reply, so no pull-up load can start before then.
     */
    private boolean hasMore;

    /**
     * 构造函数
     */
    public PageCommonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.parentContext = context;
        // The pull-to-refresh wrapper handles pulling, so the list itself never over-scrolls.
        getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        setMode(Mode.PULL_FROM_START);

        noMoreView = new ImageView(context);
        noMoreView.setImageResource(R.drawable.webbg);
        // The empty placeholder is a fixed 239x194 box centred over the list. It stays hidden
        // until the adapter reports an empty list.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(239, 194);
        fl.gravity = Gravity.CENTER;
        noMoreView.setVisibility(View.GONE);
        noMoreView.setLayoutParams(fl);
        // Added to the wrapper, not the ListView, so it overlays the list rather than becoming a
        // row.
        getRefreshableViewWrapper().addView(noMoreView);
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull listener may return false to keep the gesture from starting a load.
                boolean pullFlag = true;
                if (onPullActionListiener != null) {
                    pullFlag = onPullActionListiener.onPullDownToRefresh();
                }
                if (pullFlag) {
                    // A pull-down refresh always skips the cache and shows no progress dialog.
                    refreshData(false, false);
                } else {
                    // Closes the header the gesture opened, since no load will close it.
                    onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean pullFlag = true;
                if (onPullActionListiener != null) {
                    pullFlag = onPullActionListiener.onPullUpToRefresh();
                }
                // With no more pages, or while another load runs, the footer is closed at once.
                if (pullFlag && hasMore && !isDownNow && !isRefreshNow) {
                    downloadData();
                } else {
                    onRefreshComplete();
                }
            }
        });
    }

    public void setListProperty(String listProperty) {
        this.listProperty = listProperty;
    }

    /**
     * Does not load by itself; call refreshData or setAdapter afterwards.
     */
    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
        // A new URL counts as a fresh source again, so the next refresh shows the header spinner.
        this.firstload = true;
    }

    /**
     * Affects only later refreshData calls; pull-down and next-page loads never use the cache.
     */
    public void setIsCache(Boolean isCache) {
        this.isCache = isCache;
    }

    public void setMoreLoadEnable(Boolean moreLoadEnable) {
        this.moreLoadEnable = moreLoadEnable;
        // BOTH lets the user pull up for the next page. PULL_FROM_START allows only pull-down
        // refresh.
        setMode(moreLoadEnable ? Mode.BOTH : Mode.PULL_FROM_START);
    }

    public void setOnPullActionListiener(OnPullActionListiener onPullActionListiener) {
        this.onPullActionListiener = onPullActionListiener;
    }

    public void setOnBackgroundRunListener(OnBackgroundRunListener<T> onBackgroundRunListener) {
        this.onBackgroundRunListener = onBackgroundRunListener;
    }

    /**
     * The adapter must be a CommonAdpt. The list starts empty on page 1, and the first page is
     * requested at once.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(ListAdapter adpt) {
        if (adpt instanceof CommonAdpt) {
            this.adpt = (CommonAdpt<T>) adpt;
        } else {
            Log.e(LOGTAG, "type error:PageCommonList need CommonAdpt type adapter");
            return;
        }

        // The data is cleared before the listener is set, so the placeholder does not show while
        // the first page loads.
        currentPage = 1;
        this.adpt.setEmptyListener(null);
        this.adpt.setDataSource(new ArrayList<T>());
        noMoreView.setVisibility(View.GONE);
        this.adpt.setEmptyListener(new CommonAdpt.EmptyListener() {
            @Override
            public void onEmpty(Boolean emptyFlag) {
                noMoreView.setVisibility(emptyFlag ? View.VISIBLE : View.GONE);
            }
        });
        // Only logged; the load below then does nothing until dataUrl is set and refreshData is
        // called.
        if (null == this.dataUrl) {
            Log.e(LOGTAG, "请设置listProperty和dataUrl属性");
        }
        super.setAdapter(adpt);
        this.refreshData();
    }

    /**
     * Asks for the next page.
     */
    private void downloadData() {
        // Asks for the page after the last one that brought items, e.g. page 2 after page 1.
        isDownNow = true;
        doLoadData(DOWNDATA, currentPage + 1, false, false);
    }

    public void refreshData() {
        refreshData(false, isCache);
    }

    /**
     * Loads page 1 again. A load still running is dropped in favour of this one.
     */
    public void refreshData(Boolean progressFlag, Boolean cacheFlag) {
        // Clearing the next-page flag lets pull-up work again once this refresh ends; the older
        // load's reply is dropped by loadNo.
        isRefreshNow = true;
        isDownNow = false;
        doLoadData(REFRESH, 1, progressFlag, cacheFlag);
    }

    private void doLoadData(int action, int page, Boolean progressFlag, Boolean cacheFlag) {
        if (null == this.dataUrl || null == this.adpt) {
            // Nothing to load into yet; setAdapter starts the first load.
            isRefreshNow = false;
            isDownNow = false;
            return;
        }
        // dataUrl must already hold a query string, since the page goes on with "&". For example
        // "x?a=1" on page 3 becomes "x?a=1&page=3".
        String restUrl = this.dataUrl + "&page=" + page;
        Log.d(LOGTAG, "restUrl：" + restUrl);
        RestUtils<GlobalData> restData = new RestUtils<GlobalData>(parentContext, GlobalData.class);
        restData.setShowPregress(progressFlag);
        restData.setCacheable(cacheFlag);
        // Numbered before callUrl, so even a reply delivered at once counts as current.
        restData.setOnStatusChangeListening(new Load(++loadNo, action, page));
        restData.callUrl(restUrl);
    }

    /**
     * Handles the replies of one request. With the cache on, a cached reply comes first and the
     * network reply may follow; both are applied.
     */
    private class Load implements RestUtils.OnStatusChangeListening<GlobalData> {
        private final int no;
        private final int action;
        private final int page;
        /**
         * Items from the latest reply, read off the UI thread and applied in complete().
         */
        private T[] list;

        Load(int no, int action, int page) {
            this.no = no;
            this.action = action;
            this.page = page;
        }

        private boolean isCurrent() {
            return no == loadNo;
        }

        @Override
        public void beforeLoad() {
            if (isCurrent() && action == REFRESH && firstload) {
                firstload = false;
                setRefreshing(true);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void backgroundRun(GlobalData globalData) {
            // Items are read by reflection from the property named listProperty on the reply
            // variables. The adapter data is changed only in complete(), on the UI thread.
            list = null;
            // A null reply or missing variables leaves list null, which counts as an empty page.
            if (globalData != null && globalData.getVariables() != null) {
                list = (T[]) ReflectUtils.getFieldValue(globalData.getVariables(), listProperty);
            }
            if (list != null && onBackgroundRunListener != null) {
                onBackgroundRunListener.onBackgroundRun(list);
            }
        }

        @Override
        public void progress(Object... progress) {
        }

        @Override
        public void cancelled() {
            Log.d(LOGTAG, "cancelled");
            // A stale cancel leaves the flags alone, since they belong to the newer request.
            if (isCurrent()) {
                isDownNow = false;
                isRefreshNow = false;
                onRefreshComplete();
            }
        }

        @Override
        public void complete(GlobalData globalData) {
            // Stale replies change neither the flags nor the footer.
            if (!isCurrent()) {
                return;
            }
            // A server message counts as an error. It is shown, and it replaces the "no data"
            // toast of that reply.
            boolean finderr = false;
            if (globalData != null && globalData.getMessage() != null) {//检查数据错误
                finderr = true;
                QuickToast.getInstance(parentContext).show(globalData.getMessage().getMessagestr());
            }
            if (action == REFRESH) {
                String label = DateUtils.formatDateTime(parentContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Only refreshes stamp the label, with the time this reply was applied.
                getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                if (globalData != null && globalData.getVariables() != null) {
                    adpt.setTotalCount(globalData.getVariables().getTotalcount());
                }
            }
            // While more loading is enabled, every reply first opens the footer again. The check
            // at the end closes it when this reply is the last page.
            if (moreLoadEnable) {
                setMode(Mode.BOTH);
                setHasMore(true);
            }
            // A refresh replaces the data and a next page appends; the page counts as loaded only
            // when it brought items.
            if (list != null && list.length > 0) {
                List<T> dataSource = adpt.getDataSource();
                if (action == REFRESH) {
                    dataSource.clear();
                }
                dataSource.addAll(Arrays.asList(list));
                currentPage = page;
                adpt.refresh();
            } else if (action == REFRESH && globalData != null) {
                currentPage = 1;
                adpt.getDataSource().clear();
                adpt.refresh();
                if (!finderr) {
                    QuickToast.getInstance(parentContext).show("未检索到任何数据");
                }
            }

            if (action == DOWNDATA) {
                isDownNow = false;
            } else if (action == REFRESH) {
                isRefreshNow = false;
            }
            onRefreshComplete();
            // There are no more pages when this reply was empty, or when the server total is
            // known (above 0) and already loaded. For example, total 40 with 40 rows closes the
            // footer.
            if (list == null || list.length == 0
                    || (adpt.getTotalCount() > 0 && adpt.getTotalCount() <= adpt.getDataSource().size())) {
                setHasMore(false);
            }
        }
    }

    /**
     * 设置是否还有数据可加载
     */
    private void setHasMore(boolean hasMore) {
        // Only the footer labels change; onPullUpToRefresh reads hasMore to refuse the load.
        this.hasMore = hasMore;
        if (hasMore) {
            getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
            getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
            getLoadingLayoutProxy(false, true).setReleaseLabel("放开开始加载");
        } else {
            getLoadingLayoutProxy(false, true).setPullLabel("已无更多数据");
            getLoadingLayoutProxy(false, true).setRefreshingLabel("已无更多数据");
            getLoadingLayoutProxy(false, true).setReleaseLabel("已无更多数据");
        }
    }

    /**
     * Returning false from either method cancels the load that the pull gesture would have
     * started.
     */
    public interface OnPullActionListiener {
        public boolean onPullDownToRefresh();

        public boolean onPullUpToRefresh();
    }

    /**
     * Changes made to the array in place are what the adapter receives.
     */
    public interface OnBackgroundRunListener<T> {
        /**
         * Called on the background thread with the array of a reply, before it is put into the
         * adapter data.
         */
        public void onBackgroundRun(T[] list);
    }
}
