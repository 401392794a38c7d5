/*
 * Shows the unfiltered news list. The base list fragment supplies the view, and this class sets
 * the title, the news list URL, the response list key and NewsAdpt.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.NewsAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.config.XMResource;
import com.galrotor.model.NewsInfo;

public class NewsListFragment extends BaseListFragment<NewsInfo>{
    private final String LOGTAG = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		navBar.setBarTitle("房产资讯");
		
		// Unlike NewsActivity, no classid or keyword is appended, so all news is listed.
		getCommonList().setDataUrl(XMResource.REST_NEWSLIST);
		getCommonList().setListProperty("newslist");
		
		NewsAdpt adpt = new NewsAdpt(this.getActivity());
		getCommonList().setAdapter(adpt);

		return mainView;
	}
}
