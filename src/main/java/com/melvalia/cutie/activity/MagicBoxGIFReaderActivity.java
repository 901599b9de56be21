/*
 * Scans the app's base path for .gif files on a worker thread and shows the ones GifDrawable can
 * open in a grid. Results reach the main thread through a Handler: message 0 carries the list, and
 * message 2 means nothing was found. A tap on an item opens the frame viewer for that path, unless
 * edit mode is on; then the tap goes to the adapter's selection instead. In edit mode, the delete
 * button confirms through a dialog, then deletes the selected files from disk and from the shared
 * files list. The adapter exists only after message 0 arrives, so edit mode and deletion check for
 * it.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.MagicBoxGIFReaderAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.FileUtil;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.cutie.view.MyCustomGridView;
import com.melvalia.library.dialog.PromptDialog;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class MagicBoxGIFReaderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Paths of the GIFs found. The worker thread replaces this list, and the same list object is
     * sent in message 0 and given to the adapter.
     */
    private List<String> files;

    private MyCustomGridView gif_grid;

    /**
     * Decides what an item tap does: select the item in edit mode, otherwise open it.
     */
    private boolean isEdit = false;

    private MagicBoxGIFReaderAdapter adapter;

    private Button delete_selected;

    /**
     * Positions held as strings; the sort comparator parses each one with Integer.parseInt.
     */
    private List<String> selectedPositions;

    private MessageView messageView;

    private ProgressDialog dialog;

    /**
     * Kept so onPause can interrupt the scan thread.
     */
    private Thread thread;

    /**
     * Paths that failed to open as a GIF. The worker fills this list, then removes each of its
     * paths from files.
     */
    private List<String> deleteFiles;


    @Override
    protected void initialize() {
        setContentView(R.layout.activity_magicbox_gifreader);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.ImageToolGIFReader);
        titleAction.setText(R.string.edit);
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);

        deleteFiles = new ArrayList<>();

        gif_grid = (MyCustomGridView) findViewById(R.id.gif_grid);
        gif_grid.setOnItemClickListener(this);

        delete_selected = (Button) findViewById(R.id.delete_selected);
        delete_selected.setOnClickListener(this);

        messageView = (MessageView) findViewById(R.id.messageview);

        // Stays up until the handler receives its first message. Back can cancel it, and
        // onBackPressed then posts the current list itself.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading_all_gif) + "...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
       thread= new Thread(new Runnable() {
            @Override
            public void run() {
                files = new ArrayList<String>();
                // Scans only when external storage is mounted; otherwise files stays empty and
                // message 2 is sent.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // getSuffixFile is given the empty list and the base path, and its result
                    // replaces files.
                    files = FileUtil.getFileUtil().getSuffixFile(files, MyApplication.getInstance().getBasePath(), ".gif");

                }
                LogUtils.e("filesSize===" + files.size());
                if (null != files && files.size() != 0) {
                 for (int i = 0; i < files.size(); i++) {

                    try {
                        // The GifDrawable is built only to test that the file decodes; the object
                        // is discarded, and an IOException marks the path for removal.
                        GifDrawable gifDrawable = new GifDrawable(files.get(i));
                    } catch (IOException e) {
                        // unreadable gif, removed from the list below
                        deleteFiles.add(files.get(i));
                    }
                }
                    // remove(Object) drops the first equal path. For example, files [a, b, c] with
                    // deleteFiles [b] leaves [a, c].
                    for (int j = deleteFiles.size() -1; j >= 0; j--) {
                        files.remove(deleteFiles.get(j));
                    }
                    // Message 0 is sent whenever the scan found at least one file, even if every
                    // file was later dropped and the list is now empty.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = files;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });

        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Called on every pause, including when the user opens the frame viewer.
        if(thread!=null) {
            thread.interrupt();
        }
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public void onBackPressed() {
        // If back is pressed while loading, this posts message 0 with whatever files holds at that
        // moment, then finishes as normal.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            Message message = new Message();
            message.what = 0;
            message.obj = files;
            handler.sendMessage(message);
        }
        super.onBackPressed();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, 0 or 2, first closes the loading dialog.
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    // The only place the adapter is created; until then it is null.
                    adapter = new MagicBoxGIFReaderAdapter(context, (List<String>) msg.obj);
                    gif_grid.setAdapter(adapter);

                    ToastFactory.showLongToast(context, R.string.click_see_gif);
                    break;
                case 2:
                    if (messageView != null) {
                        messageView.showMessage(MagicBoxGIFReaderActivity.this.getResources().getString(R.string.GifCollectionNoGif), true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            // Edit mode can only be entered once the scan's list is shown (the adapter exists) and
            // files is non-empty. Leaving it resets the adapter selection with setIndex(-1).
            case R.id.title_action:
                if (isEdit) {
                    titleAction.setText(R.string.edit);
                    delete_selected.setVisibility(View.GONE);
                    isEdit = false;
                    adapter.setIndex(-1);
                } else {
                    if (null != adapter && null != files && files.size() != 0) {
                        titleAction.setText(R.string.Cancel);
                        delete_selected.setVisibility(View.VISIBLE);
                        isEdit = true;
                    } else {
                        ToastFactory.showLongToast(context, R.string.GifCollectionNoGif);
                    }
                }
                break;
            case R.id.delete_selected:
                // The adapter returns the selected positions as strings; an empty or null result
                // stops here with a toast.
                selectedPositions = adapter.getSelectedPositions();
                if (selectedPositions == null || selectedPositions.size() == 0) {
                    ToastFactory.showLongToast(context, R.string.you_are_no_choose_pic);
                    return;
                }
                new PromptDialog.Builder(context)
                        .setTitle(getString(R.string.remove_GIF))
                        .setTitleColor(MagicBoxGIFReaderActivity.this.getResources().getColor(R.color.Gray7))
                        .setMessage(getString(R.string.make_sure_delete))
                        .setMessageColor(MagicBoxGIFReaderActivity.this.getResources().getColor(R.color.Gray5))
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setButton1TextColor(MagicBoxGIFReaderActivity.this.getResources().getColor(R.color.Gray6))
                        .setButton2TextColor(MagicBoxGIFReaderActivity.this.getResources().getColor(R.color.Gray6))
                        .setButton1(getString(R.string.OK), new PromptDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                LogUtils.e("selectedPositions===" + selectedPositions.toString());
                                // descending order so removing by index keeps the remaining indexes valid
                                Collections.sort(selectedPositions, new Comparator<String>() {

                                    @Override
                                    public int compare(String lhs, String rhs) {
                                        // Parses both sides, so every entry must be an integer
                                        // string. compare("2", "5") returns 1, so 5 sorts before
                                        // 2.
                                        int a = Integer.parseInt(lhs);
                                        int b = Integer.parseInt(rhs);
                                        if (a > b) {
                                            return -1;
                                        } else if (a < b) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });
                                LogUtils.e("selectedPositions===" + selectedPositions.toString());
                                // With selections [1, 3] sorted to [3, 1], index 3 is removed
                                // first, then 1. Ascending order would shift the old index 3 down
                                // to 2.
                                for (String select : selectedPositions) {
                                    int selected = Integer.parseInt(select);
                                    // The result of delete() is ignored, and the path leaves the
                                    // list either way.
                                    new File(files.get(selected)).delete();
                                    files.remove(selected);
                                }


                                // Empties the list the adapter returned, so no old positions
                                // remain for the next delete.
                                selectedPositions.clear();

                                ToastFactory.showLongToast(context, R.string.delete_success);
                                titleAction.setText(R.string.edit);
                                delete_selected.setVisibility(View.GONE);
                                isEdit = false;
                                // Leaves edit mode the same way the title action's cancel does.
                                adapter.setIndex(-1);
                                // This dialog is the PromptDialog parameter, which hides the
                                // ProgressDialog field.
                                dialog.dismiss();
                            }
                        })
                        .setButton2(getString(R.string.Cancel), new PromptDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isEdit) {
            // In edit mode the tapped position goes to adapter.setIndex and nothing opens.
            adapter.setIndex(position);
        } else {
            //跳到逐帧动画界面

            Intent intent = new Intent(context, MagicBoxGIFReaderEveryFrameActivity.class);
            // The "path" extra is what MagicBoxGIFReaderEveryFrameActivity reads to build its
            // File.
            intent.putExtra("path", files.get(position));
            startActivity(intent);
        }
    }
}
