/*
 * Shows the comment list for one new-house listing and lets the user post a comment from a header
 * row above that list. onCreateView reads the listing id, points the shared list at the comment
 * endpoint and adds the input header. Tapping send calls rendMsgToServer, which posts the nickname
 * and the typed text. On a success reply it clears the input, disables the send button and reloads
 * the list.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotor.ApplicationManager;
import com.galrotor.R;
import com.galrotor.adpt.NewHouseDetailCommentAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.CommentListData;
import com.galrotor.model.GlobalData;
import com.galrotor.util.RestUtils;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 新房点评 列表
 */
public class NewHouseDetailCommentFragment extends BaseListFragment<CommentListData> {

    /**
     * Listing id taken from the "id" argument; it goes into both the list URL and the post URL. It
     * stays 0 when the argument is absent.
     */
    private int id = 0;
    private TextView sendContent;
    private EditText editContent;

    /**
     * Form body for the comment post, created on the first send and reused after that.
     */
    private MultiValueMap<String, String> multiValueMap=null;;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //get parm
        Bundle bundle = getArguments();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        id = bundle.getInt("id", 0);


        //set title
        navBar.setBarTitle("我要点评");


        //=========set data url=========
        getCommonList().setDataUrl(XMResource.REST_HOUSECOMMENT + "&id=" + this.id);
        getCommonList().setListProperty("commentlist");


        // The header holds the comment input and the send button, so they scroll together with the
        // list.
        View headerView = LayoutInflater.from(mainActivity).inflate(R.layout.view_new_house_detail_comment_list_header, null);
        editContent= (EditText) headerView.findViewById(R.id.editContent);
        sendContent = (TextView) headerView.findViewById(R.id.sendContent);
        sendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rendMsgToServer();
            }
        });

        ListView ls = getCommonList().getRefreshableView();
        // The header is added before the adapter is set, which is the order older ListView
        // versions require for addHeaderView.
        ls.addHeaderView(headerView);



        //set adapter
        NewHouseDetailCommentAdpt mAdapter = new NewHouseDetailCommentAdpt(mainActivity);
        getCommonList().setAdapter(mAdapter);


        return mainView;
    }

    /**
     * Posts a comment for the current listing with the same id used by the list query, adding
     * "&s=post".
     */
    private void rendMsgToServer() {

        if (multiValueMap==null){
            multiValueMap=new LinkedMultiValueMap<>();
        }

        // set() replaces any earlier value, so reusing the map on a second send does not pile up
        // old usernames or contents.
        multiValueMap.set("username", ApplicationManager.getInstance().getNickname());
        multiValueMap.set("content", editContent.getText().toString());

        RestUtils<GlobalData> dataRestUtils = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        // Caching is turned off so that every send reaches the server.
        dataRestUtils.setCacheable(false);

        dataRestUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData result) {
            }

            @Override
            public void complete(GlobalData data) {
                if (data == null)
                    return;
                // An error reply only shows the server's message; the typed text is kept so the
                // user can edit it and resend.
                if (data.getMessage().getMessageval().equals("post_error")) {
                    QuickToast.getInstance(mainActivity).show(data.getMessage().getMessagestr(), Toast.LENGTH_SHORT);

                } else if (data.getMessage().getMessageval().equals("post_success")) {
                    editContent.setText("");
                    // Nothing in this class enables the button again, so after one successful post
                    // it stays greyed out while the fragment lives.
                    sendContent.setEnabled(false);
                    sendContent.setBackgroundColor(getResources().getColor(R.color.gray));
                    sendContent.setTextColor(getResources().getColor(R.color.bbutton_danger_pressed));
                    // Reloads the list so that the new comment appears.
                    getCommonList().refreshData(true,false);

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

        dataRestUtils.callUrl(XMResource.REST_HOUSECOMMENT + "&s=post&id=" + this.id, HttpMethod.POST, multiValueMap);

    }

}
