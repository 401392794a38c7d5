/*
 * Builds one tappable menu cell from a MenuNav: a 47dp square icon fetched by FetchableImageView
 * stacked above a 20dp-high centered title. A click opens the item's href through Utils.openUrl,
 * or its getAndroid() value when href is empty or null.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.model.MenuNav;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

public class MenuButton extends LinearLayout {

	private final String LOGTAG = getClass().getSimpleName();

	private MenuNav menuItem; // 绑定的菜单项
	private Context context;

	public MenuButton(Context context, MenuNav menuItem) {
		super(context);
		this.context = context;
		this.menuItem = menuItem;
		this.init();
	}

	/**
	 * Everything, the click listener included, is built only when menuItem is non-null; otherwise
	 * the layout stays empty and clicks do nothing.
	 */
	private void init() {
		if (this.menuItem != null) {
			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.CENTER_HORIZONTAL);

			// IconImage
			FetchableImageView iconImage = new FetchableImageView(this.context);
			iconImage.setImage(this.menuItem.getIcon());
			// FIT_XY stretches the fetched image to the fixed 47dp square whatever its aspect
			// ratio.
			iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
			iconImage.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 47),
					DisplayUtils.dip2px(context, 47)));
			this.addView(iconImage);

			// IconText
			TextView iconText = new TextView(context);
			iconText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(
					context, 20)));
			iconText.setText(menuItem.getTitle());
			iconText.setGravity(Gravity.CENTER);
			this.addView(iconText);

			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title is passed along in both branches; only the source of the URL
					// changes.
					if (StringUtils.isEmptyOrNull(MenuButton.this.menuItem.getHref())) {
						Utils.openUrl(context, MenuButton.this.menuItem.getAndroid(), MenuButton.this.menuItem.getTitle());
					} else {
						Utils.openUrl(context, MenuButton.this.menuItem.getHref(), MenuButton.this.menuItem.getTitle());
					}
				}
			});
		}
	}
}
