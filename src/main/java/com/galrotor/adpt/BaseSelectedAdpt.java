/*
 * Generic adapter that adds multi-select check boxes to rows. getItemView takes a row view; if the
 * view lacks the check box, it is wrapped inside the baseselectadpt layout, and a long press on it
 * asks the navigation bar to toggle its action view. The box is then bound to the selection list.
 * The bar's show listener calls showChecker, which hides or shows every box created so far.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.galrotor.common.widget.NavigationBar;
import com.galrotor.interfaces.MutiSelectedAdpt;
import com.galrotor.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带多选功能adpt base
 */
public class BaseSelectedAdpt<T> extends CommonAdpt<T> implements MutiSelectedAdpt<T> {

    /**
     * Holds the selected items; contains and remove match items with equals.
     */
    private List<T> selectedItems = new ArrayList<T>();
    /**
     * Every box created by wrapping is kept here for the lifetime of the adapter, so showChecker
     * and selectAll also reach rows that are not being bound.
     */
    private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();

    private NavigationBar navBar;
    private boolean isShowCheck;

    /**
     * A refresh, or setDataSource, starts the selection over with an empty list.
     */
    @Override
    public void refresh() {
        // A new list object is created, so a list obtained earlier from getSelectItems no longer
        // reflects the selection.
        super.refresh();
        selectedItems = new ArrayList<T>();
    }

    public BaseSelectedAdpt(Context context, List<T> dataSource) {
        super(context, dataSource);
    }

    public BaseSelectedAdpt(Context context) {
        this(context, null);
    }


    @Override
    public View getItemView(int position, View convertView,
                            ViewGroup parent) {
        CheckBox checkBox = null;
        // Only a view without the check box id is wrapped; a recycled wrapper already has one and
        // is reused as is. convertView must not be null here, since the lookup below calls a
        // method on it.
        if (convertView != null && convertView.findViewById(R.id.checkBox) == null) {
            View view = layoutInflater.inflate(R.layout.baseselectadpt, null);
            FrameLayout cbc = (FrameLayout) view.findViewById(R.id.contentView);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBoxList.add(checkBox);
            cbc.addView(convertView);
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (navBar != null) {
                        navBar.showActionView(!isShowCheck);
                    }
                    return true;
                }
            });
            // The wrapper takes over the row's tag, so a subclass's holder stays reachable from
            // the returned view.
            view.setTag(convertView.getTag());
            convertView = view;
        }

        if (checkBox == null) {
            checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        }


        // The box remembers its position so the shared click logic can find its item.
        checkBox.setTag(position);

        if (selectedItems.contains(getDataSource().get(position))) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int currentPos = Integer.valueOf(cb.getTag().toString());
                T item = getDataSource().get(currentPos);
                // An item is added only when the box is now checked and the item is absent; every
                // other case removes it.
                if (cb.isChecked() && !selectedItems.contains(item)) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
            }
        });


        return convertView;
    }

    @Override
    public void showChecker(Boolean isShow) {
        isShowCheck = isShow;
        for (CheckBox cb : checkBoxList) {
            cb.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public List<T> getSelectItems() {
        return selectedItems;
    }

    @Override
    public boolean isShowChecker() {
        return isShowCheck;
    }

    @Override
    public void selectAll(Boolean isAll) {
        // Selecting all copies the whole data source and ticks every tracked box; deselecting
        // clears both.
        if (isAll) {
            selectedItems.clear();
            selectedItems.addAll(getDataSource());
        } else {
            selectedItems.clear();
        }
        for (CheckBox cb : checkBoxList) {
            cb.setChecked(isAll);
        }
    }

    /**
     * 设置导航条
     *
     * @param navBar 导航条 与adpt挂钩 做对应的事件处理
     */
    public void setNavBar(NavigationBar navBar) {
        this.navBar = navBar;
        navBar.setOnActionBarShowListener(new NavigationBar.OnActionBarShowListener() {
            @Override
            public void onShow(boolean isShow) {
                showChecker(isShow);
            }
        });
    }
}
