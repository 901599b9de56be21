/*
 * Loads the image named by the IMAGE_PATH extra and lets the user rotate it and crop it at a fixed
 * aspect ratio. The crop is saved as a JPEG at a temp path and returned as IMAGE_PATH with
 * RESULT_OK. onBefore reads the extras into fields that initView then uses. A missing path or a
 * null bitmap ends the screen with RESULT_FIRST_USER. The title back button and the back key end
 * it with RESULT_CANCELED.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.ToastFactory;

/**
 * 剪切物体的Activity
 */
public class CropprActivity extends BaseActivity implements View.OnClickListener{

    private Bitmap bitmap;

    private CropImageView cropImageView;

    private String text = null;
    /**
     * Ratio the crop box is locked to, set in onBefore.
     */
    private int aspectWidth,aspectHeight;//截图的宽高

    @Override
    protected void onBefore() {
        super.onBefore();
        String path = getIntent().getStringExtra("IMAGE_PATH");

        //如果图片路径为空，表示传入的路径为空，直接返回
        if(StringUtils.isEmpty( path )){
            setResult(Activity.RESULT_FIRST_USER);
            finish();
            return;
        }
        try{
            // AppConfig.SamplingRate is passed through to decide the loaded size.
            bitmap= BitmapUtils.getRightSzieBitmap( path, AppConfig.SamplingRate);
        }catch (Exception e){
            // On a load error the screen closes without setResult, so the caller gets the default
            // RESULT_CANCELED.
            ToastFactory.showToast(context,getResources().getString(R.string.operation_failed_please_try_again));
            activity.finish();
            return;
        }
         //如果传入的图片是null，直接返回
        if(bitmap==null){
            setResult(Activity.RESULT_FIRST_USER );
            finish();
            return;
        }
        int width = getIntent().getIntExtra("WIDTH", 0);
        int height = getIntent().getIntExtra("HEIGHT", 0);
        // A missing extra reads as 0, and either side being 0 falls back to a square 1:1 crop.
        if(width==0||height==0){
            aspectWidth=aspectHeight=1;
        }else{
            aspectWidth=width;
            aspectHeight=height;
        }
        // Optional title; if empty, initView shows the default cutting title.
        text = getIntent().getStringExtra("TITLE_TEXT");
    }

    @Override
    protected void initialize() {
        setContentView( R.layout.activity_cropper );
    }

    @Override
    protected void initView() {
        //设置titlebar
        getTitleBar();
        titleBack.setOnClickListener(this );
        if( StringUtils.isEmpty( text )){
            titleText.setText(R.string.image_cutting);
        }else{
            titleText.setText(text);
        }
        titleAction.setText(R.string.Finish);
        titleAction.setOnClickListener(this );

        cropImageView = (CropImageView) findViewById( R.id.cropImageView );
        cropImageView.setFixedAspectRatio(true );
        // The crop box is locked to aspectWidth:aspectHeight, e.g. 16 and 9 keep a 16:9 frame
        // whatever the user drags.
        cropImageView.setAspectRatio(aspectWidth, aspectHeight);
        cropImageView.setImageBitmap( bitmap );

        findViewById( R.id.rotation ).setOnClickListener(this );
    }


    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.rotation:
                // Each tap turns the image another 90 degrees.
                cropImageView.rotateImage(90);
                break;
            case R.id.title_action:
                Bitmap result = cropImageView.getCroppedImage();
                String temp_path = MyApplication.getInstance().getTempFileName();
                BitmapUtils.saveJPGE_After(result, temp_path, 90);
                // Only the file path leaves this screen, so the cropped bitmap is recycled once
                // written.
                result.recycle();
                Intent intent = new Intent();
                intent.putExtra("IMAGE_PATH", temp_path );
                setResult( Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.title_back:
                setResult( Activity.RESULT_CANCELED );
                finish();
                break;
        }
    }


    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the title back button and consumed, so the default back
        // handling does not run.
        if( keyCode==KeyEvent.KEYCODE_BACK){
            setResult( Activity.RESULT_CANCELED );
            finish();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers runs where onBefore finished before any bitmap was loaded.
        if(bitmap!=null){
            bitmap.recycle();
            bitmap=null;
        }
        System.gc();
    }
}
