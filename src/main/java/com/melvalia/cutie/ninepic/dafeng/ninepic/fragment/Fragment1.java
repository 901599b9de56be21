/*
 * Shows the device's images in a grid and lets the user switch folders through a bottom list
 * dialog. initData starts a worker thread that queries the media store for image paths, newest
 * first. The thread groups the paths by parent-folder name, puts an all-images entry first and
 * moves some named folders forward, then posts to the main thread to attach the grid adapter and
 * build the folder dialog. Tapping the album header opens or closes that dialog, choosing a folder
 * swaps the grid data, and tapping a cell hands its path to the hosting ChoosePicActivity.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.bean.FileTraversal;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.ChoosePicActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.SelectPhotoActivity_BottomListDialogAdapter;
import com.melvalia.cutie.adapter.SelectPhotoActivity_GridViewAdapter;
import com.melvalia.cutie.dialog.BottomListDialog;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.library.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Fragment1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BottomListDialog.OnItemClickListener {


    private ImageView img_close;
    private ImageView btn_albumarrow;
    private TextView all_pic;
    private GridView gridView;
    private MessageView messageView;

    /**
     * Folder groups listed in the dialog. Once loading finishes, index 0 is the all-images entry,
     * and the position the dialog passes to onClick indexes this list directly.
     */
    private List<FileTraversal> fileTraversals = new ArrayList<FileTraversal>();

    private BottomListDialog bottomListDialog;
    private SelectPhotoActivity_BottomListDialogAdapter dialogAdapter;


    private SelectPhotoActivity_GridViewAdapter adapter;
    /**
     * Paths currently shown in the grid; grid positions index this list, so it must change
     * together with the adapter data.
     */
    private List<String> showImg;
    private LoadingDialog loadingDialog;


    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_pic);
    }

    @Override
    protected void initView() {
        img_close = (ImageView) findView(R.id.img_close);
        img_close.setOnClickListener(this);
        btn_albumarrow = (ImageView) findView(R.id.btn_albumarrow);
        findView(R.id.all_pic_rela).setOnClickListener(this);
        all_pic = (TextView) findView(R.id.all_pic);
        gridView = (GridView) findView(R.id.gridView);
        messageView = (MessageView) findView((R.id.messageView));
    }

    @Override
    protected void initData() {
        super.initData();


        // Loading runs on a worker thread so the media query and grouping stay off the main
        // thread; bottomListDialog and adapter stay null until the runnable that thread posts has
        // run.
        new GetImageThread().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                activity.finish();
                break;
            // Before loading completes, bottomListDialog is null and the tap does nothing. A
            // hidden close button and a selected arrow mark the dialog as open, and both are reset
            // when it closes.
            case R.id.all_pic_rela:
                if (bottomListDialog != null) {
                    if (bottomListDialog.isShowing()) {
                        bottomListDialog.dismiss();
                        img_close.setVisibility(View.VISIBLE);
                        btn_albumarrow.setSelected(false);
                    } else {
                        bottomListDialog.show();
                        img_close.setVisibility(View.INVISIBLE);
                        btn_albumarrow.setSelected(true);
                    }
                }
                break;
        }
    }

    /**
     * The grid position maps into showImg, which holds the folder currently shown. The second
     * argument is true here, while the other fragments pass false.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ChoosePicActivity)activity).convertImagePath(showImg.get(position), true);
    }

    /**
     * Called by the folder dialog with the chosen position: it highlights that row, shows that
     * folder's paths in the grid, sets the header title and resets the header to its closed state.
     */
    @Override
    public void onClick(Dialog dialog, int which) {
        dialogAdapter.setSelected(which);
        showImg = fileTraversals.get(which).getFilecontent();
        adapter.setData(showImg);
        all_pic.setText(fileTraversals.get(which).getFilename());
        dialog.dismiss();
        btn_albumarrow.setSelected(false);
        img_close.setVisibility(View.VISIBLE);
    }

    /**
     * 线程操作
     */
    private class GetImageThread extends Thread {
        @Override
        public void run() {
            super.run();
            // An empty result shows a message on the main thread and returns, so neither the grid
            // adapter nor the folder dialog is built.
            final List<String> allfiles = getAllImageFilePath();
            if (allfiles == null || allfiles.size() == 0) {
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        messageView.showMessage(activity.getString(R.string.no_more_pictures), true);
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                });
                return;
            }
            showImg = allfiles;
            // The set keeps one entry per folder name, so two folders with the same name in
            // different places end up in one group.
            final Set<String> set = new HashSet<String>();
            for (int i = 0; i < allfiles.size(); i++) {
                if (getFolderName(allfiles.get(i)) != null) {
                    set.add(getFolderName(allfiles.get(i)));
                }
            }
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                FileTraversal fileTraversal = new FileTraversal();
                fileTraversal.setFilename(iterator.next());
                fileTraversals.add(fileTraversal);
            }

            // Grouping scans every path for every folder, so the cost is folders times paths.
            // Paths keep the newest-first query order, so a folder's first path becomes its icon,
            // and every group has at least one path because its name came from one.
            for (int i = 0; i < fileTraversals.size(); i++) {
                for (int k = 0; k < allfiles.size(); k++) {
                    if (getFolderName(allfiles.get(k)) != null) {
                        if (fileTraversals.get(i).getFilename().equals(getFolderName(allfiles.get(k)))) {
                            fileTraversals.get(i).getFilecontent().add(allfiles.get(k));
                        }
                    }
                }
                fileTraversals.get(i).setFilecount(fileTraversals.get(i).getFilecontent().size());
                fileTraversals.get(i).setFileicon("file://" + fileTraversals.get(i).getFilecontent().get(0));
            }

            //全部图片作为第一项
            FileTraversal allimg = new FileTraversal();
            allimg.setFilename(activity.getString(R.string.all_pic));
            allimg.setFilecontent(allfiles);
            allimg.setFilecount(allfiles.size());
            allimg.setFileicon("drawable://" + R.mipmap.img_album_all);
            // The all-images entry reuses the full path list and is inserted at index 0, which
            // shifts every folder down by one.
            fileTraversals.add(0, allimg);

            //将Camera文件夹移到第二位
            for (int i = 1; i < fileTraversals.size(); i++) {
                if (fileTraversals.get(i).getFilename().equals("Camera")) {
                    FileTraversal fileTraversal = fileTraversals.get(i);
                    fileTraversals.remove(i);
                    fileTraversals.add(1, fileTraversal);
                    break;
                }
            }

            //将Cutie文件夹移到第三位
            for (int i = 2; i < fileTraversals.size(); i++) {
                if (fileTraversals.get(i).getFilename().equals("Cutie")) {
                    FileTraversal fileTraversal = fileTraversals.get(i);
                    fileTraversals.remove(i);
                    fileTraversals.add(2, fileTraversal);
                    break;
                }
            }

            for (int i = 3; i < fileTraversals.size(); i++) {
                if (fileTraversals.get(i).getFilename().equals("Cutie")) {
                    FileTraversal fileTraversal = fileTraversals.get(i);
                    fileTraversals.remove(i);
                    fileTraversals.add(3, fileTraversal);
                    break;
                }
            }

            // The adapter is created here but attached inside the posted runnable below, because
            // views may only be touched on the main thread.
            adapter = new SelectPhotoActivity_GridViewAdapter(context, showImg);

            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(Fragment1.this);
                    dialogAdapter = new SelectPhotoActivity_BottomListDialogAdapter(activity, fileTraversals);
                    // The cancel handler resets the header when the dialog closes through back or
                    // an outside touch rather than through a folder choice.
                    bottomListDialog = new BottomListDialog.Builder(context, dialogAdapter)
                            .setOnItemClickListener(Fragment1.this)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    btn_albumarrow.setSelected(false);
                                    img_close.setVisibility(View.VISIBLE);
                                }
                            }).create();
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            });


        }
    }

    /**
     * 获得图片父目录的名字
     */
    private String getFolderName(String data) {

        // Returns the second-to-last path segment: /storage/DCIM/Camera/a.jpg splits into ["",
        // storage, DCIM, Camera, a.jpg] and gives Camera. A path with no slash gives a single
        // segment and returns null.
        String[] filename = data.split("/");

        if (filename != null && filename.length > 1) {
            return filename[filename.length - 2];
        }

        return null;
    }


    //获取所有图片路径
    private ArrayList<String> getAllImageFilePath() {
        // The intent only supplies the external images content URI for the query below; it is
        // never started.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri mImageUri = intent.getData();
        ArrayList<String> list = new ArrayList<String>();
        String[] proj = {
                MediaStore.Images.Media.DATA,
        };
        // Only the DATA column is requested, so index 0 below is the file path, and DATE_ADDED
        // DESC returns the newest images first.
        Cursor cursor = activity.getContentResolver().query(mImageUri, proj, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                File file = new File(path);
                list.add(file.getAbsolutePath());
            }
            // A null cursor gives an empty list rather than null, which the caller treats as
            // having no pictures.
            cursor.close();
        }

        return list;
    }

}
