/*
 * Shows GIF stickers in two tabs, recommended and VIP, each a list fragment given its URL through
 * its arguments, and opens a detail fragment over them. convert switches tabs by hiding one
 * fragment and showing or adding the other in frame_vip under the tags list0 and list1, which
 * initView looks up after a recreation. When launched with ISRECOMMAND and a DATARECOMMAND entity,
 * it opens that entity's detail at once, and back then closes the whole screen. A red dot marks
 * the VIP tab until it is first opened, remembered in shared config.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DataRecommand;
import com.melvalia.cutie.bean.DataStickerGIF;
import com.melvalia.cutie.fragment.FragmentStickerGIFList;
import com.melvalia.cutie.fragment.FragmentStickerGIFList_VIP;
import com.melvalia.cutie.fragment.StickerGifDetailFragment;
import com.melvalia.library.utils.SharedConfig;

public class StickerGIFListActivity extends BaseActivity implements View.OnClickListener{
	private TextView text_recommand, text_vip;
	private TextView[] textViews;
	private Fragment[] fragments;
	private FragmentTransaction transaction_gif,transaction;
	private StickerGifDetailFragment stickerGifDetailFragment;
	
	
	
	private ImageView img_reddot;
	private boolean isRecommand;
	
	@Override
	protected void initialize() {
		// If the flag is set but the entity is missing, no detail opens, yet back still finishes
		// the activity because onBackPressed checks only the flag.
		isRecommand = getIntent().getBooleanExtra("ISRECOMMAND", false);
		DataRecommand.EntitiesBean entitiesBean = getIntent().getParcelableExtra("DATARECOMMAND");
		if(entitiesBean!=null && isRecommand){
			startStickerDetail(entitiesBean,isRecommand);
		}
		setContentView(R.layout.activity_sticker_gif_list);
	}

	@Override
	protected void initView() {
		getImgTitleBar();
		titleBack.setOnClickListener(this);
		titleText.setText(getResources().getString(R.string.ImageToolGIF));
		titleActionImg.setImageResource(R.drawable.btn_navbar_mygif_n);
		titleActionImg.setOnClickListener(this);
		
		text_recommand = (TextView) findViewById(R.id.text_recommand);
		text_vip = (TextView) findViewById(R.id.text_vip);
		text_recommand.setOnClickListener(this);
		text_vip.setOnClickListener(this);
		
		textViews = new TextView[] { text_recommand, text_vip};
		// Index 0 is the recommended list and index 1 the VIP list, matching textViews and the
		// tags used in convert.
		fragments = new Fragment[] { new FragmentStickerGIFList(), new FragmentStickerGIFList_VIP()};
		for (int i = 0; i < fragments.length; i++) {
			// After a recreation the fragment manager has restored the lists added before; those
			// are kept instead of adding new ones over them.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("list" + i);
			if (restored != null) {
				fragments[i] = restored;
				continue;
			}
			// Restored fragments skip this step because they keep the arguments they were given
			// before.
			Bundle bundle = new Bundle();
			if(i==0){
				bundle.putString("URL", AppConstant.RefreshURL.getGifStickers());
			}else{
				bundle.putString("URL", AppConstant.RefreshURL.getVipSticker());
			}
			fragments[i].setArguments(bundle);
		}
		convert(text_recommand);
		
		img_reddot = (ImageView) findViewById(R.id.img_reddot);
		// The key is written as true when the VIP tab is tapped, so the dot stays hidden on later
		// launches.
		boolean is_gif_vip_clicked = SharedConfig.getInstance(context).readBoolean("ISGIFVIPCLICKED", false);
		if(is_gif_vip_clicked){
			img_reddot.setVisibility(View.GONE);
		}else{
			img_reddot.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void initData() {
		super.initData();
		
	}

	/**
	 * The selected tab gets dark gray text and an opaque background, the other white text and a
	 * transparent background; the matching fragment is then shown, and added first if it was never
	 * added.
	 */
	public void convert(TextView textView) {
		transaction_gif = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < textViews.length; i++) {
			if (textViews[i] == textView) {
				textViews[i].setTextColor(context.getResources().getColor(R.color.dark_gray));
				textViews[i].getBackground().setAlpha(255);
			} else {
				textViews[i].setTextColor(context.getResources().getColor(R.color.White));
				textViews[i].getBackground().setAlpha(0);
			}
		}
		if (textViews[0] == textView) {
			if (fragments[0].isAdded()) {
				transaction_gif.hide(fragments[1]).show(fragments[0]).commit();
			} else {
				transaction_gif.hide(fragments[1]).add(R.id.frame_vip, fragments[0], "list0").commit();
			}
		} else if (textViews[1] == textView) {
			if (fragments[1].isAdded()) {
				transaction_gif.hide(fragments[0]).show(fragments[1]).commit();
			} else {
				transaction_gif.add(R.id.frame_vip, fragments[1], "list1").show(fragments[1]).hide(fragments[0]).commit();
			}
		}
	}
	
	/**
	 * Each call creates a new detail fragment and keeps only the latest in
	 * stickerGifDetailFragment, which hideStickerDetail and onBackPressed use. This overload
	 * passes the GIF entity as DATASTICKERGIF.
	 */
	public void startStickerDetail(DataStickerGIF.EntitiesBean entitiesBean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATASTICKERGIF", entitiesBean);
		stickerGifDetailFragment = new StickerGifDetailFragment();
		stickerGifDetailFragment.setArguments(bundle);
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.sticker_gif_detail_frame, stickerGifDetailFragment).commit();
	}
	
	/**
	 * Passes the recommended entity as DATARECOMMAND together with the ISRECOMMAND flag.
	 */
	public void startStickerDetail(DataRecommand.EntitiesBean entitiesBean,boolean isRecommand) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("ISRECOMMAND", isRecommand);
		bundle.putParcelable("DATARECOMMAND", entitiesBean);
		stickerGifDetailFragment = new StickerGifDetailFragment();
		stickerGifDetailFragment.setArguments(bundle);
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.sticker_gif_detail_frame, stickerGifDetailFragment).commit();
	}
	
	public void hideStickerDetail(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(stickerGifDetailFragment).commit();
	}
	
	@Override
	public void onBackPressed() {
		// In recommended mode, back finishes at once; otherwise it first closes an open detail and
		// finishes only when none is shown.
		if(isRecommand){
			activity.finish();
		}else{
			if(stickerGifDetailFragment!=null && stickerGifDetailFragment.isAdded()){
				hideStickerDetail();
			}else{
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_action:
			startActivity(new Intent(activity, StickerGIFManagerActivity.class));
			break;
		case R.id.text_recommand:
			convert(text_recommand);
			break;
		case R.id.text_vip:
			// Hides the red dot and records the visit before switching to the VIP list.
			img_reddot.setVisibility(View.GONE);
			SharedConfig.getInstance(context).writeData("ISGIFVIPCLICKED", true);
			convert(text_vip);
			break;
		default:
			break;
		}
	}

	
}
