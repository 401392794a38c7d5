/*
 * Fills a vertical list with a header row and one news row per Ad. Each setDatasource call clears
 * the old views and inflates the header, whose change button calls the OnChangeClickListener. It
 * then inflates a row per ad showing the title, a date and an optional tag. Tapping a row passes
 * that ad's url to Utils.openUrl.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.model.Ad;
import com.galrotor.ui.R;
import com.galrotor.util.Utils;

import java.util.List;

public class BottomNews extends LinearLayout {

	List<Ad> list = null;
	FetchableImageView iv = null;
	TextView title = null;
	TextView newsDate = null;
	TextView newsTag = null;

	private OnChangeClickListener onChangeClickListener = null;

	private Context context;

	public BottomNews(Context context) {
		super(context);
		this.context = context;
	}

	public void setOnChangeClickListener(
			OnChangeClickListener onChangeClickListener) {
		this.onChangeClickListener = onChangeClickListener;
	}

	public void setDatasource(List<Ad> listData) {

		this.list = listData;
		this.removeAllViews();

		View headView = LayoutInflater.from(context).inflate(
				R.layout.index_recommend, null);
		headView.findViewById(R.id.change).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onChangeClickListener != null)
							onChangeClickListener.onChangeClick();
					}
				});

		this.addView(headView);

		for (int i = 0; i < listData.size(); i++) {

			View view = LayoutInflater.from(context).inflate(R.layout.index_newslist, null);
			final Ad adItem = listData.get(i);

			title = (TextView) view.findViewById(R.id.subject);
			title.setText(adItem.getTitle());

			newsDate = (TextView) view.findViewById(R.id.newsdate);
			// The tag is the text before the first '|', so 'X|rest' gives 'X'. A leading '|' (pos
			// 0) or no '|' (pos -1) leaves the tag empty, and the tag view turns invisible but
			// still takes its space.
			int pos = adItem.getAdcontent().indexOf("|");
			String tag = "";
			if (pos > 0)
				tag = adItem.getAdcontent().substring(0, pos);
			String startdate = "";
			// Keeps the text before the first space, so 'A B' shows 'A'. A value without a space
			// makes indexOf return -1, and substring then throws.
			if (adItem.getStartdate() != null)
				startdate = adItem.getStartdate().substring(0,
						adItem.getStartdate().indexOf(" "));

			newsDate.setText(startdate);

			newsTag = (TextView) view.findViewById(R.id.newstype);
			if (tag.length() > 0) {
				newsTag.setText(tag);
				newsTag.setVisibility(View.VISIBLE);
			} else
				newsTag.setVisibility(View.INVISIBLE);

			setOrientation(VERTICAL);
			this.addView(view);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.openUrl(context, adItem.getAdurl(), "热门资讯");

				}
			});
			// Every row but the last gets the line background, so no divider follows the final
			// row.
			if (i < listData.size() - 1)
				view.setBackgroundResource(R.drawable.index_recommend_line);

			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

		}

	}

	public List<Ad> getDatasource() {
		return list;
	}

	public interface OnChangeClickListener {
		public void onChangeClick();
	}
}
