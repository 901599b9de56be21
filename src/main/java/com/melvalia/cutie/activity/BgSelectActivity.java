/*
 * Background picker with three tabs: solid colour, local and online. Each tab swaps a new fragment
 * into frame_layout. The title action opens the album, and its result comes back through
 * onActivityResult. The choice is handed back to the caller by one of the two backToPhotoCut
 * overloads, which set RESULT_OK and finish. initView looks up views, so the layout set in
 * initialize must already be in place.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.fragment.BgSelectChunSeFragment;
import com.melvalia.cutie.fragment.BgSelectLocalFragment;
import com.melvalia.cutie.fragment.BgSelectNetFragment;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.StringUtils;

public class BgSelectActivity extends BaseActivity implements View.OnClickListener{
	private Button
	bg_select_chunse_button, 
	bg_select_local_btn, 
	bg_select_online_btn;


	private FragmentTransaction transaction;



	/**
	 * Text colour of the unselected tabs, loaded in initView.
	 */
	private int colorRed = 0;
	




    private BgSelectChunSeFragment bgSelectChunSeFragment;

   
  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initialize() {
		setContentView(R.layout.activity_photoedit_bg_select);

	}

	protected void initView() {
		
		//设置titlebar
		getTitleBar();
		titleText.setText(R.string.chooseBg);
		titleAction.setText(R.string.Album);
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
	
		
		
		
		colorRed =getResources().getColor(R.color.commonRed);
		
		bg_select_chunse_button=(Button) findViewById(R.id.bg_select_chunse_button);
		// The left tab starts selected to match the fragment that initData shows first.
		bg_select_chunse_button.setBackgroundResource(R.drawable.selectedbuttonleft);
		bg_select_chunse_button.setTextColor(Color.WHITE);
		bg_select_local_btn=(Button) findViewById(R.id.bg_select_local_btn);
		bg_select_local_btn.setBackgroundResource(R.drawable.normalbuttonmiddle);
		bg_select_local_btn.setTextColor(colorRed);
		
		bg_select_online_btn=(Button) findViewById(R.id.bg_select_online_btn);
		bg_select_online_btn.setBackgroundResource(R.drawable.normalbuttonright);
		bg_select_online_btn.setTextColor(colorRed);
		
	
		bg_select_chunse_button.setOnClickListener(this);
		bg_select_local_btn.setOnClickListener(this);
		bg_select_online_btn.setOnClickListener(this);
		
	}
	
	@Override
	protected void initData() {
		super.initData();

		//初始选择的是色色的页面的
        bgSelectChunSeFragment=new BgSelectChunSeFragment();
		// A committed FragmentTransaction cannot be committed again, so each tab click below
		// begins its own.
		transaction = getSupportFragmentManager().beginTransaction(); 
		transaction.replace(R.id.frame_layout, bgSelectChunSeFragment); 
		transaction.commit(); 


	}

	public void onClick(View v) {
		switch (v.getId()) {

    	// Each tab case restyles all three buttons so only one looks selected. It also builds a
    	// new fragment instance, so the state of the fragment it replaces is not kept.
    	case R.id.bg_select_chunse_button:
    		bg_select_chunse_button.setBackgroundResource(R.drawable.selectedbuttonleft);
    		bg_select_chunse_button.setTextColor(Color.WHITE);
    		bg_select_local_btn.setBackgroundResource(R.drawable.normalbuttonmiddle);
    		bg_select_local_btn.setTextColor(colorRed);
    		bg_select_online_btn.setBackgroundResource(R.drawable.normalbuttonright);
    		bg_select_online_btn.setTextColor(colorRed);
    		
    		bgSelectChunSeFragment=new BgSelectChunSeFragment();
    		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
    		transaction.replace(R.id.frame_layout, bgSelectChunSeFragment); 
    		transaction.commit(); 
    		break;

    	case R.id.bg_select_local_btn:
    		bg_select_chunse_button.setBackgroundResource(R.drawable.normalbuttonleft);
    		bg_select_chunse_button.setTextColor(colorRed);
    		bg_select_local_btn.setBackgroundResource(R.drawable.selectedbuttonmiddle);
    		bg_select_local_btn.setTextColor(Color.WHITE);
    		bg_select_online_btn.setBackgroundResource(R.drawable.normalbuttonright);
    		bg_select_online_btn.setTextColor(colorRed);
    		
    		BgSelectLocalFragment bgSelectLocalFragment=new BgSelectLocalFragment();
    		FragmentTransaction local_transaction = getSupportFragmentManager().beginTransaction();
    		local_transaction.replace(R.id.frame_layout, bgSelectLocalFragment); 
    		local_transaction.commit(); 
    		break;

    	case R.id.bg_select_online_btn:
    		
    		// A missing network only raises a toast; the online tab and its fragment are still
    		// shown.
    		boolean networkState =NetworkUtil.isAvailable(this);
    		if (!networkState) {
    			Toast.makeText(this, R.string.request_fails_please_check_network_connection,Toast.LENGTH_LONG).show();
    		}
    		bg_select_chunse_button.setBackgroundResource(R.drawable.normalbuttonleft);
    		bg_select_chunse_button.setTextColor(colorRed);
    		bg_select_local_btn.setBackgroundResource(R.drawable.normalbuttonmiddle);
    		bg_select_local_btn.setTextColor(colorRed);
    		bg_select_online_btn.setBackgroundResource(R.drawable.selectedbuttonright);
    		bg_select_online_btn.setTextColor(Color.WHITE);
    		
    		BgSelectNetFragment bgSelectNetFragment=new BgSelectNetFragment();
    		FragmentTransaction net_transaction = getSupportFragmentManager().beginTransaction();
    		net_transaction.replace(R.id.frame_layout, bgSelectNetFragment); 
    		net_transaction.commit(); 
    		break;
		case R.id.title_action:
			selectPic();
			break;
    	default:
    		break;
    	}

	// title_back falls to default in the first switch and is handled by this second one.
	switch (v.getId()) {
		case R.id.title_back:
			finish(false);
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			break;
		default:
			break;
	}}
	/**
	 * The album result is read in onActivityResult under REQUEST_CODE.ALBUM.
	 */
	private void selectPic(){
		SelectPhotoUtils.album(this);
	}

	/**
	 * Fragment跳转，无论结果如何，都是选择图片结束后用的
	 * @param id
	 */
	public void backToPhotoCut(int id,boolean isNoBg){
		// Caller reads PIC_BG_ID and IS_NOBG, the values the fragments pass in.
		Intent intent = new Intent();
		intent.putExtra("PIC_BG_ID", id);
		intent.putExtra("IS_NOBG", isNoBg);
		setResult( Activity.RESULT_OK,intent);
		finish(false);
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}

	/**
	 * 直接APP跳转，一般是点击Button跳转过去的
	 * @param img_path
	 */
	public void backToPhotoCut(String img_path){
		Intent intent = new Intent();
		// Only IMAGE_PATH is set here, so the caller can tell a picked file from a built-in
		// background by which extra is present.
		intent.putExtra("IMAGE_PATH", img_path);
		setResult( Activity.RESULT_OK,intent);
		finish(false);
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and non-OK results are ignored and the picker stays open.
		if (requestCode == AppConstant.REQUEST_CODE.ALBUM && resultCode == Activity.RESULT_OK) {
			String img_path = data.getStringExtra("IMAGE_PATH");
			// An empty path returns without finishing, leaving the user on the picker.
			if( StringUtils.isEmpty( img_path ) ){
				return;
			}
			backToPhotoCut( img_path );
		}
	}


}
