/*
 * Shows a grid of remote background thumbnails and, when one is tapped, downloads the full-size
 * image, saves it as a temporary JPEG and passes that file path back to the hosting
 * BgSelectActivity. initialize inflates the layout, keeps the host activity and builds a blocking
 * progress dialog. initView wires the grid's clicks. initData fills the grid with one URL per
 * index. The grid position of a thumbnail is the same number as the full image fetched on tap.
 */
package com.melvalia.cutie.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.BgSelectActivity;
import com.melvalia.cutie.adapter.NetBgAdapter;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.util.ImageLoadUtils;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.ToastFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BgSelectNetFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private BgSelectActivity activity;
    private NetBgAdapter netBgAdapter;
    private GridView bg_chunse_item_imgs;
    private ProgressDialog dialog;
    private List<String> urlList;

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_bg_select_chunse);
        // The host must be a BgSelectActivity or this cast throws; the result is later used for
        // the dialog, the adapter and the final backToPhotoCut call.
        activity = (BgSelectActivity) getActivity();
        initDialog();
    }

    private void initDialog() {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(getResources().getString(R.string.Loading));
        // The dialog cannot be cancelled, so it stays up until one of the loading callbacks in
        // onItemClick dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        bg_chunse_item_imgs = (GridView) findView(R.id.bg_chunse_item_imgs);
        bg_chunse_item_imgs.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        urlList = new ArrayList<>();
        // Indexes run from 0 to REMOTEBGCOUNT - 1; with a count of 3 the grid holds RemoteBg0,
        // RemoteBg1 and RemoteBg2, each with the "!thumbnail" suffix.
        for (int i = 0; i < AppConfig.REMOTEBGCOUNT; i++) {
            String url = String.format("http://background.example/RemoteBg%1$d.jpg!thumbnail", i);
            urlList.add(url);
        }
        netBgAdapter = new NetBgAdapter(activity, urlList);
        bg_chunse_item_imgs.setAdapter(netBgAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.show();
        // The position doubles as the image index, so tapping position 2 loads RemoteBg2.jpg, the
        // full URL behind the thumbnail built for index 2 in initData.
        String url = String.format("http://background.example/RemoteBg%1$d.jpg", position);
        ImageLoadUtils.loadImgUrl(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String path = MyApplication.getInstance().getTempFileName() + ".jpeg";
                // The bitmap is written out first, because the activity receives only the file
                // path and the bitmap is recycled right after.
                BitmapUtils.saveJPGE_After(loadedImage, path, 100);

                dialog.dismiss();
                if (!loadedImage.isRecycled()) {
                    loadedImage.recycle();
                }
                activity.backToPhotoCut(path);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // The dialog is dismissed on failure too; otherwise the non-cancellable dialog
                // would block the screen.
                dialog.dismiss();
                ToastFactory.showToast(activity, R.string.bg_load_fail);
            }
        });
    }
}
