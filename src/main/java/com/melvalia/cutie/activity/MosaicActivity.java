/*
 * Lets the user paint a mosaic, blur or pattern effect over the image whose path arrives in the
 * IMAGE_PATH extra. initResources builds the brush list shown in the horizontal RecyclerView, and
 * the position tapped there chooses the MosaicView effect; pattern positions 12 and up are open
 * only to VIP users. The edit and erase buttons switch the view between painting and erasing, undo
 * and redo are forwarded to it, and the seek bar sets the stroke width. Saving renders a PNG on a
 * worker thread and hands the path to handler, which returns it as the activity result.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DataMosicaResources;
import com.melvalia.cutie.view.MosaicView;
import com.melvalia.library.dialog.LoadingDialog;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MosaicActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private MosaicView mosaicView;
    private ImageView edit, erase;
    private String imgPath;
    /**
     * Brush entries in display order; the click handler in initData relies on this order to pick
     * each effect and VIP check by position.
     */
    private List<DataMosicaResources> resources;
    private RecyclerView recycler_view;
    private Adapter adapter;
    private ImageView img_edit_revoke, img_edit_resume;
    private ImageView[] imageViews;
    /**
     * Dialog shown for the whole save; it is dismissed by handler on both success and failure.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onBefore() {
        super.onBefore();
        imgPath = getIntent().getStringExtra("IMAGE_PATH");
        // Without an image path there is nothing to edit, so the screen closes.
        if (StringUtils.isEmpty(imgPath)) {
            finish();
        }
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_mosaic);
        initdialog();
        initResources();
    }

    /**
     * Fills resources in a fixed order: index 0 mosaic, 1 blur, 2 to 11 free patterns 0 to 9, and
     * 12 to 22 VIP patterns 0 to 10. Drawables are looked up by name with getIdentifier, which
     * returns 0 for a name that does not exist. The first two entries never get a daub pattern
     * set.
     */
    private void initResources() {
        resources = new ArrayList<>();
        DataMosicaResources mosicaResources;
        mosicaResources = new DataMosicaResources();
        mosicaResources.setResource_n(R.drawable.btn_daub_view_mosaic_n);
        mosicaResources.setResource_s(R.drawable.btn_daub_view_mosaic_s);
        resources.add(mosicaResources);
        mosicaResources = new DataMosicaResources();
        mosicaResources.setResource_n(R.drawable.btn_daub_view_blur_n);
        mosicaResources.setResource_s(R.drawable.btn_daub_view_blur_s);
        resources.add(mosicaResources);
        int resource_n;
        int resource_s;
        int daub;
        for (int i = 0; i < 10; i++) {
            resource_n = context.getResources().getIdentifier("btn_daub_view_" +
                    i + "_n", "drawable", context.getPackageName());
            resource_s = context.getResources().getIdentifier("btn_daub_view_" +
                    i + "_s", "drawable", context.getPackageName());
            daub = context.getResources().getIdentifier("img_daub_" + i + "_p",
                    "drawable", context.getPackageName());
            mosicaResources = new DataMosicaResources();
            mosicaResources.setResource_n(resource_n);
            mosicaResources.setResource_s(resource_s);
            mosicaResources.setDuab(daub);
            resources.add(mosicaResources);
        }
        for (int i = 0; i < 11; i++) {
            resource_n = context.getResources().getIdentifier("btn_daub_view_vip_" +
                    i + "_n", "drawable", context.getPackageName());
            resource_s = context.getResources().getIdentifier("btn_daub_view_vip_" +
                    i + "_s", "drawable", context.getPackageName());
            // VIP patterns 0 to 6 use a name ending in _p and patterns 7 to 10 do not; for example
            // VIP pattern 7, at list index 19, resolves img_daub_vip_7.
            if (i <= 6) {
                daub = context.getResources().getIdentifier("img_daub_vip_" + i +
                        "_p", "drawable", context.getPackageName());
            } else {
                daub = context.getResources().getIdentifier("img_daub_vip_" + i,
                        "drawable", context.getPackageName());
            }
            mosicaResources = new DataMosicaResources();
            mosicaResources.setResource_n(resource_n);
            mosicaResources.setResource_s(resource_s);
            mosicaResources.setDuab(daub);
            resources.add(mosicaResources);
        }
    }

    private void initdialog() {
        // The user cannot cancel the dialog, so it closes only when handler dismisses it.
        loadingDialog = new LoadingDialog.Builder(activity)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(activity.getString(R.string.loading))
                .create();
    }

    @Override
    protected void initView() {
        mosaicView = (MosaicView) findViewById(R.id.mosaicView);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        edit = (ImageView) findViewById(R.id.edit);
        erase = (ImageView) findViewById(R.id.erase);
        edit.setOnClickListener(this);
        erase.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        img_edit_revoke = (ImageView) findViewById(R.id.img_edit_revoke);
        img_edit_resume = (ImageView) findViewById(R.id.img_edit_resume);
        img_edit_revoke.setSelected(true);
        img_edit_revoke.setOnClickListener(this);
        img_edit_resume.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The edit button starts highlighted as the active painting mode.
        edit.setSelected(true);
        mosaicView.setImagePath(imgPath);
        adapter = new Adapter(R.layout.adapter_mosaic, resources);
        recycler_view.setAdapter(adapter);
        recycler_view.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                LogUtils.i("position===" + i);
                // Positions follow initResources: 0 and 1 switch to mosaic or blur, and 2 to 11
                // paint a free pattern as background. 12 to 18 (VIP patterns 0 to 6) paint a
                // pattern as background and 19 to 22 (VIP patterns 7 to 10) apply one as a cover,
                // both only for VIP users.
                if (i == 0) {
                    mosaicView.setEffect(MosaicView.Effect.MOSAIC);
                } else if (i == 1) {
                    mosaicView.setEffect(MosaicView.Effect.BLUR);
                } else if (i > 1 && i <= 11) {
                    mosaicView.setBackground(adapter.getData().get(i).getDuab());
                    mosaicView.setEffect(MosaicView.Effect.BACKGROUND);
                } else if (i > 11 && i <= 18) {
                    if (MyApplication.getInstance().isVip() || MyApplication.getInstance().isCutieLightVIP()) {
                        mosaicView.setBackground(adapter.getData().get(i).getDuab());
                        mosaicView.setEffect(MosaicView.Effect.BACKGROUND);
                    } else {
                        // Non-VIP users are sent to VipActivity, and the early return keeps the
                        // highlighted item unchanged.
                        startActivity(new Intent(activity, VipActivity.class));
                        return;
                    }
                } else {
                    if (MyApplication.getInstance().isVip() || MyApplication.getInstance().isCutieLightVIP()) {
                        mosaicView.setBackground(adapter.getData().get(i).getDuab());
                        mosaicView.setEffect(MosaicView.Effect.COVER);
                    } else {
                        startActivity(new Intent(activity, VipActivity.class));
                        return;
                    }
                }
                // The highlight moves only after a tap that changed the effect.
                adapter.setSelect(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish(false);
                overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
                break;
            case R.id.edit:
                setEdit();
                break;
            case R.id.erase:
                edit.setSelected(false);
                erase.setSelected(true);
                // Erasing is switched on in the view, and the two buttons show which mode is
                // active.
                mosaicView.setErase(true);
                break;
            case R.id.img_edit_revoke:
                mosaicView.undo();
                break;
            case R.id.img_edit_resume:
                mosaicView.redo();
                break;
            case R.id.save:
                loadingDialog.show();
                // Saving runs off the main thread; the outcome is posted to handler as what 0 with
                // the path, or as what 1 on any exception.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The file name is MyApplication's temp file name with .png appended.
                            String path = MyApplication.getInstance().getTempFileName() + ".png";
                            mosaicView.save(path);
                            Message message = new Message();
                            message.what = 0;
                            message.obj = path;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();
                break;
        }
    }

    private void setEdit() {
        edit.setSelected(true);
        erase.setSelected(false);
        mosaicView.setErase(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mosaicView != null) {
            // The width is applied only when the user releases the thumb, since onProgressChanged
            // does nothing; progress 25 gives a stroke width of 35, and progress 0 gives the
            // minimum of 10.
            int width = seekBar.getProgress();
            mosaicView.setStrokeWidth(width + 10);
        }
    }

    /**
     * Brush list adapter that shows the selected image for the entry at select and the normal
     * image for every other entry.
     */
    class Adapter extends BaseQuickAdapter<DataMosicaResources, BaseViewHolder> {
        /**
         * Position of the highlighted entry; it starts at 0, the mosaic entry.
         */
        private int select;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
            // The whole list is rebound so the previous highlight is cleared as well.
            notifyDataSetChanged();
        }

        public Adapter(int layoutResId, @Nullable List<DataMosicaResources> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DataMosicaResources item) {
            // Selection is matched by adapter position, so it follows the order built in
            // initResources.
            int position = helper.getAdapterPosition();
            if (position == select) {
                helper.setImageResource(R.id.img_mosaic_item, item.getResource_s());
            } else {
                helper.setImageResource(R.id.img_mosaic_item, item.getResource_n());
            }
        }
    }

    /**
     * Created as a field initializer while the activity is constructed on the main thread, so
     * messages from the save thread are handled on the main thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The dialog is dismissed only while it is showing and the activity is not
                    // finishing.
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    String path = (String) msg.obj;
                    // The saved path is returned to the caller as the IMAGE_PATH extra of the
                    // result, with RESULT_OK.
                    Intent intent = new Intent(activity, BeautifyPhotoActivity.class);
                    intent.putExtra("IMAGE_PATH", path);
                    setResult(RESULT_OK, intent);
                    finish(false);
                    overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
                    break;
                case 1:
                    // On failure only the dialog is closed, and the screen stays open.
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };
}
