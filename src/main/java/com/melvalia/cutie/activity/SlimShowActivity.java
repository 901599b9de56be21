/*
 * Shows one photo beside a compressed copy so the user can compare them. A worker thread decodes
 * the path passed under "DATA" to screen size and writes it as a quality-70 JPEG to a temp file.
 * The handler then fills in both sizes, the percent saved and zoomable previews, or closes the
 * screen on error. onDestroy deletes the temp file and recycles the decoded bitmap.
 */
package com.melvalia.cutie.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.lang.reflect.Field;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SlimShowActivity extends BaseActivity implements View.OnClickListener {

    private TextView message;
    private TextView sizeText1;
    private TextView sizeText2;
    private PhotoView photoView1;
    private PhotoView photoView2;
    private ProgressDialog dialog;

    private String path;
    private String temppath;
    private Bitmap bitmap;
    private static final int Success = 0;
    private static final int Error = 1;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A screen destroyed while the worker ran (closed or rotated) has nothing left to show.
            if (isDestroyed()) {
                return;
            }

            // The loading dialog shown in initView is closed on both outcomes.
            dialog.dismiss();
            switch (msg.what) {
                case Success:
                    File file1 = new File(path);
                    sizeText1.setText(StringUtils.generateFileSize(file1.length()));

                    File file2 = new File(temppath);
                    sizeText2.setText(StringUtils.generateFileSize(file2.length()));

                    // Percent saved is 100 minus compressed size over original size. For example,
                    // 2,000,000 and 500,000 bytes give a ratio of 0.25, which is 25, so "75%".
                    int percent = 100 - (int) (((double) file2.length() / (double) file1.length()) * 100);
                    message.setText("瘦身: " + percent + "%");

                    // The decoded bitmap field is replaced by a resized version for display, and
                    // the compressed file is loaded at the same sampling rate.
                    bitmap = BitmapUtils.getRightSzieBitmap(bitmap, AppConfig.SamplingRate);
                    Bitmap bitmap2 = BitmapUtils.getRightSzieBitmap(temppath, AppConfig.SamplingRate);
                    photoView1.setImageBitmap(bitmap);
                    PhotoViewAttacher mAttacher1 = new PhotoViewAttacher(photoView1);
                    mAttacher1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    photoView2.setImageBitmap(bitmap2);
                    PhotoViewAttacher mAttacher2 = new PhotoViewAttacher(photoView2);
                    mAttacher2.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    sizeText1.setVisibility(View.VISIBLE);
                    sizeText2.setVisibility(View.VISIBLE);
                    findViewById(R.id.back).setVisibility(View.VISIBLE);
                    message.setVisibility(View.VISIBLE);
                    break;

                case Error:
                    ToastFactory.showLongToast(SlimShowActivity.this, R.string.there_is_an_error_in_the_compression_process);
                    // Closing waits 2000 ms so the error toast can be read first.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_slim_show);
        // Path of the photo to compare, set by the screen that opens this one.
        path = getIntent().getStringExtra("DATA");
    }

    protected void initializeView() {

    }

    @Override
    protected void initView() {
        photoView1 = (PhotoView) findViewById(R.id.photoView1);
        photoView2 = (PhotoView) findViewById(R.id.photoView2);
        message = (TextView) findViewById(R.id.message);
        sizeText1 = (TextView) findViewById(R.id.size_text_1);
        sizeText2 = (TextView) findViewById(R.id.size_text_2);
        findViewById(R.id.back).setOnClickListener(this);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before initData starts the worker and is dismissed by the handler.
        dialog.show();
    }

    @Override
    protected void initData() {
        super.initData();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    bitmap = BitmapUtils.decodeFile(path, MyApplication.getInstance().getScreenWidth(),
                            MyApplication.getInstance().getScreenHeight());
                    // The compressed copy goes to a temp file, so the original is not changed.
                    temppath = MyApplication.getInstance().getTempFileName();
                    BitmapUtils.saveJPGE_After(context, bitmap, temppath, 70);
                    handler.sendEmptyMessage(Success);
                } catch (Exception e) {
                    handler.sendEmptyMessage(Error);
                }
            }
        }).start();
    }

    protected void initializeData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The temp file only serves this comparison, so it is removed when the screen goes away.
        if (!StringUtils.isEmpty(temppath)) {
            File file = new File(temppath);
            if (file.exists()) {
                file.delete();
            }
        }

        // The decoded bitmap is recycled only once and only if it exists, and the field is cleared
        // afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Reads the status bar height in pixels through the internal dimen resource id found by
     * reflection; returns 0 if any step throws.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // 通过反射读取系统内部的 status_bar_height 资源 ID
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(dimens).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

}
