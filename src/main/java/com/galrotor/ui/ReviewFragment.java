/*
 * Shows the discussion list for one house, with a comment-input view as the list's header.
 * onCreateView takes the HouseInfo passed under "newhouseinfo", inflates the layout and calls
 * initpage. initpage binds the input view to the same list and child id, sizes the list, starts
 * loading and adds the header.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galrotor.adpt.ReviewList_Adapter;
import com.galrotor.config.XMResource;
import com.galrotor.list.PageCommonList;
import com.galrotor.model.CommentListData;
import com.galrotor.model.HouseInfo;
import com.galrotor.util.DisplayUtils;

/**
 * 讨论区fragment
 * 
 * 
 */
public class ReviewFragment extends Fragment {

	private final String LOGTAG = this.getClass().getSimpleName();

	private View reviewFragment = null;
	private HouseInfo houseInfo = null;
	private InputReviewLayout inputReviewLayout = null;
	private PageCommonList<CommentListData> msglist = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must carry this key; without it houseInfo is null and initpage fails at
		// getChildid.
		this.houseInfo = (HouseInfo) getArguments().getSerializable(
				"newhouseinfo");
		reviewFragment = inflater.inflate(R.layout.review_fragment, container,
				false);
		initpage();
		return reviewFragment;
	}

	private void initpage() {
		msglist = (PageCommonList<CommentListData>) reviewFragment
				.findViewById(R.id.msglist);
		inputReviewLayout = new InputReviewLayout(this.getActivity(),
				houseInfo.getChildid(), msglist);
		// AbsListView.LayoutParams are used because the view is added to the list as a header.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inputReviewLayout.setLayoutParams(lp);
		// List height is the screen height minus 185 dp in pixels; if dip2px gives 555 px, a
		// 1920-px screen leaves 1365 px.
		msglist.getLayoutParams().height = DisplayUtils
				.getDisplayPixelsHeight(getActivity())
				- DisplayUtils.dip2px(getActivity(), 185);
		showList();
		msglist.getRefreshableView().addHeaderView(inputReviewLayout);

	}

	private void showList() {
		msglist.setDataUrl(XMResource.REST_HOUSECOMMENT + "&id="
				+ houseInfo.getChildid());
		msglist.setListProperty("commentlist");
		msglist.refreshData(true, false);
		ReviewList_Adapter reviewList_Adapter = new ReviewList_Adapter(
				this.getActivity());
		msglist.setAdapter(reviewList_Adapter);
	}
}
