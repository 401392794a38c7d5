/*
 * Builds a red title bar as a RelativeLayout whose children are found again by Integer tags
 * through findViewWithTag: left and right buttons, a title or icon title, a center view, a
 * progress wheel and an action strip. Each setter therefore first removes the child that holds its
 * tag and then adds a fresh one. Clicks on tagged children go through clicklistener, which passes
 * the tag to the NavigationBarListener. The left button instead runs its own back navigation and
 * then LeftButtonListener. The action strip is built once by setMenuItems, and only after that can
 * showActionView slide it in and out; clicks on its menu buttons go to OnActionListener.
 */
package com.galrotor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.model.Buttons;
import com.galrotor.model.MenuItem;
import com.galrotor.ui.ExploreActivity;
import com.galrotor.ui.R;
import com.galrotor.util.AnimUtil;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class NavigationBar extends RelativeLayout {

	/**
	 * Read from the first Navbar styled attribute in the two-argument constructor and shown by
	 * init.
	 */
	private String title;
	private Context mContext;
	public static final int NAVIGATION_BUTTON_LEFT = 0;
	public static final int NAVIGATION_BUTTON_RIGHT = 1;
	public static final int NAVIGATION_TITLE = 2;
	public static final int NAVIGATTON_TITLEICO = 5;
	public static final int NAVIGETION_CENTERVIEW = 6;

	/**
	 * Created on the first addMenuButton call and kept afterward, so later calls reuse its first
	 * set of items.
	 */
	private PopMenu popMenu;

	private NavigationBarListener mListener;
	private LeftButtonListener leftButtonListener;

	/**
	 * Last value given to showActionView; false until then.
	 */
	private boolean isActionBarShow;
	private OnActionListener onActionListener;
	private OnActionBarShowListener onActionBarShowListener;

	/**
	 * Null until setMenuItems inflates it, which showActionView needs to have happened.
	 */
	FrameLayout actionBar;
	private List<MenuItem> menuItems;
	/**
	 * Holds the wheel from the latest addProgressIndicate call; showProgress and hideProgress do
	 * nothing while it is null.
	 */
	com.todddavies.components.progressbar.ProgressWheel progressWheel;
	/**
	 * Set by setBarSearchViewWithIsNeedBack and null before that.
	 */
	EditText search_et;

	/**
	 * 左键监听器
	 * @param leftButtonListener
	 */
	public void setLeftButtonListener(LeftButtonListener leftButtonListener) {
		this.leftButtonListener = leftButtonListener;
	}

	public EditText getSearch_et() {
		return search_et;
	}

	public PopMenu getPopMenu() {
		return popMenu;
	}

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Navbar);
		title = a.getString(0);
		init(context);
	}

	/**
	 * 初始化导航条
	 *
	 * @param ctx
	 */
	private void init(Context ctx) {
		this.mContext = ctx;

		// clicklistener is a field initializer, which runs after super(...) returns and before
		// this constructor body, so it is already set when the title view receives it here.
		setBarTitle(title);
		setMinimumHeight(DisplayUtils.dip2px(mContext, 50));
		setBackgroundColor(0xffdf3031);
		setClickable(true);
	}

	/**
	 * 设置返回键
	 */
	public void addBackButton() {
		setLeftBarButton("fanhui", R.drawable.vector_drawable_back);
	}

	/**
	 * 设置右菜单键
	 *
	 * @param iconid
	 * @param items
	 */
	public void addMenuButton(int iconid, final Map<String, String> items) {
		// Zero picks the default icon. Since res is never zero, setButton always adds the
		// icon-only right button, so the tag lookup below finds it.
		int res = iconid == 0 ? R.drawable.navi_more : iconid;
		setRightBarButton("", res);
		if (popMenu == null) {
			popMenu = new PopMenu(mContext, DisplayUtils.dip2px(mContext, 120),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each key must parse as an int: a key "3" with value "Share" passes "Share" and 3,
			// while a key like "a" throws NumberFormatException.
			if (items.size() > 0) {
				for (Entry<String, String> entry : items.entrySet()) {
					popMenu.addItem(new MenuItem(entry.getValue().toString(), Integer
							.valueOf(entry.getKey().toString())));
				}
			}
		}
		final Button rButton = (Button) findViewWithTag(NAVIGATION_BUTTON_RIGHT);
		// Replaces the listener setButton attached, so this right button opens the popup and no
		// longer reports to NavigationBarListener.
		rButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offsets are relative to the button's bottom-left corner: 90dp to the left
				// and 8dp down.
				popMenu.showAsDropDown(rButton, -DisplayUtils.dip2px(mContext, 90),
						DisplayUtils.dip2px(mContext, 8));
			}
		});
	}

	/**
	 * 左边按钮
	 *
	 * @param title
	 * @param drawable
	 */
	public void setLeftBarButton(String title, int drawable) {
		setButton(title, drawable, NAVIGATION_BUTTON_LEFT);
	}

	/**
	 * 右边菜单文字
	 *
	 * @param title
	 */
	public void setRightBarButton(String title) {
		setButton(title, 0, NAVIGATION_BUTTON_RIGHT);
	}

	/**
	 * 右边按钮
	 *
	 * @param title
	 * @param drawable
	 */
	public void setRightBarButton(String title, int drawable) {
		setButton(title, drawable, NAVIGATION_BUTTON_RIGHT);
	}

	public OnActionListener getOnActionListener() {
		return onActionListener;
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	public OnActionBarShowListener getOnActionBarShowListener() {
		return onActionBarShowListener;
	}

	public void setOnActionBarShowListener(OnActionBarShowListener onActionBarShowListener) {
		this.onActionBarShowListener = onActionBarShowListener;
	}

	public boolean isActionBarShow() {
		return isActionBarShow;
	}

	/**
	 * Both branches act on the button of the requested slot, found by its tag.
	 */
	public void hidden(int button) {
		final View slotButton = findViewWithTag(button);
		if (button == NAVIGATION_BUTTON_RIGHT) {
			if (slotButton != null) {
				slotButton.setVisibility(View.GONE);
			}

		} else if (button == NAVIGATION_BUTTON_LEFT) {
			if (slotButton != null) {
				slotButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Mirrors hidden; any slot value other than left or right is ignored.
	 */
	public void show(int button) {
		final View slotButton = findViewWithTag(button);
		if (button == NAVIGATION_BUTTON_RIGHT) {
			if (slotButton != null) {
				slotButton.setVisibility(View.VISIBLE);
			}

		} else if (button == NAVIGATION_BUTTON_LEFT) {
			if (slotButton != null) {
				slotButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Refers to the most recent button made by setButton and is replaced on each call.
	 */
	Button newButton;

	/**
	 * Works in a fixed order: drop the child with this tag, build the new button, size and place
	 * it for its slot, attach the back or menu handler, style it as text or icon, and add it only
	 * if it has something to show.
	 */
	private void setButton(String title, int drawable, int type) {
		// Remove old mButton
		final Button lastButton = (Button) findViewWithTag(type);
		// findViewWithTag compares tags with equals, so the boxed int matches the earlier button
		// of the same slot.
		if (lastButton != null) {
			removeView(lastButton);
		}
		// Add new button
		newButton = new Button(mContext);
		newButton.setTag(type);
		newButton.setOnClickListener(clicklistener);

		RelativeLayout.LayoutParams lp = null;
		// Icon-only buttons get a 40x40dp box; titled ones wrap their text width at 40dp height.
		if (StringUtils.isEmptyOrNull(title)) {
			lp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(mContext, 40), DisplayUtils.dip2px(mContext, 40));
		} else {
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(mContext, 40));
		}

		if (type == NAVIGATION_BUTTON_LEFT) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.leftMargin = DisplayUtils.dip2px(mContext, 12);
			newButton.setId(R.id.navBack);
		} else if (type == NAVIGATION_BUTTON_RIGHT) {
			lp.rightMargin = DisplayUtils.dip2px(mContext, 8);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			newButton.setId(R.id.navMenu);
			newButton.setTextSize(14);
			newButton.setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			// Reached for any type other than 0 or 1, after the old view with that tag has already
			// been removed.
			throw new IllegalArgumentException("Parameter 'which' must be 0 or 1");
		}
		// Replaces the clicklistener set above. Left clicks do back navigation, and right clicks
		// report NAVIGATION_BUTTON_RIGHT directly.
		newButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back order: an ExploreActivity steps back in its web view history or finishes.
				// Otherwise, if the main activity holds fragments, one is removed. Otherwise a
				// plain Activity finishes.
				if (v.getId() == R.id.navBack) {
					if (mContext instanceof ExploreActivity) {
						if (((ExploreActivity) mContext).getWebView().getRefreshableView().canGoBack()) {
							((ExploreActivity) mContext).getWebView().getRefreshableView().goBack();
						} else {
							((ExploreActivity) mContext).finish();
							AnimUtil.startActivityWithAnimation(mContext, AnimUtil.OUT);
						}
					} else if (mContext instanceof BaseFragmentActivity
							&& ((BaseFragmentActivity) ApplicationManager.getInstance().getMainActivity())
									.getFragmentList().size() > 0) {
						((BaseFragmentActivity) ApplicationManager.getInstance().getMainActivity())
								.removeFragment(null);
					} else if (mContext instanceof Activity) {
						((Activity) mContext).finish();
						AnimUtil.startActivityWithAnimation(mContext, AnimUtil.OUT);
					}
					// Runs after whichever navigation step applied, even when the activity has
					// just been finished.
					if (leftButtonListener != null) {
						leftButtonListener.OnLeftButtonListener();
					}
				} else if (v.getId() == R.id.navMenu) {
					if (mListener != null) {
						mListener.OnNavigationButtonClick(NAVIGATION_BUTTON_RIGHT);
					}
				}

			}
		});
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		newButton.setLayoutParams(lp);
		// Zero gives a white text button. Otherwise the drawable becomes the background with no
		// text, and the box shrinks to 15x25dp on the left or 24x24dp on the right.
		if (drawable == 0) {
			newButton.setText(title);
			newButton.setTextColor(Color.WHITE);
		} else {
			if (type == NAVIGATION_BUTTON_LEFT) {
				lp.width = DisplayUtils.dip2px(mContext, 15);
				lp.height = DisplayUtils.dip2px(mContext, 25);
			} else {
				lp.width = DisplayUtils.dip2px(mContext, 24);
				lp.height = DisplayUtils.dip2px(mContext, 24);
			}
			// Set again so the view lays out with the width and height changed just above.
			newButton.setLayoutParams(lp);
			newButton.setBackgroundResource(drawable);
		}

		// The button is skipped only for an empty title with no drawable, so setRightBarButton("")
		// just clears the right slot; a null title counts as non-empty here.
		if (!"".equals(title) || drawable != 0) {
			addView(newButton);
		}
	}

	/**
	 * Adds one button per entry, each replacing any child with the same tag; an empty list changes
	 * nothing.
	 */
	public void setRightButtons(final List<Buttons> list) {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				final Buttons btn = list.get(i);
				final Button lastButton = (Button) findViewWithTag(btn.getTag());
				if (lastButton != null) {
					removeView(lastButton);
				}
				Button newButton = new Button(mContext);
				newButton.setTag(btn.getTag());
				newButton.setOnClickListener(clicklistener);

				RelativeLayout.LayoutParams lp = null;
				if (btn.getResource() == 0) {
					lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							DisplayUtils.dip2px(mContext, 32));
				} else {
					lp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(mContext, 32),
							DisplayUtils.dip2px(mContext, 32));
				}
				// Steps each button 40dp further in from the right edge: index 0 sits 8dp in and
				// index 2 sits 88dp in, so list order runs right to left.
				lp.rightMargin = DisplayUtils.dip2px(mContext, 40) * i + DisplayUtils.dip2px(mContext, 8);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The id equals the tag, and the click handler below reports that tag to
				// NavigationBarListener in place of clicklistener.
				newButton.setId(btn.getTag());
				newButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.OnNavigationButtonClick(btn.getTag());
						}
					}
				});
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				newButton.setLayoutParams(lp);

				// Text buttons keep a transparent default background; the padding here is in raw
				// pixels, not dp.
				if (btn.getResource() == 0) {
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					newButton.setText(btn.getTitle());
					newButton.setTextColor(Color.WHITE);
					newButton.setTextSize(16);
					newButton.setPadding(50, 5, 10, 0);
					newButton.getBackground().setAlpha(0);
					newButton.setLayoutParams(lp);
				} else {
					// With allshow 1 the title is drawn over the drawable in the 32x32dp box;
					// otherwise the button is an icon shrunk to 24x24dp.
					if (btn.getAllshow() == 1) {
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						newButton.setText(btn.getTitle());
						newButton.setTextColor(Color.WHITE);
						newButton.setTextSize(16);
						newButton.setPadding(50, 5, 50, 0);
						newButton.setText(btn.getTitle());
					} else {
						lp.width = DisplayUtils.dip2px(mContext, 24);
						lp.height = DisplayUtils.dip2px(mContext, 24);
					}
					newButton.setLayoutParams(lp);
					newButton.setBackgroundResource(btn.getResource());
				}
				addView(newButton);
			}
		}
	}

	/**
	 * 添加等待动画
	 */
	public void addProgressIndicate() {
		// Each call adds another wheel at the right edge, 8dp in, where the right button sits;
		// only the newest one is kept in the field.
		progressWheel = new com.todddavies.components.progressbar.ProgressWheel(mContext, null);
		progressWheel.setRimColor(Color.WHITE);
		progressWheel.setRimWidth(DisplayUtils.dip2px(mContext, 2));
		progressWheel.setBarColor(Color.WHITE);
		progressWheel.setBarWidth(DisplayUtils.dip2px(mContext, 3));
		progressWheel.setSpinSpeed(5);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(mContext, 36),
				DisplayUtils.dip2px(mContext, 36));
		lp.rightMargin = DisplayUtils.dip2px(mContext, 8);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		progressWheel.setLayoutParams(lp);
		addView(progressWheel);
	}

	public void showProgress() {
		if (progressWheel != null) {
			progressWheel.spin();
			progressWheel.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (progressWheel != null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as the three-argument form with no touch listener and no search callback.
	 */
	public void setBarSearchViewWithIsNeedBack(String placeholde) {
		setBarSearchViewWithIsNeedBack(placeholde, null, null);
	}

	public void setBarSearchViewWithIsNeedBack(String placeholde, OnTouchListener onTouchListener,
			final OnSendSerachRequestListener requestListener) {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		search_et = new EditText(mContext);
		search_et.setBackgroundResource(R.drawable.searchbg);
		search_et.setHintTextColor(0xffe3a9aa);
		search_et.setTextColor(Color.WHITE);
		search_et.setTextSize(16);
		search_et.setPadding(DisplayUtils.dip2px(mContext, 10), 0, DisplayUtils.dip2px(mContext, 10), 0);
		// The search icon sits at the right end, 28dp wide, with its bounds starting 2dp down.
		Drawable drawable_cl = getResources().getDrawable(R.drawable.vector_drawable_search);
		drawable_cl.setBounds(0, DisplayUtils.dip2px(mContext, 2), DisplayUtils.dip2px(mContext, 28), DisplayUtils.dip2px(mContext, 28));
		search_et.setCompoundDrawables(null, null, drawable_cl, null);
		search_et.setHint(placeholde);
		search_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_et.setSingleLine(true);
		search_et.setOnTouchListener(onTouchListener);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Fires on the keyboard's search action or a hardware Enter. The keyboard is
				// hidden before the text goes to requestListener, and the event counts as handled
				// even when there is no listener.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Utils.hintKeyBoard(mContext);
					if (requestListener != null) {
						requestListener.sendSearchRequest(search_et.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
		this.setVisibility(View.VISIBLE);
		setBarCenterView(search_et);
	}

	/**
	 * Replaces any center view. Its width is the screen width minus 100dp and its height is 32dp,
	 * with 8 raw-pixel margins, and a click reports NAVIGETION_CENTERVIEW to
	 * NavigationBarListener.
	 */
	public void setBarCenterView(View view) {
		final View lastCenterView = findViewWithTag(NAVIGETION_CENTERVIEW);
		if (lastCenterView != null) {
			removeView(lastCenterView);
		}
		view.setTag(NAVIGETION_CENTERVIEW);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DisplayUtils.getDisplayPixelsWidth(mContext) - DisplayUtils.dip2px(mContext, 100), DisplayUtils.dip2px(mContext, 32));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.setMargins(8, 8, 8, 8);
		view.setLayoutParams(lp);
		view.setOnClickListener(clicklistener);
		addView(view);
	}

	public void setBarTitle(String text) {
		// Remove an icon title first: its text carries the NAVIGATION_TITLE tag but is no direct
		// child, so removing that alone would leave it shown.
		final View lastTitleIco = findViewWithTag(NAVIGATTON_TITLEICO);
		if (lastTitleIco != null) {
			removeView(lastTitleIco);
		}
		// Remove old mButton
		final TextView lastTitle = (TextView) findViewWithTag(NAVIGATION_TITLE);
		if (lastTitle != null) {
			removeView(lastTitle);
		}

		TextView titleView = new TextView(mContext);
		titleView.setTag(NAVIGATION_TITLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(lp);
		titleView.setText(text);
		// Plain titles use size 22, while the icon title variant uses 20.
		titleView.setTextSize(22);
		titleView.setTextColor(Color.WHITE);
		titleView.setOnClickListener(clicklistener);
		addView(titleView);
	}

	public View.OnClickListener clicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every view that gets this listener is given an Integer tag first, so the unboxing
			// cast holds; for example, a title click reports 2.
			int type = (Integer) v.getTag();
			if (mListener != null) {
				mListener.OnNavigationButtonClick(type);
			}
		}
	};

	/**
	 * Replaces both the icon title and any plain title. The new TextView keeps the
	 * NAVIGATION_TITLE tag, and a later setBarTitle(String) removes the whole layout.
	 */
	public void setBarTitle(String text, int drawable) {
		// Remove old mButton
		final LinearLayout lastTitleIco = (LinearLayout) findViewWithTag(NAVIGATTON_TITLEICO);
		if (lastTitleIco != null) {
			removeView(lastTitleIco);
		}

		// The layout itself carries NAVIGATTON_TITLEICO while its text keeps NAVIGATION_TITLE, so
		// both setBarTitle forms can find the previous title.
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setTag(NAVIGATTON_TITLEICO);

		// This can find only a plain title now, since any earlier icon layout and its text were
		// removed above.
		final TextView lastTextView = (TextView) findViewWithTag(NAVIGATION_TITLE);
		if (lastTextView != null) {
			removeView(lastTextView);
		}

		TextView textView = new TextView(mContext);
		textView.setTag(NAVIGATION_TITLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(lp);
		textView.setText(text);
		textView.setTextSize(20);
		textView.setTextColor(Color.WHITE);
		textView.setOnClickListener(clicklistener);
		layout.addView(textView);

		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(drawable);
		// The icon is 20x20 raw pixels, set 10 pixels from the text on the left and 10 from the
		// top.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(20, 20);
		lp2.setMargins(10, 10, 0, 0);
		imageView.setLayoutParams(lp2);
		layout.addView(imageView);

		// Reuses lp, so the whole text-and-icon row is centered in the bar.
		layout.setLayoutParams(lp);

		addView(layout);
	}

	/**
	 * Stores the flag and tells the listener before animating. Hiding slides the strip up and sets
	 * GONE only when the animation ends, so it stays visible during the slide.
	 */
	public void showActionView(boolean visible) {
		this.isActionBarShow = visible;
		if (onActionBarShowListener != null) {
			onActionBarShowListener.onShow(visible);
		}
		if (visible) {
			actionBar.setVisibility(View.VISIBLE);
			Animation topAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
			actionBar.startAnimation(topAnim);
		} else {
			Animation topAnim = AnimationUtils.loadAnimation(mContext, R.anim.silde_up);
			actionBar.startAnimation(topAnim);
			topAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					actionBar.setVisibility(GONE);
				}
			});
		}
	}

	public List<MenuItem> getMenuItems() {
		return menuItems;
	}

	/**
	 * The strip is built only on the first call. Later calls replace menuItems but leave the
	 * existing buttons as they were.
	 */
	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
		if (actionBar == null) {
			// Inflated without a parent and added last, so it is drawn over the other children at
			// the bar's top, full width and 50dp tall.
			actionBar = (FrameLayout) inflate(mContext, R.layout.actionbar, null);
			actionBar.setVisibility(GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					DisplayUtils.dip2px(mContext, 50));
			actionBar.setLayoutParams(lp);

			final LinearLayout actionBox = (LinearLayout) actionBar.findViewById(R.id.actionBox);
			// Clears whatever the layout placed in the box before the menu buttons go in.
			actionBox.removeAllViews();

			Button cancelBtn = (Button) actionBar.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showActionView(false);
				}
			});
			// menuItems must not be null on this first call. Each item gets a 60dp button with an
			// 8dp right gap, and the MenuItem stored as its tag is read back on click.
			for (MenuItem menu : menuItems) {

				final Button button = new Button(mContext);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(mContext, 60),
						LayoutParams.WRAP_CONTENT);
				lp1.setMargins(0, 0, DisplayUtils.dip2px(mContext, 8), 0);
				button.setLayoutParams(lp1);
				button.setBackgroundResource(R.drawable.item_btn_bg);
				button.setTextColor(Color.WHITE);
				button.setText(menu.getTitle());
				button.setTag(menu);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button button = (Button) v;
						MenuItem menuItem = (MenuItem) button.getTag();
						if (onActionListener != null) {
							onActionListener.onMenuClick(menuItem, button);
						}
					}
				});
				actionBox.addView(button);
			}
			addView(actionBar);
		}

	}

	public interface OnActionBarShowListener {
		void onShow(boolean isShow);
	}

	public interface OnActionListener {
		void onMenuClick(MenuItem menuItem, Button view);
	}

	public void setNavigationBarListener(NavigationBarListener listener) {
		mListener = listener;
	}

	/**
	 * It's a callback interface that will be trigged when a navigation button
	 * is clicked
	 */
	public interface NavigationBarListener {
		void OnNavigationButtonClick(int which);
	}

	/**
	 * 左键
	 */
	public interface LeftButtonListener {
		void OnLeftButtonListener();
	}

	public interface OnSendSerachRequestListener {
		void sendSearchRequest(String key);
	}
}
