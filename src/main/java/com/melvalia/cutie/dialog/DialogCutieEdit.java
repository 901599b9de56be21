/*
 * Shows a bottom dialog the size of the whole screen that holds one text field. onCreate sets the
 * window to the screen's width and height and sets the soft input mode, then initView inflates the
 * layout. myShow only calls show(), whose first call runs onCreate.
 */
package com.melvalia.cutie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;

public class DialogCutieEdit extends Dialog {
    private Context context;
    private View view;
    private EditText editText;
    public DialogCutieEdit(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = MyApplication.getInstance().getScreenWidth();
        lp.height = MyApplication.getInstance().getScreenHeight();
        window.setAttributes(lp);
        // STATE_HIDDEN keeps the keyboard from opening on its own when the dialog appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //软键盘弹起后activity自适应高度
        initView();
    }
    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.cutie_light_edittext, null);
        // Inflating with no parent drops the root element's XML size, so the minimum width
        // restates the screen width.
        view.setMinimumWidth(MyApplication.getInstance().getScreenWidth());
        editText = (EditText) view.findViewById(R.id.edit_code_show_new);
        setContentView(view);
    }

    public void myShow() {
        show();
    }
}
