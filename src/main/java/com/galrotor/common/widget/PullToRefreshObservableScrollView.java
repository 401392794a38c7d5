/*
 * Wraps an ObservableScrollView in the pull-to-refresh library's base view and pulls vertically.
 * The library asks the two isReadyFor methods whether a pull may begin: at the start when nothing
 * is scrolled, at the end when the scroll reaches the bottom of the single child.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 可下拉刷新的ObservableScrollView
 */
public class PullToRefreshObservableScrollView extends PullToRefreshBase<ObservableScrollView> {

	public PullToRefreshObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ObservableScrollView scrollView = new ObservableScrollView(context, attrs);
		// The XML id (scrollView) belongs to this wrapper; the inner view gets its own.
		scrollView.setId(com.handmark.pulltorefresh.library.R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View scrollViewChild = getRefreshableView().getChildAt(0);
		if (null != scrollViewChild) {
			// For example, a child 1500 px high in a 600 px high view is ready once scrollY
			// reaches 900.
			return getRefreshableView().getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		}
		// A scroll view with no child is never ready at the end.
		return false;
	}
}
