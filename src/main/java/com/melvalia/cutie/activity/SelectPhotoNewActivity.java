/*
 * Lets the user mark one image from the device's media store in a four-column grid and confirm it
 * with a send button, with a bottom list dialog to narrow the grid to one folder. A loading dialog
 * is shown when the views are set up. initData then starts GetImageThread, which queries image
 * paths, groups them by parent folder into fileTraversals, and posts back to the main looper to
 * attach the grid adapter, build the album dialog and dismiss the loading dialog. A tap only marks
 * the image and records its path in img_path; the send button, disabled until the first tap,
 * returns that path as the RESULT_OK result. showImg is the list the grid shows and the one taps
 * index, so an album switch replaces it along with the adapter data.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.SelectPhotoActivity_BottomListDialogAdapter;
import com.melvalia.cutie.adapter.SelectPhotoActivity_GridView_newAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.FileTraversal;
import com.melvalia.cutie.dialog.BottomListDialog;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.library.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectPhotoNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BottomListDialog.OnItemClickListener {
    private MessageView messageView;
    private GridView gridView;
    private SelectPhotoActivity_GridView_newAdapter adapter;
    private String text = null;
    /**
     * Paths currently shown in the grid. It is replaced with the chosen album's list on an album
     * change and is indexed by onItemClick.
     */
    private List<String> showImg;
    /**
     * Album entries: all-images at index 0, then one entry per parent folder. Dialog positions
     * index this list.
     */
    private List<FileTraversal> fileTraversals = new ArrayList<>();
    private TextView selectAlbum;
    private BottomListDialog bottomListDialog;
    private SelectPhotoActivity_BottomListDialogAdapter dialogAdapter;
    private boolean isAnim;
    private LoadingDialog loadingDialog;
    private Button send;
    /**
     * Path of the last tapped image. It stays null until the first tap, which is also when send
     * becomes enabled.
     */
    private String img_path;
    private boolean is_alum;
    private boolean is_pic_add_sticker;

    @Override
    protected void onBefore() {
        super.onBefore();
        isAnim = getIntent().getBooleanExtra("ANIM", true);
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_select_photo_new);
        text = getIntent().getStringExtra("TITLE_TEXT");
        is_alum = getIntent().getBooleanExtra("IS_ALUM",false);
        is_pic_add_sticker = getIntent().getBooleanExtra("IS_PIC_ADD_STICKER",false);

    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        send = (Button) findViewById(R.id.send);
        // Disabled until onItemClick stores a path, so the send handler below is only reachable
        // once img_path is set.
        send.setEnabled(false);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("IMAGE_PATH", img_path);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        messageView = (MessageView) findViewById(R.id.messageview);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setNumColumns(4);
        selectAlbum = (TextView) findViewById(R.id.select_album);
        selectAlbum.setOnClickListener(this);
        // Shown as soon as the views are set up. The loader thread dismisses it on both of its
        // paths, and onDestroy dismisses it too.
        loadingDialog = new LoadingDialog.Builder(context).setTitle(R.string.please_wait_for_moment_while_loading).setIcon(R.drawable.img_refresh_smallgrey).show();


    }

    @Override
    protected void initData() {
        new GetImageThread().start();

    }

    private class GetImageThread extends Thread {
        @Override
        public void run() {
            super.run();
            List<String> allfiles = getAllImageFilePath();
            // With no images, post the no-pictures message and stop. The album dialog is then
            // never built, so the select_album click is ignored.
            if (allfiles == null || allfiles.size() == 0) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        messageView.showMessage(getString(R.string.no_more_pictures), true);
                        loadingDialog.dismiss();
                    }
                });
                return;
            }

            showImg = allfiles;

            //获取 路径信息
            Set<String> nameSet = new HashSet<String>();
            // Distinct parent folder names become albums because the HashSet removes duplicates.
            // Its order is unspecified, hence the reordering below.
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
                // Fills each album with its matching paths in newest-first query order. Each album
                // has at least one path, since its name came from one, so the icon lookup of item
                // 0 always finds an element.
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
            allimg.setFilename(getString(R.string.all_image));
            allimg.setFilecontent(allfiles);
            allimg.setFilecount(allfiles.size());
            allimg.setFileicon("drawable://" + R.mipmap.img_album_all);
            // All-images goes first, matching the grid's initial full list.
            fileTraversals.add(0, allimg);

            // Moves Camera to index 1; e.g. [All, A, Camera] becomes [All, Camera, A]. The next
            // loop does the same for another fixed name at index 2.
            for (int i = 1; i < fileTraversals.size(); i++) {
                if (fileTraversals.get(i).getFilename().equals("Camera")) {
                    FileTraversal temp = fileTraversals.get(i);
                    fileTraversals.remove(i);
                    fileTraversals.add(1, temp);
                    break;
                }
            }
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


            // Built on this thread, but attached to the grid only inside the runnable posted to
            // the main looper.
            adapter = new SelectPhotoActivity_GridView_newAdapter(SelectPhotoNewActivity.this, showImg);

            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(SelectPhotoNewActivity.this);

                    dialogAdapter = new SelectPhotoActivity_BottomListDialogAdapter(SelectPhotoNewActivity.this, fileTraversals);
                    bottomListDialog = new BottomListDialog.Builder(SelectPhotoNewActivity.this, dialogAdapter).setOnItemClickListener(SelectPhotoNewActivity.this).create();
                    loadingDialog.dismiss();

                }
            });
        }
    }

    private String getFolderName(String filePath) {

        // Returns the parent folder name: /sdcard/Pictures/x.png gives Pictures. A path without a
        // slash gives null and is skipped by callers.
        String[] segments = filePath.split("/");
        if (segments == null || segments.length <= 1) {
            return null;
        } else {
            return segments[segments.length - 2];
        }
    }

    private ArrayList<String> getAllImageFilePath() {
        // The Intent only carries the external images content URI, which getData returns for the
        // query.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //此处获得的的是URI
        Uri uri = intent.getData();

        ArrayList<String> list = new ArrayList<>();

        // 获得MediaStore.Images.Media的ContentProvider
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = SelectPhotoNewActivity.this.getContentResolver();
        // Newest first by DATE_ADDED, reading only the DATA path column. Each row's path is added
        // without checking that the file exists on disk.
        Cursor cursor = contentResolver.query(uri, proj, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                list.add(new File(path).getAbsolutePath());

            }
            cursor.close();
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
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
        // Same close as the title back button; returning true consumes the key.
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
        // A tap marks the image in the adapter and records its path. Nothing is returned until
        // send is pressed.
        adapter.setSelect(position);
        img_path = showImg.get(position);
        send.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader may still be running; its later dismiss is then a no-op.
        loadingDialog.dismiss();
        // Frees the image loader's memory cache once the grid is gone.
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }

    @Override
    public void onClick(Dialog dialog, int position) {
        dialogAdapter.setSelected(position);
        // An album switch replaces showImg and the adapter data together, so tap positions keep
        // matching the visible grid.
        showImg = fileTraversals.get(position).getFilecontent();
        adapter.setData(showImg);
        selectAlbum.setText(fileTraversals.get(position).getFilename());
        dialog.dismiss();
    }
}
