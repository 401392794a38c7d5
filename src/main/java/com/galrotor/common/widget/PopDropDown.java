/*
 * Shows item labels in an AlertDialog that is built anew on each show(). In single mode a tap
 * reports that item to OnSelectListener. In multi mode the ticks go into a copy of checked; only
 * 确定 with at least one tick stores that copy and reports the ticked items, in list order, to
 * OnMutiSelectListener.
 */
package com.galrotor.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galrotor.model.DropDownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出的选项列表。单选时点一项即回调并关闭；多选时勾选后点确定，回调勾选的项
 */
public class PopDropDown {
	private Context context;
	private List<DropDownItem> items;
	private boolean multi;
	/**
	 * Ticks confirmed so far in multi mode; shown again the next time the list opens.
	 */
	private boolean[] checked;
	private OnSelectListener onSelectListener;
	private OnMutiSelectListener onMutiSelectListener;

	public PopDropDown(Context context, List<DropDownItem> items) {
		this(context, items, false);
	}

	/**
	 * @param multi
	 *            是否多选
	 */
	public PopDropDown(Context context, List<DropDownItem> items, boolean multi) {
		this.context = context;
		this.items = items;
		this.multi = multi;
		// Sized once from the list, so the list has to keep this size afterwards. All ticks start
		// clear.
		this.checked = new boolean[items.size()];
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public void setOnMutiSelectListener(OnMutiSelectListener onMutiSelectListener) {
		this.onMutiSelectListener = onMutiSelectListener;
	}

	/**
	 * 显示选项列表
	 */
	public void show() {
		// Labels are read again on every show(), so changed labels appear the next time the list
		// opens.
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = items.get(i).getLabel();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!multi) {
			builder.setItems(labels, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (onSelectListener != null) {
						// which is the position in the label array, which lines up with the items
						// list.
						onSelectListener.getValue(items.get(which));
					}
				}
			});
		} else {
			// The dialog ticks a copy, so closing it with 取消 keeps the earlier choice.
			final boolean[] ticks = checked.clone();
			builder.setMultiChoiceItems(labels, ticks, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					ticks[which] = isChecked;
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					List<DropDownItem> selected = new ArrayList<DropDownItem>();
					for (int i = 0; i < ticks.length; i++) {
						if (ticks[i]) {
							selected.add(items.get(i));
						}
					}
					// Callers join the labels and cut the last separator, so an empty choice is
					// not reported.
					if (selected.size() == 0) {
						return;
					}
					// The ticked copy becomes the stored state, so the next show() opens with this
					// choice.
					checked = ticks;
					if (onMutiSelectListener != null) {
						onMutiSelectListener.getValue(selected);
					}
				}
			});
			// A null listener only closes the dialog and leaves checked as it was.
			builder.setNegativeButton("取消", null);
		}
		builder.show();
	}

	public interface OnSelectListener {
		public void getValue(DropDownItem item);
	}

	public interface OnMutiSelectListener {
		public void getValue(List<DropDownItem> items);
	}
}
