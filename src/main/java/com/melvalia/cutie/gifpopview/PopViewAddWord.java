/*
 * A bottom popup panel for editing text, with four tab icons (font, style, color, effect), each
 * paired with a content panel. The constructor inflates the layout, then runs initConfig, initView
 * and initData in that order. initConfig needs the inflated view and the height, and initData
 * fills the color list that initView looks up. convertViewState is the single switch for tabs: it
 * selects one icon and shows only its panel, and onClick routes the four tab icons to it. The
 * size, spacing, shadow and alignment controls are looked up and exposed as public fields, but get
 * no listeners in this class.
 */
package com.melvalia.cutie.gifpopview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvalia.cutie.R;
import com.melvalia.cutie.util.TextColorUtil;

import java.util.List;

public class PopViewAddWord extends PopupWindow implements View.OnClickListener{

    public final View view;
    public ImageView img_edit_cancel;
    public ImageView img_edit_use;

    public ImageView img_word_font;
    public ImageView img_word_style;
    public ImageView img_word_color;
    public ImageView img_edit_effect;

    public View layout_word_font;
    public View layout_word_style;
    public View layout_word_color;
    public View layout_word_format;

    public ImageView img_format_direction;//文字方向
    public ImageView img_format_alignment;//文字对齐
    public ImageView img_zi_increase;//字增大
    public ImageView img_zi_decrease;//字减小
    public ImageView img_hang_decrease;//行减小
    public ImageView img_hang_increase;//行增大
    public ImageView img_wordstyle_shadow;//文字阴影
    public ImageView img_wordstyle_line;//文字背框
    public ImageView img_word_decrease;
    public ImageView img_word_increase;


    public RecyclerView recyclerView_color;
    public RecyclerView recyclerView_font;
    /**
     * Index-aligned with views: imageViews[i] is the tab for views[i], so the effect icon at index
     * 3 controls layout_word_format.
     */
    public ImageView[] imageViews;
    public View[] views;
    public Context context;
    /**
     * Popup height in pixels, passed to setHeight in initConfig, while the width always matches
     * the parent.
     */
    public int height;
    public AdapterAddwordColor adapterAddwordColor;//文字颜色
    public List<String> colorList;

    public PopViewAddWord(Context context, int height) {
        LayoutInflater inflater= LayoutInflater.from(context);
        this.context = context;
        this.height = height;
        // Inflated with a null parent because the popup window becomes its container through
        // setContentView.
        view = inflater.inflate(R.layout.addword_popup,null);
        // this.height must already be set here, since initConfig reads it.
        initConfig();
        initView();
        initData();
    }

    public void initView(){
        img_edit_cancel = (ImageView) view.findViewById(R.id.img_edit_cancel);
        img_edit_use = (ImageView) view.findViewById(R.id.img_edit_use);
        img_word_font = (ImageView) view.findViewById(R.id.img_word_font);
        img_word_style = (ImageView) view.findViewById(R.id.img_word_style);
        img_word_color = (ImageView) view.findViewById(R.id.img_word_color);
        img_edit_effect = (ImageView) view.findViewById(R.id.img_edit_effect);


        img_word_font.setOnClickListener(this);
        img_word_style.setOnClickListener(this);
        img_word_color.setOnClickListener(this);
        img_edit_effect.setOnClickListener(this);

        imageViews = new ImageView[]{img_word_font, img_word_style, img_word_color, img_edit_effect};
        layout_word_font = view.findViewById(R.id.layout_word_font);
        layout_word_style = view.findViewById(R.id.layout_word_style);
        layout_word_color = view.findViewById(R.id.layout_word_color);
        layout_word_format = view.findViewById(R.id.layout_word_format);
        views = new View[]{layout_word_font,layout_word_style,layout_word_color,layout_word_format};
        // Runs only after both arrays are built; the font tab starts selected with its panel
        // visible.
        convertViewState(img_word_font);

        recyclerView_color = (RecyclerView) view.findViewById(R.id.recyclerView_color);
        recyclerView_color.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        recyclerView_font = (RecyclerView) view.findViewById(R.id.recyclerView_font);
        // The font list gets a horizontal layout manager here but no adapter.
        recyclerView_font.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

        img_format_direction = (ImageView) view.findViewById(R.id.img_format_direction);
        img_format_alignment = (ImageView) view.findViewById(R.id.img_format_alignment);
        img_zi_decrease = (ImageView) view.findViewById(R.id.img_zi_decrease);
        img_zi_increase = (ImageView) view.findViewById(R.id.img_zi_increase);
        img_hang_decrease = (ImageView) view.findViewById(R.id.img_hang_decrease);
        img_hang_increase = (ImageView) view.findViewById(R.id.img_hang_increase);
        img_wordstyle_shadow = (ImageView) view.findViewById(R.id.img_wordstyle_shadow);
        img_wordstyle_line = (ImageView) view.findViewById(R.id.img_wordstyle_line);
        img_word_decrease = (ImageView) view.findViewById(R.id.img_word_decrease);
        img_word_increase = (ImageView) view.findViewById(R.id.img_word_increase);

    }
    public  void initData(){
        // Color strings come from TextColorUtil's XML pull parsing and feed the horizontal color
        // list.
        colorList = TextColorUtil.parseXMLWithPull(context);
        adapterAddwordColor = new AdapterAddwordColor(colorList,context);
        recyclerView_color.setAdapter(adapterAddwordColor);
    }

    /**
     * Compares by reference, so at most one tab matches. For img_word_color, index 2 is selected
     * and layout_word_color is shown, while the other three panels go INVISIBLE, which keeps their
     * layout space, unlike GONE. Passing any other view deselects every tab and hides every panel.
     */
    public void convertViewState(ImageView iv){
        for (int i = 0; i < imageViews.length ; i++) {
            if (imageViews[i]==iv) {
                imageViews[i].setSelected(true);
                views[i].setVisibility(View.VISIBLE);
            }else {
                imageViews[i].setSelected(false);
                views[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four tab icons register this listener in initView; any other id falls through
        // with no effect.
        switch (v.getId()){
            case R.id.img_word_font:
                convertViewState(img_word_font);
                break;
            case R.id.img_word_style:
                convertViewState(img_word_style);
                break;
            case R.id.img_word_color:
                convertViewState(img_word_color);
                break;
            case R.id.img_edit_effect:
                convertViewState(img_edit_effect);
                break;

        }
    }


    public void initConfig(){
        this.setContentView(view);//设置View
        // Full width; the height comes from the constructor argument.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setFocusable(false);//弹出窗体不获取焦点
        setAnimationStyle(R.style.AnimBottom);//设置弹出动画
        ColorDrawable dw = new ColorDrawable(0x00000000);//实例化一个透明的colorDrawable
        setBackgroundDrawable(dw);//设置背景
        // Returning true consumes every touch delivered to the root view, whatever its action.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return true;
            }
        });
    }
}
