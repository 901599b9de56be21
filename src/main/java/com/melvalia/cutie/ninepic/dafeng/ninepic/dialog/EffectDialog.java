/*
 * Builds a dialog pinned to the bottom of the screen from the effect_dialog layout, holding three
 * shadow image buttons, two line image buttons, decrease and increase buttons and a RecyclerView.
 * Callers set the adapter, layout manager and click listener, then call createDialog, which looks
 * up the views, wires their clicks and installs the content; onCreate later sizes the window.
 * Every button click goes to the listener as a Button code. The listener can then call
 * shadowSelect or style_lineSelect to highlight the chosen view, which only works once
 * createDialog has filled the image arrays.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.ninepic.dafeng.ninepic.view.DividerGridItemDecoration;
import com.melvalia.library.utils.StatusBarHeightUtil;

/**
 * 底部弹出框
 */

public class EffectDialog extends Dialog {

    /**
     * Holds this same instance, set in the constructor, so the anonymous click handlers and
     * createDialog can pass and configure the dialog itself.
     */
    private EffectDialog dialog;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private DividerGridItemDecoration dividerItemDecoration;

    /**
     * Filled by createDialog in the order shadow1, shadow2, shadow3, so index i matches Button
     * code i for the shadow buttons, and shadowSelect relies on that match.
     */
    private ImageView[] style_shadows = new ImageView[3];
    /**
     * Index 0 holds the line1 view and index 1 the line2 view, and style_lineSelect switches
     * between them.
     */
    private ImageView[] style_lines = new ImageView[2];
    private ImageView[] style_creases = new ImageView[2];

    private Context context;
    /**
     * Receives every button click; it must be set before the user taps a button, because each
     * handler calls it with no null check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * 设置点击回调
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public EffectDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
        dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取Dialog的window窗口
        Window window = getWindow();
        //设置window的对齐方式
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        //获取window的属性
        WindowManager.LayoutParams params = window.getAttributes();
        //设置window的宽跟高
        params.width = MyApplication.getInstance().getScreenWidth();
        // The height is the space left below a square as wide as the screen, minus the status bar:
        // a 1920-pixel-tall, 1080-wide screen with a 60-pixel status bar gives 1920 - 1080 - 60 =
        // 780 pixels.
        params.height = MyApplication.getInstance().getScreenHeight() - MyApplication.getInstance().getScreenWidth() - StatusBarHeightUtil.getStatusBarHeight(context);
        //别忘了要把设置好的params设置给window
        window.setAttributes(params);
    }

    /**
     * Only stored here; it reaches the RecyclerView when createDialog runs, so it must be set
     * before that call.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setDividerItemDecoration(DividerGridItemDecoration dividerItemDecoration) {
        this.dividerItemDecoration = dividerItemDecoration;
    }

    /**
     * Selects only the shadow view at index shadow and clears the others, so a value outside 0 to
     * 2 clears all three. It needs createDialog to have run first, otherwise the array slots are
     * still null.
     */
    public void shadowSelect(int shadow) {
        for (int i = 0; i < style_shadows.length; i++) {
            if (i == shadow) {
                style_shadows[i].setSelected(true);
            } else {
                style_shadows[i].setSelected(false);
            }
        }
    }


    /**
     * Any value other than Button.wordLine1, including wordLine2 or an unrelated code, selects the
     * second line view.
     */
    public void style_lineSelect(int wordLine) {
        if (wordLine == Button.wordLine1) {
            style_lines[0].setSelected(true);
            style_lines[1].setSelected(false);
        } else {
            style_lines[1].setSelected(true);
            style_lines[0].setSelected(false);
        }
    }

    /**
     * Each call inflates a fresh view, refills the image arrays and replaces the content view, so
     * calling it twice rebuilds everything.
     */
    public EffectDialog createDialog() {
        if (dialog == null) {
            return null;
        }


        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container.
        View view = LayoutInflater.from(context).inflate(R.layout.effect_dialog, null);
        ImageView img_word_style_shadow1 = (ImageView) view.findViewById(R.id.img_word_style_shadow1);
        ImageView img_word_style_shadow2 = (ImageView) view.findViewById(R.id.img_word_style_shadow2);
        ImageView img_word_style_shadow3 = (ImageView) view.findViewById(R.id.img_word_style_shadow3);
        style_shadows[0] = img_word_style_shadow1;
        style_shadows[1] = img_word_style_shadow2;
        style_shadows[2] = img_word_style_shadow3;
        ImageView img_word_style_line1 = (ImageView) view.findViewById(R.id.img_word_style_line1);
        ImageView img_word_style_line2 = (ImageView) view.findViewById(R.id.img_word_style_line2);
        style_lines[0] = img_word_style_line1;
        style_lines[1] = img_word_style_line2;
        ImageView img_word_decrease = (ImageView) view.findViewById(R.id.img_word_decrease);
        ImageView img_word_increase = (ImageView) view.findViewById(R.id.img_word_increase);
        // Each handler only forwards the fixed Button code of its view and leaves any state
        // change, such as selection, to the listener.
        img_word_style_shadow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(dialog, Button.shadow1);
            }
        });
        img_word_style_shadow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(dialog, Button.shadow2);
            }
        });
        img_word_style_shadow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(dialog, Button.shadow3);
            }
        });
        img_word_style_line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(dialog, Button.wordLine1);
            }
        });
        img_word_style_line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(dialog, Button.wordLine2);
            }
        });
        img_word_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(dialog, Button.word_decrease);
            }
        });
        img_word_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(dialog, Button.word_increase);
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // These steps are skipped when the matching setter was not called, so the list then gets
        // no manager or adapter from this code.
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        // The content goes on this same instance, and that instance is returned, so callers can
        // chain show().
        dialog.setContentView(view);

        return dialog;


    }


    //菜单项点击接口
    public interface OnItemClickListener {
        /**
         * which carries one of the Button codes.
         */
        void onClick(Dialog dialog, int which);
    }

    /**
     * Click codes sent to OnItemClickListener. The shadow codes 0 to 2 double as style_shadows
     * indices, while the line codes are only compared by value in style_lineSelect.
     */
    public interface Button {
        int shadow1 = 0;
        int shadow2 = 1;
        int shadow3 = 2;
        int wordLine1 = 4;
        int wordLine2 = 5;
        int word_decrease = 6;
        int word_increase = 7;
    }


}
