package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Small replacement for the ActionSheet library: a dialog at the bottom of the screen with one
 * button per title and a cancel button below them. Its listener hears the index of the button
 * chosen, then onDismiss(sheet, false); cancel, back or a touch outside (when allowed) give
 * onDismiss(sheet, true).
 */
public class ActionSheet {
    /**
     * Unlike the library's sheet, this stub has no public dismiss() to close it from code, so only
     * its buttons, back or a touch outside close it.
     */
    private final Dialog dialog;
    private final ActionSheetListener listener;
    private boolean cancelled = true;

    private ActionSheet(Builder builder) {
        this.listener = builder.listener;
        Context context = builder.context;
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < builder.otherButtonTitles.length; i++) {
            final int index = i;
            addButton(panel, builder.otherButtonTitles[i], 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelled = false;
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                }
            });
        }
        addButton(panel, builder.cancelButtonTitle, padding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss(ActionSheet.this, cancelled);
                }
            }
        });
    }

    private static void addButton(LinearLayout panel, String title, int topMargin, View.OnClickListener click) {
        Button button = new Button(panel.getContext());
        button.setText(title);
        button.setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(click);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin > 0 ? topMargin : 1;
        panel.addView(button, params);
    }

    /**
     * The library adds the sheet as a Fragment through this FragmentManager; this stub ignores the
     * manager and shows a plain Dialog instead.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle = "取消";
        private String[] otherButtonTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(this);
            sheet.dialog.show();
            return sheet;
        }
    }

    public interface ActionSheetListener {
        void onOtherButtonClick(ActionSheet actionSheet, int index);

        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }
}
