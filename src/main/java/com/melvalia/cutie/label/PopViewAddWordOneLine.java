/*
 * Shows a bottom popup holding an inflated editing panel at full width and a caller-given height.
 * The constructor inflates the layout, configures the window, then wires the views; initConfig
 * needs both view and height set first. Two tab buttons switch between a style panel and a font
 * panel through parallel arrays. A horizontal list shows style pictures through its adapter. The
 * other buttons and the grid are public fields with no listeners set here, so outside code
 * attaches their handlers.
 */
package com.melvalia.cutie.label;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvalia.cutie.R;
import com.melvalia.cutie.util.ArrayResource;
import com.melvalia.cutie.view.HorizontalListView;

public class PopViewAddWordOneLine extends PopupWindow implements View.OnClickListener{
	private View view;
	public GridView gridview;
	public ImageView btn_label_input;
	private ImageView[] imageViews;
	private ImageView btn_label_style;
	private ImageView btn_label_font;
	private View layout_label_style;
	private View layout_label_font;
	private View[] views;
	public ImageView btn_label_reverse,btn_label_delete,btn_label_addword,btn_label_finish;
	private Context context;
	private FragmentActivity activity;
	private int height;
	public AdapterLabelStyle adapterLabelStyle;
	public HorizontalListView horizontallistview;
	public PopViewAddWordOneLine(Context context, FragmentActivity activity, int height) {
		super();
		LayoutInflater inflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = activity;
		this.height = height;
		view=inflater.inflate(R.layout.addword_popup_oneline, null);
		initConfig();
		initView();
		initData();
	}
	
	private void initView() {
		gridview=(GridView) view.findViewById(R.id.gridview);
		btn_label_input=(ImageView) view.findViewById(R.id.btn_label_input);
		btn_label_style=(ImageView) view.findViewById(R.id.btn_label_style);
		btn_label_style.setOnClickListener(this);
		btn_label_font=(ImageView) view.findViewById(R.id.btn_label_font);
		btn_label_font.setOnClickListener(this);
		
		// imageViews and views are parallel arrays: index 0 pairs the style button with the style
		// panel, and index 1 the font button with the font panel. convertViewState relies on this
		// order.
		imageViews=new ImageView[]{btn_label_style,btn_label_font};
		
		layout_label_style=view.findViewById(R.id.layout_label_style);
		layout_label_font=view.findViewById(R.id.layout_label_font);
		views=new View[]{layout_label_style,layout_label_font};
		
		// The style panel starts visible and the font panel hidden, though neither button is
		// marked selected yet.
		layout_label_font.setVisibility(View.GONE);
		
		btn_label_reverse=(ImageView) view.findViewById(R.id.btn_label_reverse);
		btn_label_delete=(ImageView) view.findViewById(R.id.btn_label_delete);
		btn_label_addword=(ImageView) view.findViewById(R.id.btn_label_addword);
		btn_label_finish=(ImageView) view.findViewById(R.id.btn_label_finish);

		horizontallistview = (HorizontalListView) view.findViewById(R.id.horizontallistview);
		adapterLabelStyle = new AdapterLabelStyle(context, ArrayResource.getAddWordOneLineShowPics(context));
		horizontallistview.setAdapter(adapterLabelStyle);

	}

	private void initData(){
		
	}

	@Override
	public void onClick(View v) {
		// Only the two tab buttons register this listener, so any other id falls through.
		switch (v.getId()) {
		case R.id.btn_label_style:
			convertViewState(btn_label_style);
			break;
		case R.id.btn_label_font:
			convertViewState(btn_label_font);
			break;
		}
	}
	
	private void convertViewState(ImageView img){
		for(int i=0;i<imageViews.length;i++){
			if(imageViews[i]==img){
				imageViews[i].setSelected(true);
				views[i].setVisibility(View.VISIBLE);
			}else{
				imageViews[i].setSelected(false);
				views[i].setVisibility(View.GONE);
			}
		}
	}

	private void initConfig(){
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(height);
		// The popup is not focusable, so it does not take key focus from the activity.
		this.setFocusable(false);
		this.setAnimationStyle(R.style.AnimBottom);
		// Colour 0 is fully transparent.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		// A touch released above the content view closes the popup
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This local shadows the height field; here it holds the content view's top offset
				// within its parent.
				int height = view.getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y < height){
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, including touches that
				// do not close it.
				return true;
			}
		});
	}
}
