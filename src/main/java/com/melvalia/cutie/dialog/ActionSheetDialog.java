/*
 * Builds a bottom action sheet through a fluent chain. builder must run first, because it creates
 * the Dialog and finds the views that setTitle, setCancelable, setCanceledOnTouchOutside and
 * addSheetItem use; calling them earlier throws a NullPointerException. Items are added in the
 * order they should appear, and then show displays the sheet. The cancel row only dismisses the
 * sheet, with no callback.
 */
package com.melvalia.cutie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.cutie.R;

/**
 * A sheet of choices that slides up from the bottom: a title (if set), one row per item and a
 * cancel row. A tap on an item closes the sheet and calls the item's listener with its number,
 * counted from 1.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;

    /**
     * Blue is the only colour; its value is an ARGB int passed straight to setTextColor.
     */
    public enum SheetItemColor {
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Each call makes a new Dialog and rebinds the views, so items added before a second
        // builder call are lost.
        dialog = new Dialog(context, R.style.PromptDialogStyle);
        dialog.setContentView(R.layout.dialog_action_sheet);
        txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        lLayout_content = (LinearLayout) dialog.findViewById(R.id.lLayout_content);
        dialog.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // Fixed when the item is added, by counting the rows already in the content layout: in an
        // empty layout the first item gets 1 and the third gets 3.
        final int which = lLayout_content.getChildCount() + 1;
        // Inflated against the content layout so that it takes its layout params from that parent,
        // but it is not attached yet; addView attaches it at the end.
        TextView item = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.dialog_action_sheet_item, lLayout_content, false);
        item.setText(strItem);
        item.setTextColor(color.color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the sheet is already closing when the listener runs.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        lLayout_content.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
