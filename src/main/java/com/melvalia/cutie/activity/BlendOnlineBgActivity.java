/*
 * Shows a three-column grid of remote background thumbnails. Tapping one loads the full-size
 * image, saves it as a JPEG in a temp file and returns the path to the caller as IMAGE_PATH.
 * urlList holds the thumbnails and normalUrlList the full images. Both are built in one loop, so
 * the same index names the same picture in each, and the adapter and the click handler rely on
 * that.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BlendOnlineBgActivity extends BaseActivity {

    private GridView blend_online_bg_grid;
    private List<String> urlList;
    private ArrayList<String>normalUrlList;
    /**
     * Number of remote images; both lists get this many entries, numbered 0 to 199.
     */
    private int remoteBgCountInteger=200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_online_bg);
        context = this;
        //设置titlebar
        getTitleBar();
        titleText.setText(R.string.online_background);
        // The title action gets no text and no listener, so this screen offers only back.
        titleAction.setText("");
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        blend_online_bg_grid = (GridView) findViewById(R.id.blend_online_bg_grid);

        urlList = new ArrayList<String>();
        normalUrlList = new ArrayList<String>();
        for(int i=0;i<remoteBgCountInteger;i++){
            // The thumbnail address is the full-image address plus a suffix, so grid cells load
            // the smaller variant.
            String url="http://bg-images.example/BlendPics/BlendPics"+i+".jpg!thumbnail";
            String normalurl="http://bg-images.example/BlendPics/BlendPics"+i+".jpg";
            urlList.add(url);
            normalUrlList.add(normalurl);
        }
        BlendOnlineBgAdapter blendOnlineBgAdapter = new BlendOnlineBgAdapter(this);
        blend_online_bg_grid.setAdapter(blendOnlineBgAdapter);
        blend_online_bg_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loading is asynchronous and only completion is handled, so a failed load leaves
                // the grid open with nothing returned.
                ImageLoader.getInstance().loadImage(normalUrlList.get(position), new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Temp file name plus a .jpeg extension, written at quality 90 and
                                // handed back by path.
                                String path = MyApplication.getInstance().getTempFileName()+".jpeg";
                                BitmapUtils.saveJPGE_After(loadedImage, path, 90);
                                Intent intent=new Intent();
                                intent.putExtra("IMAGE_PATH", path);
                                setResult( Activity.RESULT_OK,intent);
                                finish(false);
                            }
                        }

                );
            }
        });
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

    }

    class BlendOnlineBgAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        DisplayImageOptions options;

        public BlendOnlineBgAdapter(Context context) {
            super();
            this.inflater=LayoutInflater.from(context);
            // A placeholder shows while loading. Thumbnails go to disk, not memory cache, and
            // decode as RGB_565 at 2 bytes per pixel, half of ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_placeholder).cacheInMemory(false)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();


        }

        @Override
        public int getCount() {
            // Row count comes from urlList, so the grid shows exactly the built entries.
            return urlList.size();
        }

        @Override
        public Object getItem(int position) {
            return urlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and only a missing one is inflated.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.activity_blend_gv_online_item, null);
            }
            ImageView iv_img = (ImageView) AdapterUtils.getAdapterView(convertView,  R.id.local_bg_img);
            // Three square cells share the screen width less 12dp; e.g. (1080 - 36) / 3 = 348 px
            // at density 3.
            int width=(MyApplication.getInstance().getScreenWidth()- SystemUtils.dp2px(context, 12))/3;
            iv_img.setLayoutParams(new LinearLayout.LayoutParams(width, width));

            ImageLoader.getInstance().displayImage(urlList.get(position), iv_img, options);
            return convertView;
        }

    }
}
