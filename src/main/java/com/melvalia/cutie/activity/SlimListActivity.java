/*
 * Scans the device's image library for large photos in DCIM folders that have not been slimmed
 * yet, lists them in a grid, and rewrites the chosen ones as smaller JPEGs. A background scan
 * thread and a compression thread report back only through the handler, which updates the dialogs
 * and the grid on the UI thread. The list and select-all state are rebuilt by initData, which also
 * runs again when compression is cancelled. Each slimmed path is stored in the dao so later scans
 * skip it. The space freed is measured by sampling free storage before and after compression.
 */
package com.melvalia.cutie.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.SlimSelectPhotoAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.SlimPhotoSelectImg;
import com.melvalia.cutie.db.SlimPathDao;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SlimListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tracks what the select-all button did last; success() and the all_select click both flip it
     * after setting every item to its opposite.
     */
    private boolean      allSelect = false;
    /**
     * Checked by the compression thread before each file; clearing it from the cancel listener
     * stops the loop at the next file.
     */
    private boolean      start     = false;

    private GridView     gridView;
    private ImageView    selectIcon;
    private TextView     slim_list_message;
    private RelativeLayout viewGroup;

    private SlimSelectPhotoAdapter adapter;
    /**
     * Replaced as a whole by the FIND_SUCCESS message rather than filled in place.
     */
    private List<SlimPhotoSelectImg> datas       = new ArrayList<SlimPhotoSelectImg>();
    /**
     * Paths picked for compression, rebuilt from the selected items each time start() runs.
     */
    private List<String>   selectdatas = new ArrayList<String>();
    /**
     * Free external storage in bytes just before compression; subtracted from the later reading to
     * report the space freed.
     */
    private long           avail;
    /**
     * Holds the paths already slimmed; the scan skips them and the compressor adds to them.
     */
    private SlimPathDao    dao;

    private ProgressDialog dialog1; // 扫描图片界面
    private ProgressDialog dialog2; // 瘦身进度条

    // 电源锁，防止应用按电源自动锁屏而终止应用
    private PowerManager powerManager = null;
    /**
     * Dim-screen wake lock acquired in onResume and released in onPause, so the screen stays on
     * while this screen is in front.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Message codes sent to the handler by the scan and compression threads.
     */
    private static final int START         = 1;
    private static final int NO_FIND       = 2;
    private static final int FIND_SUCCESS  = 3;
    private static final int Error         = 4;
    private static final int Success       = 5;
    private static final int Stop          = 6;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    if (!dialog1.isShowing()) {
                        dialog1.show();
                    }
                    break;

                case NO_FIND:
                    // The scan dialog is dismissed on both scan outcomes; FIND_SUCCESS does it
                    // inside success().
                    dialog1.dismiss();
                    // A rescan that finds nothing empties the list the grid shows.
                    datas.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    slim_list_message.setText(getResources().getString(R.string.no_find));
                    break;

                case FIND_SUCCESS:
                    // The scan's own list replaces the shown one here on the UI thread, so the grid
                    // never reads a list the scan is changing.
                    datas = (List<SlimPhotoSelectImg>) msg.obj;
                    success();
                    break;

                case Error:
                    // Only the compression thread sends Error and Success, so dialog2 has already
                    // been created by start() when these arrive.
                    dialog2.dismiss();
                    ToastFactory.showLongToast(SlimListActivity.this, R.string.there_is_an_error_in_the_compression_process);
                    break;

                case Success:
                    dialog2.dismiss();
                    // Free space now minus free space before compression is the number of bytes
                    // freed. For example, 10,000,000 before and 12,500,000 after gives 2,500,000,
                    // formatted as text for the next screen.
                    String filesize = StringUtils.generateFileSize(getAvailSize() - avail);
                    Intent intent = new Intent(SlimListActivity.this, SlimCompleteActivity.class);
                    intent.putExtra("DATA", filesize);
                    startActivity(intent, false);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    finish(false);
                    break;

                case Stop:
                    // Sent when the user cancels; the index of the file where the loop stopped
                    // rides under "DATA".
                    Bundle data = msg.getData();
                    int position = data.getInt("DATA");

                    // 重新刷新页面
                    initData();
                    break;
            }
        }
    };

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_slim_list);
        // Creates the wake lock that onResume and onPause use.
        initProwerManager();
        dao = new SlimPathDao(this);
    }

    @Override
    protected void initView() {
        this.getTitleBar();
        titleText.setText(R.string.ImageToolSlim);
        titleAction.setText("");
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);

        viewGroup = (RelativeLayout) findViewById(R.id.viewGroup);
        slim_list_message = (TextView)findViewById(R.id.slim_list_message);
        gridView = (GridView) findViewById(R.id.gridview);
        selectIcon = (ImageView) findViewById(R.id.all_select_icon);
        findViewById(R.id.start_slim).setOnClickListener(this);
        findViewById(R.id.all_select).setOnClickListener(this);
    }

    protected void initializeView() {

    }

    @Override
    protected void initData() {

        super.initData();
        // Reset to false so the success() that follows the scan selects every item.
        allSelect = false;

        // The scan dialog is built once and reused on each rescan; the START message shows it.
        if (dialog1 == null) {
            dialog1 = new ProgressDialog(this);
            dialog1.setMessage("loading...");
            dialog1.setCancelable(false);
            dialog1.setCanceledOnTouchOutside(false);
        }

        new LoadThead().start();
    }

    protected void initializeData() {

    }

    /**
     * 更新选择界面
     */
    private void success() {

        // The count goes first, then the localized hint, e.g. "12" followed by the string.
        slim_list_message.setText(datas.size() + getResources().getString(R.string.photo_can_thin_body_click_on_the_image_for_slimming_effect));
        // A new adapter is built for each scan result because datas now points to a different
        // list.
        adapter = new SlimSelectPhotoAdapter(SlimListActivity.this, datas);
        gridView.setAdapter(adapter);
        if (dialog1.isShowing()) {
            dialog1.dismiss();
        }
        if (viewGroup.getVisibility() == View.GONE) {
            viewGroup.setVisibility(View.VISIBLE);
        }

        // An empty result still gets the empty adapter and the visible group before returning.
        if(datas==null||datas.size()==0){
            return;
        }
        
        // With allSelect false after initData, every photo starts selected and allSelect ends
        // true, so the next select-all click clears them.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setSelected(!allSelect);
        }

        adapter.notifyDataSetChanged();
        selectIcon.setImageResource(allSelect ? R.drawable.btn_smallselect_s : R.drawable.img_photoslim_allselect_s);
        allSelect = !allSelect;
    }

    /**
     * Runs the media scan off the UI thread and hands the filtered list to the handler.
     */
    private class LoadThead extends Thread {

        public void run() {
            super.run();
            List<SlimPhotoSelectImg> found = new ArrayList<SlimPhotoSelectImg>();
            handler.sendEmptyMessage(START);
            List<String> imgList = getAllFile();
            if (imgList.size() == 0) {
                handler.sendEmptyMessage(NO_FIND);
                return;
            } else {
                for (int i = 0; i < imgList.size(); i++) {
                    if (isInDCIM(imgList.get(i))) {
                        // The size is in whole kilobytes by integer division, so 2,500,000 bytes
                        // gives 2441, compared against AppConfig.IMAGE_SIZE.
                        boolean isTooLarge = new File(imgList.get(i)).length() / 1024 > AppConfig.IMAGE_SIZE;
                        if (isTooLarge) {
                            boolean exist;
                            try {
                                // A dao lookup that fails leaves the file out of this scan instead
                                // of ending it.
                                exist = dao.exist(imgList.get(i));
                            } catch (Exception e) {
                                continue;
                            }
                            if (!exist) {
                                SlimPhotoSelectImg data = new SlimPhotoSelectImg(imgList.get(i));
                                found.add(data);
                            }
                        }
                    }
                }
            }

            if (found.size() == 0) {
                handler.sendEmptyMessage(NO_FIND);
            } else {
                handler.obtainMessage(FIND_SUCCESS, found).sendToTarget();
            }
        }
    }


    /**
     * 获取手机中所有的图片
     */
    public ArrayList<String> getAllFile() {
        // The pick intent is built only to carry the external images content URI, read back with
        // getData.
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri uri = pickIntent.getData();
        String path;
        ArrayList<String> list = new ArrayList<String>();
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, proj,
                null, null, null);
        // Each row's DATA column is a file path, stored in absolute form.
        while (cursor.moveToNext()) {
            path = cursor.getString(0);
            File file = new File(path);
            String fileabPath = file.getAbsolutePath();
            list.add(fileabPath);
        }
        cursor.close();
        return list;
    }

    /**
     * 获取文件所属的文件夹名称
     */
    public String getFileInfo(String string) {
        // The path needs at least one "/", since the second-to-last segment, the parent folder
        // name, is returned. "/s/DCIM/a.jpg" gives "DCIM".
        String[] segments = string.split("/");
        if (segments != null) {
            return segments[segments.length - 2];
        }
        return null;
    }

    /**
     * True when DCIM is the parent or grandparent folder. For example, "/s/DCIM/Camera/a.jpg"
     * splits to [s, DCIM, Camera, a.jpg], and index length-3 is "DCIM".
     */
    public boolean isInDCIM(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        // Dropping a leading "/" keeps an empty first segment out of the split.
        String temp = path.subSequence(0, 1).equals("/") ? path.substring(1, path.length()) : path;
        String[] list = temp.split("/");
        if (list != null) {
            if (list.length >= 3 && list[list.length - 3].equals("DCIM")) {
                return true;
            }
            // Covers photos directly in DCIM, e.g. "DCIM/a.jpg" splits to [DCIM, a.jpg].
            if (list.length >= 2 && list[list.length - 2].equals("DCIM")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;

            case R.id.all_select:
                if(datas!=null&&datas.size()!=0){
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setSelected(!allSelect);
                    }
                    // datas is only non-empty after success() has set an adapter.
                    adapter.notifyDataSetChanged();
                    selectIcon.setImageResource(allSelect ? R.drawable.btn_smallselect_s : R.drawable.img_photoslim_allselect_s);
                    allSelect = !allSelect;
                }
                break;

            case R.id.start_slim:
                if (datas == null || datas.size() == 0) {
                    return;
                }
                start();
                break;

            default:
                break;
        }
    }

    private void start() {
        // Only items still marked selected in the grid are sent for compression.
        selectdatas.clear();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelected()) {
                selectdatas.add(datas.get(i).getPath());
            }
        }
        if (selectdatas.size() == 0) {
            ToastFactory.showLongToast(this, R.string.you_have_no_photo_to_choose);
            return;
        }
        
        start = true;
        dialog2 = new ProgressDialog(this);
        dialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog2.setMessage("loading...");
        // Progress counts files, so it runs from 0 to the number of selected paths.
        dialog2.setMax(selectdatas.size());
        dialog2.setProgress(0);
        dialog2.setCancelable(true);
        dialog2.setCanceledOnTouchOutside(false);
        // Cancelling clears the flag the worker polls. The worker then sends Stop, which rescans
        // while the scan dialog is showing.
        dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog1.show();
                start = false;
            }
        });

        dialog2.show();
        // Read after the dialog is shown and before the worker starts, so only the compression's
        // effect is measured.
        avail = getAvailSize();
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap;
                try {
                    for (int i = 0; i < selectdatas.size(); i++) {
                        if (!start) {
                            Message msg = new Message();
                            msg.what = Stop;
                            Bundle data = new Bundle();
                            data.putInt("DATA", i);
                            msg.setData(data);
                            handler.sendMessage(msg);
                            return;
                        }
                        // Decoded to at most screen size, then written back to the same path at
                        // JPEG quality 70, replacing the original.
                        bitmap = BitmapUtils.decodeFile(selectdatas.get(i),
                                MyApplication.getInstance().getScreenWidth(),
                                MyApplication.getInstance().getScreenHeight());
                        // A file that cannot be decoded is left as it is, not written over.
                        if (bitmap == null) {
                            continue;
                        }
                        BitmapUtils.saveJPGE_After(context, bitmap, selectdatas.get(i), 70);
                        bitmap.recycle();

                        // Recorded only after a successful save, so a later scan does not offer
                        // the file again.
                        dao.addSlimPath(selectdatas.get(i));
                        dialog2.setProgress(i + 1);
                    }
                    handler.sendEmptyMessage(Success);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Error);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    private long getAvailSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
        // 4,096,000.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    private void initProwerManager() {
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wake Lock");
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }
}
