/*
 * Applies texture overlays to one photo and saves the result. The photo path comes from the
 * "IMAGE_PATH" extra and is shown in a square GPUImageView. initData downloads a plist of texture
 * categories and shows their covers in a grid. Tapping a category hides that grid, shows a child
 * grid of its numbered textures and opens a popup whose back button reverses the swap. Tapping a
 * texture downloads the full-size image and sets it as the second input of a screen-blend filter
 * on the photo. The finish button saves the rendered image. initView must run before initData,
 * because it creates the lists and grids that the download callback fills.
 */
package com.melvalia.cutie.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.MextruesAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.cutie.util.XmlHttpHelper;
import com.melvalia.cutie.view.MextruesPopup;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.ToastFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MagicBoxMexturesActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private GridView mextrues_grid;
    private GridView mextrues_children_grid;
    /**
     * urlList, textList and countList are parallel: entry i of each describes category i. All
     * three are filled together in initData, and onItemClick indexes them by grid position.
     */
    private ArrayList<String> urlList;
    private ArrayList<String> textList;
    private ArrayList<Integer> countList;
    /**
     * Rebuilt on every category tap. childUrlList holds thumbnail URLs, childUrl4FilterList the
     * matching full-size URLs and childCountList the index labels.
     */
    private List<String> childUrlList;
    private List<String>  childCountList;
    private List<String>  childUrl4FilterList;
    private View mHomeIndicatorLine;
    private GPUImageView mextrues_gpuimage;
    private ImageView img_chest_edit_close;
    private ImageView img_chest_edit_finish;
    private RelativeLayout mextrues_all_relative;
    private MextruesPopup popup;
    @Override
    protected void initialize() {
        setContentView(R.layout.activity_mextrues);
    }

    @Override
    protected void initView() {
        urlList = new ArrayList<String>();
        textList = new ArrayList<String>();
        countList = new ArrayList<Integer>();
        mextrues_all_relative = (RelativeLayout)findViewById(R.id.mextrues_all_relative);
        popup = new MextruesPopup(MagicBoxMexturesActivity.this);
        // The listener reads mextrues_grid only when clicked, so assigning the grid a few lines
        // later is enough.
        popup.backtotypelist_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mextrues_grid.setVisibility(View.VISIBLE);
                mextrues_children_grid.setVisibility(View.INVISIBLE);
                popup.dismiss();
            }
        });
        mextrues_grid = (GridView)findViewById(R.id.mextrues_grid);
        mextrues_children_grid = (GridView)findViewById(R.id.mextrues_children_grid);
        mextrues_grid.setVisibility(View.VISIBLE);
        mextrues_children_grid.setVisibility(View.INVISIBLE);
        mHomeIndicatorLine = findViewById(R.id.mHomeIndicatorLine);
        String path = getIntent().getStringExtra("IMAGE_PATH");
        mextrues_gpuimage = (GPUImageView)findViewById(R.id.mextrues_gpuimage);
        mextrues_gpuimage.setImage(Uri.parse("file://" + path));
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.relative);
        // Width and height are both the screen width, so a 1080-pixel-wide screen gives a
        // 1080x1080 preview between the title bar and the grid.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                MyApplication.getInstance().getScreenWidth(),MyApplication.getInstance().getScreenWidth());
        lp.addRule(RelativeLayout.BELOW,relativeLayout.getId());
        lp.addRule(RelativeLayout.ABOVE,mextrues_grid.getId());

        mextrues_gpuimage.setLayoutParams(lp);
        img_chest_edit_close = (ImageView)findViewById(R.id.img_chest_edit_close);
        img_chest_edit_finish = (ImageView)findViewById(R.id.img_chest_edit_finish);
        img_chest_edit_close.setOnClickListener(this);
        img_chest_edit_finish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // With no network, a toast is shown and nothing is requested, so the category grid stays
        // empty.
        if (NetworkUtil.isAvailable(context)) {} else {
            ToastFactory.showLongToast(context, R.string.the_function_needs_to_be_connected_to_the_internet);
            return;
        }
        // The adapter holds the same list objects that the callback fills later. It is attached to
        // the grid only after they are populated.
        final MextruesAdapter adapter = new MextruesAdapter(MagicBoxMexturesActivity.this, urlList,textList);
        XmlHttpHelper xml = new XmlHttpHelper(context);
        xml.get(AppConfig.mextruesPList,new XmlHttpHelper.OnXmlHttpListener() {
            @Override
            public void onSuccess(List<Map<String, String>> resultList) {
                // The parsed plist is also kept in AppConfig.mextruesList for other code to read.
                AppConfig.mextruesList = resultList;
                if(AppConfig.mextruesList != null) {
                    if (AppConfig.mextruesList.size() > 0) {
                        for (int i = 0; i < AppConfig.mextruesList.size(); i++) {
                            Map<String, String> map = AppConfig.mextruesList.get(i);
                            String name = map.get("Name");
                            textList.add(name);
                            // The cover URL is a fixed Covers prefix plus "MexturesItem", the name
                            // and ".jpg". The raw name stays in textList to build child URLs.
                            name = "http://cdn.example/Mextures/Covers/MexturesItem" + name + ".jpg";
                            urlList.add(name);
                            String count = map.get("Count");
                            // Count must be a decimal integer string. It sets how many textures
                            // the category has and bounds the loop in onItemClick.
                            countList.add(i, Integer.parseInt(count));
                        }
                        // The click listener is attached only after the lists are filled, so any
                        // tapped position has entries in all three.
                        mextrues_grid.setAdapter(adapter);
                        mextrues_grid.setOnItemClickListener(MagicBoxMexturesActivity.this);

                    }
                }
            }
            @Override
            public void onError() {

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mextrues_grid.setVisibility(View.INVISIBLE);
        mextrues_children_grid.setVisibility(View.VISIBLE);
        popup.showAtLocation((View) findViewById(R.id.mextrues_all_relative), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        childUrlList = new ArrayList<String>();
        childCountList = new ArrayList<String>();
        childUrl4FilterList = new ArrayList<String>();
        String childName = textList.get(position);
        String childBaseUrl = "http://cdn.example/Mextures/";
        // For a category "Dust" with count 3, indices 0 to 2 give thumbnails
        // Dust/Dust0.jpg!thumbnail to Dust2.jpg!thumbnail, full-size Dust0.jpg to Dust2.jpg, and
        // labels "0" to "2".
        for(int i = 0;i<countList.get(position);i++){
            String childrenUrl = childBaseUrl+childName+"/"+childName+i+".jpg!thumbnail";
            childUrl4FilterList.add(childBaseUrl+childName+"/"+childName+i+".jpg");
            childUrlList.add(childrenUrl);
            childCountList.add(String.valueOf(i));
        }
        final MextruesAdapter childAdapter = new MextruesAdapter(MagicBoxMexturesActivity.this, childUrlList,childCountList);
        mextrues_children_grid.setAdapter(childAdapter);
        mextrues_children_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Each tap gets a fresh filter through the no-argument constructor. If
                    // instantiation throws, the field keeps its previous value.
                    filter = GPUImageScreenBlendFilter.class.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The full-size texture loads asynchronously. The filter reaches the view only in
                // onLoadingComplete, after setBitmap has given it the texture as its second input,
                // so the photo changes once the download finishes.
                ImageLoader.getInstance().loadImage(childUrl4FilterList.get(position), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        filter.setBitmap(loadedImage);
                        mextrues_gpuimage.setFilter(filter);
                    }
                });


            }
        });
    }
    /**
     * Shared between the texture tap handler and the image-load callback. The callback reads the
     * field when the image arrives, so it uses whichever filter the most recent tap created.
     */
    private GPUImageTwoInputFilter filter = null;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_chest_edit_close:
                finish();
                break;
            case R.id.img_chest_edit_finish:
                // The dialog cannot be cancelled, so input is blocked until the save callback
                // dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("图片生成中...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // saveToPictures writes the filtered image under a timestamped .png name and hands
                // the bitmap to the callback.
                mextrues_gpuimage.saveToPictures(context, MyApplication.getInstance().getPicturePath(), System.currentTimeMillis()+".png", new GPUImageView.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(Bitmap bitmap) {
                        if (bitmap!= null){

                            // The file name is built from a second timestamp, so it can differ
                            // from the name passed to saveToPictures. This name is the one passed
                            // to PicEditUtil.save.
                            String fileName = MyApplication.getInstance().getPicturePath()+ File.separator+ System.currentTimeMillis() + ".png";
                            BitmapUtils.saveJPGE_After_PNG(activity,bitmap,fileName,90);
                            progressDialog.dismiss();
                            PicEditUtil.save(activity, fileName, getResources().getString(R.string.save_success));
                        }else{
                            // When no bitmap comes back, only the dialog is closed and nothing
                            // more is written.
                            progressDialog.dismiss();
                        }
                    }
                });


                break;
        }


    }
}
