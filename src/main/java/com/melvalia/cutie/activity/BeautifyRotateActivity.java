/*
 * Lets the user rotate or mirror the shared image in AppConfig.cropperImg and preview it in a
 * GPUImageView. onCreate sets up the title bar, then initializeView, then initializeData, which
 * fills the lists initializeView creates. Each tap on the strip transforms AppConfig.cropperImg.
 * resizeBitmap then fits it to the screen and stores the scaled result back, so the next tap works
 * on the already-scaled image. OK stores the rendered bitmap as the shared image. Back, either
 * way, restores the copy taken on entry.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.HorizontalAdjustViewAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.ImageUtils;
import com.melvalia.cutie.view.HorizontalListView;
import com.melvalia.library.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class BeautifyRotateActivity extends BaseActivity implements
		View.OnClickListener {

	private GPUImageView beautify_gpuimage;
	private HorizontalListView horizontal_filter_view;
	private List<Bitmap> adjustBitmapList;
	private List<String> adjustNames;
	/**
	 * Snapshot of the image as it was on entry, put back into AppConfig.cropperImg when the user
	 * leaves without confirming.
	 */
	private Bitmap tempBitmap;

	/**
	 * Size of the preview view, rewritten by resizeBitmap on every transform.
	 */
	private int imageWidth;
	private int imageHeight;

	private RelativeLayout titlebar;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_beautifu_rotate );
		context = this;
		//设置titlebar
		getTitleBar();
		titlebar = (RelativeLayout) findViewById( R.id.titlebar );
		titleText.setText(R.string.rotate_text);
		titleAction.setText(R.string.OK);
		titleAction.setOnClickListener(this );
		titleBack.setOnClickListener( this);

		initializeView();
		initializeData();
	}

	@Override
	protected void initialize() {

	}

	protected void initView() {


	}

	protected void initializeView() {
		adjustBitmapList = new ArrayList<Bitmap>();
		adjustNames = new ArrayList<String>();
		beautify_gpuimage = (GPUImageView) findViewById( R.id.beautify_gpuimage);
	}

	protected void initializeData() {
		beautify_gpuimage.setImage( ImageUtils.resizeBitmap( AppConfig.cropperImg, this) );
		// A separate mutable ARGB_8888 copy, so later reassignments of AppConfig.cropperImg cannot
		// change the snapshot.
		tempBitmap = Bitmap.createBitmap( AppConfig.cropperImg).copy( Bitmap.Config.ARGB_8888 ,true );

		// The first layout uses the raw image size; after the first tap, resizeBitmap replaces it
		// with a size that fits the screen.
		imageWidth = AppConfig.cropperImg.getWidth();
		imageHeight = AppConfig.cropperImg.getHeight();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( imageWidth, imageHeight);
		layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		beautify_gpuimage.setLayoutParams( layoutParams );


		// Icons and names are added in the same order, so list position matches the index checked
		// in onItemClick: 0 rotates, 1 mirrors left-right, 2 mirrors up-down.
		Bitmap rotateBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.btn_turn_90_n);
		Bitmap leftRightBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.btn_turn_leftright_n);
		Bitmap upDownBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.btn_turn_updown_n);
		adjustBitmapList.add( rotateBitmap );
		adjustBitmapList.add( leftRightBitmap );
		adjustBitmapList.add( upDownBitmap );
		adjustNames.add( getResources().getString(R.string.rotate_text ));
		adjustNames.add( getResources().getString(R.string.left_right ));
		adjustNames.add( getResources().getString(R.string.up_down ));
		horizontal_filter_view = (HorizontalListView) findViewById( R.id.horizontal_filter_view);
		HorizontalAdjustViewAdapter adapter = new HorizontalAdjustViewAdapter( this, adjustBitmapList, adjustNames );
		horizontal_filter_view.setAdapter( adapter );
		horizontal_filter_view.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if( position == 0 ){
					Matrix m = new Matrix();
					// A 90 degree turn swaps the sides, so an 800x600 image becomes 600x800;
					// createBitmap moves the mapped bounds back to the origin.
					m.postRotate( 90 );
					AppConfig.cropperImg = Bitmap.createBitmap( AppConfig.cropperImg, 0, 0, AppConfig.cropperImg.getWidth(), AppConfig.cropperImg.getHeight(), m, true );
				}else if( position == 1 ){
					Matrix m = new Matrix();
					m.postScale( -1, 1 );
					AppConfig.cropperImg = Bitmap.createBitmap( AppConfig.cropperImg, 0, 0, AppConfig.cropperImg.getWidth(), AppConfig.cropperImg.getHeight(), m, true );
				}else if( position == 2 ){
					Matrix m = new Matrix();
					m.postScale( 1, -1 );
					AppConfig.cropperImg = Bitmap.createBitmap( AppConfig.cropperImg, 0, 0, AppConfig.cropperImg.getWidth(), AppConfig.cropperImg.getHeight(), m, true );
				}
				// Discards the image GPUImage holds before the transformed one is set, then
				// requestRender redraws it.
				beautify_gpuimage.getGPUImage().deleteImage();
				beautify_gpuimage.setImage(resizeBitmap(AppConfig.cropperImg));
				beautify_gpuimage.requestRender();

			}
		});
	}


	/**
	 * Scales to screen width keeping the aspect ratio, shrinks further if too tall, resizes the
	 * view to match, and replaces AppConfig.cropperImg with the result.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap ){
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		Bitmap scaled = Bitmap.createScaledBitmap( bitmap, MyApplication.getInstance().getScreenWidth(), ( MyApplication.getInstance().getScreenWidth() * imageHeight ) / imageWidth, true);

		imageWidth = scaled.getWidth();
		imageHeight = scaled.getHeight();
		// Height left after the title bar and the 65dp strip; e.g. 1920 - 150 - 195 = 1575 px at
		// density 3.
		int availableHeight = MyApplication.getInstance().getScreenHeight()- MyApplication.getInstance().getTitleBarHeight() - SystemUtils.dp2px( this, 65);
		// Example: a 1000x3000 image is first scaled to 1080x3240, which is over 1575, so it
		// becomes (1080*1575)/3240 = 525 wide by 1575 high.
		if( scaled.getHeight() > availableHeight ) {
			scaled = Bitmap.createScaledBitmap(scaled, ( imageWidth * availableHeight) / imageHeight, availableHeight, true);
		}
		imageWidth = scaled.getWidth();
		imageHeight = scaled.getHeight();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( imageWidth, imageHeight);
		layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		beautify_gpuimage.setLayoutParams( layoutParams );
		AppConfig.cropperImg = scaled;
		return AppConfig.cropperImg;

	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ){
			case R.id.title_action:
				// The shared image becomes what GPUImage renders, which is the screen-sized copy,
				// not the full-size original.
				AppConfig.cropperImg = beautify_gpuimage.getGPUImage().getBitmapWithFilterApplied();
				Intent intent = new Intent( this, BeautifyPhotoActivity.class );
				setResult( Activity.RESULT_OK , intent );
				finish();
				overridePendingTransition( R.anim.beautify_photo_hide, R.anim.beautify_photo_show );
				break;

			case R.id.title_back:
				// Puts back the entry snapshot so the rotations are dropped.
				AppConfig.cropperImg = tempBitmap;
				finish();
				overridePendingTransition( R.anim.beautify_photo_hide, R.anim.beautify_photo_show );
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key drops the rotations in the same way as the title back button.
		AppConfig.cropperImg = tempBitmap;
		finish();
		overridePendingTransition( R.anim.beautify_photo_hide, R.anim.beautify_photo_show );
	}

}
