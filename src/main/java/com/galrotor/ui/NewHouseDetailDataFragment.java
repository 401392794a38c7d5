/*
 * Base class for the new-house detail screens. It loads one listing's info, splits its album into
 * preview and full image lists, and passes the results to subclasses through bindData and
 * bindCaseData. onCreateView reads newhouseID and newhouseName, puts favourite and share buttons
 * in the nav bar, and builds the shared restData loader, so loadData and reLoadData work only
 * after it has run. The other helpers post favourites, comment likes and discount requests. Each
 * of them builds its own uncached RestUtils and shows the server's reply message in a toast.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotor.R;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.Buttons;
import com.galrotor.model.CommentListData;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HouseCase;
import com.galrotor.model.HouseInfo;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 新房详情数据加载父类
 */
public abstract class NewHouseDetailDataFragment extends BaseFragment {



    /**
     * Null until the first load completes. Share (1002) does nothing before the data arrives.
     */
    protected HouseInfo newHouseInfo = null;            //楼盘信息
    /**
     * Read from the "newhouseID" argument and used in every request URL and in the share link.
     */
    protected long newhouseID;                          //楼盘id
    protected String newhouseName;                      //楼盘名称
    /**
     * Created in initLoadDataUtil and reused by loadData and reLoadData, so its listener and its
     * progress setting carry over from one load to the next.
     */
    protected RestUtils<GlobalData> restData;           //数据加载

    /**
     * At most the first six album photos, used for the inline preview.
     */
    protected List<ImagePlayerItem> imageList;          //楼盘图片列表——显示
    /**
     * Every album photo, in album order; it holds the same item objects as imageList.
     */
    protected List<ImagePlayerItem> allImageList;       //楼盘图片列表——全部


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments() must be non-null, so callers have to pass a Bundle with these keys.
        newhouseID = bundle.getLong("newhouseID");
        newhouseName = bundle.getString("newhouseName");
        //set page title
        setTitle(newhouseName);

        // The ids 1001 and 1002 are the values the listener below switches on, so each id must
        // match its case label.
        Buttons favourites = new Buttons(R.drawable.vector_drawable_fav, 1001, "", 0);
        Buttons shares = new Buttons(R.drawable.vector_drawable_share, 1002, "", 0);

        List<Buttons> navBarButtonList = new ArrayList<>();
        navBarButtonList.add(favourites);
        navBarButtonList.add(shares);


        // =================set  share and favourite button=================
        setRightBtn(navBarButtonList, new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {

                switch (which) {
                    case 1001:
                        // A favourite is posted only when the login check passes.
                        if (Utils.checkUserLogin(mainActivity))
                            loadFavoriteData();
                        break;
                    case 1002:
                        // Share needs the loaded HouseInfo for its title, text and image, so a tap
                        // before the first load completes is ignored.
                        if (newHouseInfo == null) {
                            break;
                        }
                        // The share text is the description with HTML removed, cut with subStr(…,
                        // 0, 50). The link uses newhouseID, and the image is the listing's photo
                        // path appended to the site host.
                        Utils.showShare(mainActivity, "我发现个不错的楼盘:" + newHouseInfo.getUnitname(),
                                StringUtils.subStr(StringUtils.removeHtml(newHouseInfo.getDescription()), 0, 50) + "-安居网",
                                "http://www.house-portal.example/3g/house/newhouseinfo.aspx?rootId=" + newhouseID,
                                "http://www.house-portal.example" + newHouseInfo.getPhoto());

                        break;
                }
            }
        });


        // The loader is only set up here and no request is sent; a subclass must call loadData to
        // fetch the listing.
        initLoadDataUtil();

        return mainView;
    }

    private void initLoadDataUtil() {
        restData = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        restData.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData result) {
            }

            @Override
            public void complete(GlobalData data) {
                // A reply without house info leaves newHouseInfo and both image lists as they
                // were, and bindData is not called.
                if (data != null && data.getVariables().getHouseinfo() != null) {
                    newHouseInfo = data.getVariables().getHouseinfo();

                    //图片列表未预览及预览用 数据分离
                    imageList = new ArrayList<ImagePlayerItem>();
                    allImageList = new ArrayList<ImagePlayerItem>();

                    // Example: with 10 album photos, allImageList gets all 10 and imageList gets
                    // indexes 0 to 5, which is 6 items.
                    for (int i = 0; i < newHouseInfo.getAlbumlist().length; i++) {

                        ImagePlayerItem item = new ImagePlayerItem("", newHouseInfo.getAlbumlist()[i].getPhotopath());
                        allImageList.add(item);

                        if (i < 6) {  //前6张图片显示预览，6张往后 以”全部图片形式展示“
                            imageList.add(item);
                        }
                    }

                    //data is loaded ,bind to view
                    bindData();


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
    }

    /**
     * Called on each successful listing load, after newHouseInfo, imageList and allImageList are
     * filled.
     */
    protected abstract void bindData();

    /**
     * Drops the cached reply for the exact URL that loadData requests, so the next call goes to
     * the server. It also turns off the progress display on restData, and that setting stays for
     * later loadData calls.
     */
    protected void reLoadData(){
        Utils.removeRestutilCacheForUrl(mainActivity, XMResource.REST_HOUSEINFO + "&rootid=" + newhouseID);
        restData.setShowPregress(false);
        loadData();
    }
    protected void loadData() {
        // Sends a GET for the listing; the result arrives in the complete callback set up in
        // initLoadDataUtil.
        restData.callUrl(XMResource.REST_HOUSEINFO + "&rootid=" + newhouseID);
    }
    /**
     * Receives the housecase array from the reply of loadHouseCase.
     */
    protected abstract void bindCaseData(HouseCase[] houseCases);


    /**
     * 刷新楼盘最新楼盘开盘信息
     */
    protected void loadHouseCase() {
        // A fresh loader is built on each call, and its progress display is off, so the refresh
        // runs without a visible indicator.
        RestUtils<GlobalData> caseRestUtils = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        caseRestUtils.setShowPregress(false);
        caseRestUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData result) {

            }

            @Override
            public void complete(GlobalData data) {
                // A null reply skips bindCaseData, so the subclass keeps its previous case data.
                if (data != null) {
                    //data is loaded ,bind to view
                    bindCaseData(data.getVariables().getHousecase());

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
        // newhouseID is appended directly to the end of REST_HOUSECASE, with no parameter name
        // added here.
        caseRestUtils.callUrl(XMResource.REST_HOUSECASE + newhouseID);
    }

    /***收藏楼盘
     *          方式：Form —Post提交请求
     *            内容：appid:5
     *            id: 楼盘id
     */
    private void loadFavoriteData() {
        // Caching is off so that each tap sends a new favourite request.
        RestUtils<GlobalData> dataRestUtils = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        dataRestUtils.setCacheable(false);

        dataRestUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData result) {
            }

            @Override
            public void complete(GlobalData data) {
                // A null reply shows a fixed error toast; any non-null reply shows the server's
                // message, whether it reports success or failure.
                if (data == null) {
                    QuickToast.getInstance(mainActivity).show("数据加载出错，请刷新重试！");
                    return;
                }
                QuickToast.getInstance(mainActivity).show(data.getMessage().getMessagestr());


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

        MultiValueMap<String, String> multiValueMap = new LinkedMultiValueMap<>();
        multiValueMap.set("appid", "5");
        // The id is sent as a string, for example 1234 becomes "1234".
        multiValueMap.set("id", newhouseID + "");

        dataRestUtils.callUrl(XMResource.REST_FAVOURITE, HttpMethod.POST, multiValueMap);


    }

    /**
     * Sends a like for one comment and, on success, raises the count shown in textView by one.
     */
    protected void sendGood(final TextView textView, final CommentListData item) {
        RestUtils<GlobalData> dataRestUtils = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        dataRestUtils.setCacheable(false);

        dataRestUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData result) {
            }

            @Override
            public void complete(GlobalData result) {
                if (result == null) {
                    QuickToast.getInstance(mainActivity).show("数据加载出错，请刷新重试！");
                    return;
                }

                // Only "post_error" and "post_success" are handled; any other reply value only
                // shows up in the debug log below.
                if (result.getMessage().getMessageval().equals("post_error")) {
                    QuickToast.getInstance(mainActivity).show(result.getMessage().getMessagestr());

                } else if (result.getMessage().getMessageval().equals("post_success")) {
                    QuickToast.getInstance(mainActivity).show(result.getMessage().getMessagestr());
                    // The count is taken from the view's current text, so the view must hold a
                    // plain integer. For example, "12" becomes "13" without the list being
                    // reloaded.
                    int count = Integer.parseInt(textView.getText().toString());
                    textView.setText(""+(count+1));
                }
                Log.d(LOGTAG, result.getMessage().toString());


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

        // This request uses a GET, with the comment's houseid and id passed as the id and cid
        // query parameters.
        dataRestUtils.callUrl(XMResource.REST_HOUSECOMMENT + "&s=good&id=" + item.getHouseid() + "&cid=" + item.getId());
    }

    /**
     * 提交优惠申请（POST）
     */
    protected void sendBenefitToServer(MultiValueMap<String, String> multiValueMap) {

        RestUtils<GlobalData> dataRestUtils = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        dataRestUtils.setCacheable(false);

        dataRestUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData result) {
            }

            @Override
            public void complete(GlobalData data) {
                // A null reply is ignored without any toast, unlike the favourite and like
                // requests.
                if (data == null)
                    return;

                QuickToast.getInstance(mainActivity).show(data.getMessage().getMessagestr(), Toast.LENGTH_SHORT);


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

        dataRestUtils.callUrl(XMResource.REST_HOUSEPREFERENTIAL, HttpMethod.POST, multiValueMap);

    }

}
