/*
 * Creates a bottom-anchored list dialog through its Builder. The adapter is given up front, the
 * click and cancel listeners are optional, and create inflates the layout, wires the list and
 * sizes the window. The caller shows the returned dialog. A row tap does not dismiss it, so the
 * click listener receives the dialog and must close it itself.
 */
package com.melvalia.cutie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvalia.cutie.R;

/**
 * A list that slides up from the bottom of the screen; a tap on a row calls the listener with
 * the row's position.
 */
public class BottomListDialog extends Dialog {

    public interface OnItemClickListener {
        void onClick(Dialog dialog, int which);
    }

    public BottomListDialog(Context context) {
        super(context, R.style.PromptDialogStyle);
    }

    public static class Builder {
        private Context context;
        private ListAdapter adapter;
        private OnItemClickListener onItemClickListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context, ListAdapter adapter) {
            this.context = context;
            this.adapter = adapter;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public BottomListDialog create() {
            final BottomListDialog dialog = new BottomListDialog(context);
            dialog.setContentView(R.layout.dialog_bottom_list);
            ListView listView = (ListView) dialog.findViewById(R.id.listview);
            listView.setAdapter(adapter);
            // The click listener field is read at tap time, so setting it on the Builder after
            // create still affects the dialog that was made.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(dialog, position);
                    }
                }
            });
            // Read once at create time, unlike the click listener; null is accepted and leaves the
            // dialog without a cancel callback.
            dialog.setOnCancelListener(onCancelListener);
            // A touch outside cancels the dialog, which runs the cancel listener set above.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height pins the window to
            // the bottom edge at full width, only as tall as its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
