/*
 * Lets the user pick one image from the device's media store in a four-column grid, and narrow the
 * grid to one folder through a bottom list dialog. initData shows a loading dialog and starts
 * GetImageThread. That thread queries image paths off the main thread and groups them by parent
 * folder into fileTraversals. It then posts back to the main looper to attach the grid adapter,
 * build the album dialog and dismiss the loading dialog. showImg is the list the grid currently
 * shows and the one onItemClick indexes, so an album switch replaces it together with the adapter
 * data. A tapped image is either forwarded to the activity class from the CLASSNAME extra or
 * returned as the RESULT_OK result, and a SELECT_PHOTO_CLOSE broadcast closes the screen.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.SelectPhotoActivity_BottomListDialogAdapter;
import com.melvalia.cutie.adapter.SelectPhotoActivity_GridViewAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.FileTraversal;
import com.melvalia.cutie.dialog.BottomListDialog;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.library.dialog.LoadingDialog;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.VersionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BottomListDialog.OnItemClickListener {
    private MessageView messageView;
    private GridView gridView;
    private SelectPhotoActivity_GridViewAdapter adapter;
    private String text = null;
    /**
     * Paths the grid currently shows. The loader thread first sets it to the full list, and
     * onClick(Dialog, int) later replaces it with the chosen album's list. Tap positions index
     * into it, so it must stay in step with the adapter's data.
     */
    private List<String> showImg;
    /**
     * Album entries built by GetImageThread: index 0 is the all-images entry, followed by one
     * entry per parent folder. Positions in the album dialog index this list.
     */
    private List<FileTraversal> fileTraversals = new ArrayList<>();
    private TextView selectAlbum;
    private BottomListDialog bottomListDialog;
    private SelectPhotoActivity_BottomListDialogAdapter dialogAdapter;
    /**
     * False when the ANIM extra was passed as false; closing then uses the no_anim/scale_close
     * transition instead of the default one.
     */
    private boolean isAnim;
    private RelativeLayout root;
    private LoadingDialog loadingDialog;
    /**
     * Activity to open with the tapped image. When the CLASSNAME extra is absent this stays null
     * and the picked path is returned as the result instead.
     */
    private Class targetClass;

    @Override
    protected void onBefore() {
        super.onBefore();
        isAnim = getIntent().getBooleanExtra("ANIM", true);
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_select_photo);
        text = getIntent().getStringExtra("TITLE_TEXT");
        targetClass = (Class) getIntent().getSerializableExtra("CLASSNAME");
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole activity lifetime.
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter("SELECT_PHOTO_CLOSE");
        registerReceiver(receiver_finish, filter);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        messageView = (MessageView) findViewById(R.id.messageview);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setNumColumns(4);
        selectAlbum = (TextView) findViewById(R.id.select_album);
        selectAlbum.setOnClickListener(this);
        root = (RelativeLayout) findViewById(R.id.root);

        // Non-VIP users get a bottom banner. When AppConfig.IS_OPPP or AppConfig.IS_VIVO is set,
        // it is shown only while AppConfig.OPPO_VERSION is greater than the installed version
        // code; e.g. 12 > 10 shows it, but 10 > 10 does not.
        if (!MyApplication.getInstance().isVip()) {
            int version = VersionUtils.getVersionCode(context);
            if (AppConfig.IS_OPPP || AppConfig.IS_VIVO) {
                if (AppConfig.OPPO_VERSION > version) {
                    showAD();
                }
            } else {
                showAD();
            }
            // The 50 dp bottom margin keeps the last grid rows clear of the bottom-aligned banner
            // area.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            if (!MyApplication.getInstance().isVip()) {
                params1.bottomMargin = SystemUtils.dp2px(context, 50.0F);
            }
            gridView.setLayoutParams(params1);
        }
    }

    private void showAD() {
        BannerView banner = new BannerView(this, ADSize.BANNER, "YOUR_TX_APP_ID", "YOUR_TX_BANNER_ID");
        banner.setRefresh(30);
        banner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        banner.loadAD();
        // addView gives the banner default RelativeLayout params, which is why the cast below
        // works only after this call; the added rule then pins the banner to the bottom of root.
        root.addView(banner);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        banner.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        // Shown before the thread starts; the thread's posted callbacks dismiss it on both the
        // empty path and the success path.
        loadingDialog = new LoadingDialog.Builder(context).setTitle(R.string.please_wait_for_moment_while_loading).setIcon(R.drawable.img_refresh_smallgrey).create();
        loadingDialog.show();
        new GetImageThread().start();

    }

    /**
     * Runs the media query and album grouping off the main thread. Every view change is posted to
     * the main looper, because views may only be touched there.
     */
    private class GetImageThread extends Thread {
        @Override
        public void run() {
            super.run();
            List<String> allfiles = getAllImageFilePath();
            // An empty or failed query shows the no-pictures message and stops. The album dialog
            // is then never built, so the select_album click does nothing.
            if (allfiles == null || allfiles.size() == 0) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageView != null) {
                            messageView.showMessage(getString(R.string.no_more_pictures), true);
                        }
                        loadingDialog.dismiss();
                    }
                });
                return;
            }

            showImg = allfiles;

            //获取 路径信息
            Set<String> nameSet = new HashSet<String>();
            // The HashSet collapses duplicates, so each parent folder yields one album; e.g.
            // /sd/DCIM/Camera/a.jpg and /sd/DCIM/Camera/b.jpg both give Camera. Set order is
            // unspecified, which is why Camera is moved into place afterwards.
            for (int i = 0; i < allfiles.size(); i++) {
                if (getFolderName(allfiles.get(i)) != null) nameSet.add(getFolderName(allfiles.get(i)));
            }
            for (String string : nameSet) {
                FileTraversal fileTraversal = new FileTraversal();
                fileTraversal.setFilename(string);
                fileTraversals.add(fileTraversal);
            }

            //构造路径Content信息
            for (int j = 0; j < fileTraversals.size(); j++) {
                // Each album scans all paths, so the work grows with folders times images. Because
                // paths arrive newest first, each album's list keeps that order. Every album name
                // came from at least one path, so the get(0) below always finds an element, and
                // that newest path becomes the album icon.
                for (int i = 0; i < allfiles.size(); i++) {
                    if (getFolderName(allfiles.get(i)) != null)
                        if (fileTraversals.get(j).getFilename().equals(getFolderName(allfiles.get(i)))) {
                            fileTraversals.get(j).getFilecontent().add(allfiles.get(i));
                        }

                }
                //设置路径Count信息
                fileTraversals.get(j).setFilecount(fileTraversals.get(j).getFilecontent().size());

                //设置路径图标信息
                fileTraversals.get(j).setFileicon("file://" + fileTraversals.get(j).getFilecontent().get(0));

            }

            //构造全部图片的信息
            FileTraversal allimg = new FileTraversal();
            // The all-images entry uses the full list and a bundled drawable icon. It is inserted
            // at index 0 so it is the first dialog row and matches the initial grid.
            allimg.setFilename(getString(R.string.all_image));
            allimg.setFilecontent(allfiles);
            allimg.setFilecount(allfiles.size());
            allimg.setFileicon("drawable://" + R.mipmap.img_album_all);
            fileTraversals.add(0, allimg);

            // Moves the Camera album to index 1, right after all-images; e.g. [All, A, Camera, B]
            // becomes [All, Camera, A, B]. The break stops after the first match, so the moved
            // entry is not handled twice.
            for (int i = 1; i < fileTraversals.size(); i++) {
                if (fileTraversals.get(i).getFilename().equals("Camera")) {
                    FileTraversal temp = fileTraversals.get(i);
                    fileTraversals.remove(i);
                    fileTraversals.add(1, temp);
                    break;
                }
            }
            // Same move for another fixed folder name, into index 2. The search starts at 2, so
            // the entries already at 0 and 1 are left in place.
            for (int i = 2; i < fileTraversals.size(); i++) {
                if (fileTraversals.get(i).getFilename().equals("Cutie")) {
                    FileTraversal temp = fileTraversals.get(i);
                    fileTraversals.remove(i);
                    fileTraversals.add(2, temp);
                    break;
                }
            }
            for (int i = 3; i < fileTraversals.size(); i++) {
                if (fileTraversals.get(i).getFilename().equals("Cutie")) {
                    FileTraversal temp = fileTraversals.get(i);
                    fileTraversals.remove(i);
                    fileTraversals.add(3, temp);
                    break;
                }
            }


            // The adapter is built here on the worker thread but attached to the grid only inside
            // the posted runnable.
            adapter = new SelectPhotoActivity_GridViewAdapter(SelectPhotoActivity.this, showImg);

            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(SelectPhotoActivity.this);

                    dialogAdapter = new SelectPhotoActivity_BottomListDialogAdapter(SelectPhotoActivity.this, fileTraversals);
                    // The dialog reports album picks through onClick(Dialog, int) on this
                    // activity.
                    bottomListDialog = new BottomListDialog.Builder(context, dialogAdapter).setOnItemClickListener(SelectPhotoActivity.this).create();

                    if (SelectPhotoActivity.this == null || isFinishing()) return;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Returns the second-to-last path segment, i.e. the parent folder name. For example,
     * /storage/DCIM/Camera/a.jpg splits into ["", storage, DCIM, Camera, a.jpg] and gives Camera.
     * A path with no slash gives a single segment and returns null, which callers skip.
     */
    private String getFolderName(String filePath) {

        String[] segments = filePath.split("/");
        if (segments == null || segments.length <= 1) {
            return null;
        } else {
            return segments[segments.length - 2];
        }
    }

    private ArrayList<String> getAllImageFilePath() {
        ArrayList<String> list = new ArrayList<>();
        try {
            // The Intent only carries the external images content URI; getData returns that same
            // URI for the query.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            //此处获得的的是URI
            Uri uri = intent.getData();


            // 获得MediaStore.Images.Media的ContentProvider
            String[] proj = {MediaStore.Images.Media.DATA};
            ContentResolver contentResolver = getContentResolver();
            // Reads only the DATA column (the file path), sorted by DATE_ADDED descending so the
            // newest images come first.
            Cursor cursor = contentResolver.query(uri, proj, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose path is null or whose file is missing on disk are dropped, so
                    // stale media-store rows are not listed.
                    if (path != null && new File(path).exists()) {
                        list.add(new File(path).getAbsolutePath());

                    }


                }
                cursor.close();
            }
            return list;
        } catch (Exception e) {
            return list;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The transition is overridden after finish so it applies to this close.
                setResult(RESULT_CANCELED);
                finish();
                if (!isAnim) {
                    overridePendingTransition(R.anim.no_anim, R.anim.scale_close);
                }
                break;
            case R.id.select_album:
                if (bottomListDialog != null) {
                    bottomListDialog.show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title back button: cancel the result, close, and apply the
        // optional closing transition. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            if (!isAnim) {
                overridePendingTransition(R.anim.no_anim, R.anim.scale_close);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a target class, the picker stays open and starts that activity with the path.
        // Otherwise it hands the path back through setResult and closes.
        if (targetClass != null) {
            Intent intent = new Intent(activity,targetClass);
            intent.putExtra("IMAGE_PATH", showImg.get(position));
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("IMAGE_PATH", showImg.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in initialize.
        unregisterReceiver(receiver_finish);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Clears the image loader's in-memory bitmaps once the grid is gone, then requests a
        // garbage collection.
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }

    @Override
    public void onClick(Dialog dialog, int position) {
        // Switching album swaps showImg and the adapter data together, so later tap positions
        // index the visible list. The album name becomes the selector's label.
        dialogAdapter.setSelected(position);
        showImg = fileTraversals.get(position).getFilecontent();
        adapter.setData(showImg);
        selectAlbum.setText(fileTraversals.get(position).getFilename());
        dialog.dismiss();
    }

    /**
     * Finishes the activity when a SELECT_PHOTO_CLOSE broadcast arrives, so this picker can be
     * closed from elsewhere.
     */
    BroadcastReceiver receiver_finish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "SELECT_PHOTO_CLOSE":
                    finish();
                    break;
            }
        }
    };
}
