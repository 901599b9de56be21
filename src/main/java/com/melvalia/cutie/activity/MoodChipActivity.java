/*
 * Shows a decoded photo under a grid of chips, with mood text characters above the grid, and saves
 * the composed layout as an image. The user can change the number of grid columns, the text color
 * and the background. Setup runs in order: initialize sets the layout and defaults, onBefore
 * decodes the photo through getData, initView wires the listeners and sizes views to the screen
 * width, and initData builds the grid, requests mood words over the network and registers the
 * text-update receiver. The fields bitmap, format, color and moodtext are shared: menu actions,
 * the receiver and onActivityResult all rebuild or restyle from them. getText and recoveryText
 * remove and restore one displayed character at a time.
 */
package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.ChipAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.dialog.ActionSheetDialog;
import com.melvalia.cutie.util.CameraUtil;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.cutie.view.GrapeGridview;
import com.melvalia.library.http.HttpHelper;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MoodChipActivity extends BaseActivity implements View.OnClickListener, ChipAdapter.ChipTouchListener, HttpHelper.OnHttpHelperListener {

    private ImageView bgImageView;
    private TextView moodTextView;

    private ImageView img_chest_edit_close;
    private ImageView img_chest_edit_finish;
    private LinearLayout select_format;
    private LinearLayout select_color;
    /**
     * Current number of grid columns, starting at 10. The menu1 rebuild and the text-update
     * receiver reuse it, so a chosen format survives those rebuilds.
     */
    private int format = 10;
    /**
     * Current text color, white after initialize. The color buttons replace it and getColor
     * returns it.
     */
    private int color;
    private RelativeLayout chipLayout;
    private GrapeGridview moodGridview;
    /**
     * Photo decoded in getData. onDestroy uses a non-null value to decide whether the receiver was
     * registered.
     */
    private Bitmap bitmap;

    /**
     * Marker that is shown while text remains, hidden by getText when the last character is taken,
     * and shown again by initMoodText or recoveryText.
     */
    private View cursor;

    private LinearLayout menu;
    /**
     * Source text for the mood line. It starts as a string resource and a broadcast can replace
     * it.
     */
    private String moodtext;
    /**
     * Static, so it keeps the latest network response across instances. onData sets it even when
     * the response is empty or null.
     */
    public static String downloadMoodText = null;
    /**
     * A broadcast with a non-empty MOODCHIPDATA extra replaces moodtext and rebuilds the grid with
     * the current format. Empty extras are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String moodtext = intent.getStringExtra("MOODCHIPDATA");
            if (StringUtils.isEmpty(moodtext)) return;
            MoodChipActivity.this.moodtext = moodtext;
            initChipView(format);
        }
    };

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_mood_chip);
        color = getResources().getColor(R.color.White);
        moodtext = getResources().getString(R.string.ImageToolFragment);
    }

    @Override
    protected void onBefore() {
        // A missing or unreadable photo finishes the screen here, before any view is built.
        getData();
    }

    private void initMoodText() {
        initMoodText(moodtext);
    }

    /**
     * Spreads the characters with two spaces between them, and getText relies on that spacing.
     * Example: "abc" splits into single characters, builds "  a  b  c", and the trim turns it into
     * "a  b  c". The trim also drops any leading separator.
     */
    private void initMoodText(String moodText) {
        if (StringUtils.isEmpty(moodText)) return;
        String[] arr = moodText.split("");
        String text = "";
        for (int i = 0; i < arr.length; i++) {
            text += "  " + arr[i];
        }
        moodTextView.setText(text.trim());
        // Resetting the text means characters are available again, so the cursor comes back.
        if (cursor.getVisibility() != View.VISIBLE) {
            cursor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from initData after the first grid is built, so a broadcast never arrives before the
     * views exist.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.friendnew.funnycamera.UPDATE_MOOD_TEXT");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            // Without a photo the screen finished in onBefore and registered no receiver.
            unregisterReceiver(receiver);
            bitmap.recycle();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String path = intent.getStringExtra("IMAGE_PATH");
        if (!TextUtils.isEmpty(path)) {
            bgImageView.setImageURI(Uri.parse("file://" + path));
        }
    }

    /**
     * Decodes the whole file at full size. decodeFile returns null for an unreadable file, and
     * that null is what triggers the failure toast and finish.
     */
    private void getData() {
        String source_path = getIntent().getStringExtra("IMAGE_PATH");
        if (!TextUtils.isEmpty(source_path)) {
            bitmap = BitmapFactory.decodeFile(source_path);
            if (bitmap == null) {
                ToastFactory.showToast(context, getResources().getString(R.string.operation_failed_please_try_again));
                activity.finish();
            }
        } else {
            ToastFactory.showLongToast(this, getResources().getString(R.string.get_photo_failed));
            finish();
        }
    }

    @Override
    protected void initView() {
        img_chest_edit_close = (ImageView) findViewById(R.id.img_chest_edit_close);
        img_chest_edit_finish = (ImageView) findViewById(R.id.img_chest_edit_finish);
        img_chest_edit_close.setOnClickListener(this);
        img_chest_edit_finish.setOnClickListener(this);

        select_color = (LinearLayout) findViewById(R.id.select_color);
        select_format = (LinearLayout) findViewById(R.id.select_format);
        menu = (LinearLayout) findViewById(R.id.menu);
        moodTextView = (TextView) findViewById(R.id.moodTextView);
        cursor = findViewById(R.id.cursor);
        // The menu height is known only after layout. The listener removes itself first so it runs
        // once, then gives the color and format panels that same height and places them directly
        // above the menu.
        ViewTreeObserver viewTreeObserver = menu.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                menu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int menu_height = menu.getHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menu_height);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.menu);
                select_color.setLayoutParams(layoutParams);
                select_format.setLayoutParams(layoutParams);

            }
        });

        findViewById(R.id.menu1).setOnClickListener(this);
        findViewById(R.id.menu2).setOnClickListener(this);
        findViewById(R.id.menu3).setOnClickListener(this);
        findViewById(R.id.menu4).setOnClickListener(this);
        findViewById(R.id.menu5).setOnClickListener(this);

        findViewById(R.id.color_white).setOnClickListener(this);
        findViewById(R.id.color_yellow).setOnClickListener(this);
        findViewById(R.id.color_red).setOnClickListener(this);
        findViewById(R.id.color_blue).setOnClickListener(this);
        findViewById(R.id.color_green).setOnClickListener(this);
        findViewById(R.id.color_purple).setOnClickListener(this);
        findViewById(R.id.color_black).setOnClickListener(this);

        findViewById(R.id.format4).setOnClickListener(this);
        findViewById(R.id.format5).setOnClickListener(this);
        findViewById(R.id.format6).setOnClickListener(this);
        findViewById(R.id.format7).setOnClickListener(this);
        findViewById(R.id.format8).setOnClickListener(this);
        findViewById(R.id.format9).setOnClickListener(this);
        findViewById(R.id.format10).setOnClickListener(this);
        chipLayout = (RelativeLayout) findViewById(R.id.chipLayout);
        bgImageView = (ImageView) findViewById(R.id.bgImageView);

        // The photo is scaled to screen width while keeping its aspect ratio. Example: screen
        // width 1080 and a 2160x2880 bitmap give scale 0.5 and a view height of 1440. The grid and
        // the image share these params, so the chips cover the photo exactly. This step uses the
        // bitmap decoded in onBefore.
        double scale = (double) MyApplication.getInstance().getScreenWidth() / bitmap.getWidth();
        int view_height = (int) (bitmap.getHeight() * scale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MyApplication.getInstance().getScreenWidth(), view_height);
        bgImageView.setScaleType(ImageView.ScaleType.FIT_START);
        moodGridview = (GrapeGridview) findViewById(R.id.moodGridview);
        moodGridview.setLayoutParams(layoutParams);
        bgImageView.setLayoutParams(layoutParams);

    }

    @Override
    protected void initData() {
        super.initData();
        // Uses 10 directly, which equals the starting value of format.
        initChipView(10);
        getMoodText();
        initReceiver();
    }


    /**
     * 选择图片
     */
    private void selectPic() {
        SelectPhotoUtils.album(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == AppConstant.REQUEST_CODE.ALBUM) {
            String img_path = data.getStringExtra("IMAGE_PATH");
            if (StringUtils.isEmpty(img_path)) {
                return;
            }
            Intent intent = new Intent(this, CropprActivity.class);
            intent.putExtra("IMAGE_PATH", img_path);
            startActivityForResult(intent, AppConstant.REQUEST_CODE.CROPPER);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (requestCode == AppConstant.REQUEST_CODE.CAMERA) {
            final String img_path = data.getStringExtra("IMAGE_PATH");
            if (StringUtils.isEmpty(img_path)) {
                return;
            }
            Intent intent = new Intent(context, CropprActivity.class);
            intent.putExtra("IMAGE_PATH", img_path);
            intent.putExtra("WIDTH", MyApplication.getInstance().getScreenWidth());
            intent.putExtra("HEIGHT", MyApplication.getInstance().getScreenWidth());
            startActivityForResult(intent, AppConstant.REQUEST_CODE.CROPPER);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (requestCode == AppConstant.REQUEST_CODE.CROPPER || requestCode == AppConstant.REQUEST_CODE.ONLINE_BACKGROUND) {
            String path = data.getStringExtra("IMAGE_PATH");
            bgImageView.setImageURI(Uri.parse("file://" + path));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_chest_edit_close:
                finish();
                break;
            case R.id.img_chest_edit_finish:
                // Captures chipLayout as drawn, so the file contains the grid and text over the
                // background. This local bitmap shadows the field, so the photo itself is
                // untouched. The file name is the current time in milliseconds, and the quality is
                // 90.
                Bitmap bitmap = BitmapUtils.getViewBitmap(chipLayout);
                String savePath = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".png";
                BitmapUtils.saveJPGE_After_PNG(activity, bitmap, savePath, 90);
                PicEditUtil.save(activity,savePath,getResources().getString(R.string.save_success));
                break;
            case R.id.menu1:
                // Rebuilding the grid also restores the full mood text, returning any characters
                // that getText had taken.
                initChipView(format);
                break;
            case R.id.menu2:
                new ActionSheetDialog(this).builder()
                        .setTitle(getResources().getString(R.string.choose_a_pictrue))
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem(getResources().getString(R.string.online_background),
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        Intent intentOnline = new Intent(MoodChipActivity.this, BlendOnlineBgActivity.class);
                                        startActivityForResult(intentOnline, AppConstant.REQUEST_CODE.ONLINE_BACKGROUND);
                                    }
                                })
                        .addSheetItem(getResources().getString(R.string.choose_from_photo),
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        selectPic();
                                    }
                                })
                        .addSheetItem(getResources().getString(R.string.Camera), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        CameraUtil.camera(MoodChipActivity.this, true);
                                    }
                                }).show();
                break;
            case R.id.menu3:
                // The locale decides which text-editing screen opens.
                if (SystemUtils.isZh()) {
                    startActivity(new Intent(this, MoodTextActivity.class));
                } else {
                    startActivity(new Intent(this, MoodTextEditActivity.class));
                }
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                break;
            case R.id.menu4:
                // Closes the format panel so that only one panel is visible, then toggles the
                // color panel. menu5 does the same with the roles swapped.
                select_format.setVisibility(View.GONE);
                if (select_color.getVisibility() == View.VISIBLE) {
                    select_color.setVisibility(View.GONE);
                } else {
                    select_color.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.menu5:
                select_color.setVisibility(View.GONE);
                if (select_format.getVisibility() == View.VISIBLE) {
                    select_format.setVisibility(View.GONE);
                } else {
                    select_format.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.color_white:
                ((ImageButton) findViewById(R.id.menu4)).setImageResource(R.drawable.btn_fragment_color_white);
                color = getResources().getColor(R.color.White);
                select_color.setVisibility(View.GONE);
                break;
            case R.id.color_yellow:
                ((ImageButton) findViewById(R.id.menu4)).setImageResource(R.drawable.btn_fragment_color_yellow);
                color = getResources().getColor(R.color.Yellow);
                select_color.setVisibility(View.GONE);
                break;
            case R.id.color_red:
                ((ImageButton) findViewById(R.id.menu4)).setImageResource(R.drawable.btn_fragment_color_red);
                color = Color.RED;
                select_color.setVisibility(View.GONE);
                break;
            case R.id.color_blue:
                ((ImageButton) findViewById(R.id.menu4)).setImageResource(R.drawable.btn_fragment_color_blue);
                color = getResources().getColor(R.color.Blue);
                select_color.setVisibility(View.GONE);
                break;
            case R.id.color_green:
                ((ImageButton) findViewById(R.id.menu4)).setImageResource(R.drawable.btn_fragment_color_green);
                color = getResources().getColor(R.color.Green);
                select_color.setVisibility(View.GONE);
                break;
            case R.id.color_purple:
                ((ImageButton) findViewById(R.id.menu4)).setImageResource(R.drawable.btn_fragment_color_purple);
                color = getResources().getColor(R.color.purple);
                select_color.setVisibility(View.GONE);
                break;
            case R.id.color_black:
                ((ImageButton) findViewById(R.id.menu4)).setImageResource(R.drawable.btn_fragment_color_balck);
                color = getResources().getColor(R.color.Black);
                select_color.setVisibility(View.GONE);
                break;
            case R.id.format4:
                // Each format case stores the column count, so menu1 and the receiver rebuild with
                // it, then closes the panel and rebuilds now.
                format = 4;
                select_format.setVisibility(View.GONE);
                initChipView(4);
                break;
            case R.id.format5:
                format = 5;
                select_format.setVisibility(View.GONE);
                initChipView(5);
                break;
            case R.id.format6:
                format = 6;
                select_format.setVisibility(View.GONE);
                initChipView(6);
                break;
            case R.id.format7:
                format = 7;
                select_format.setVisibility(View.GONE);
                initChipView(7);
                break;
            case R.id.format8:
                format = 8;
                select_format.setVisibility(View.GONE);
                initChipView(8);
                break;
            case R.id.format9:
                format = 9;
                select_format.setVisibility(View.GONE);
                initChipView(9);
                break;
            case R.id.format10:
                format = 10;
                select_format.setVisibility(View.GONE);
                initChipView(10);
                break;
        }
    }


    /**
     * Measuring with UNSPECIFIED lets the view take the size it asks for. Laying it out at that
     * size then lets the drawing cache render it. The returned bitmap is the view's own cache.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Writes JPEG at quality 100. File and IO exceptions are printed and swallowed, so the caller
     * gets no failure signal.
     */
    public static void saveJPGE_After(Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call creates a new ChipAdapter for the current bitmap and column count, and first
     * resets the mood text.
     */
    private void initChipView(int format) {
        initMoodText();
        bgImageView.setImageBitmap(bitmap);
        moodGridview.setNumColumns(format);
        moodGridview.setAdapter(new ChipAdapter(this, format, bitmap));
    }

    public int getColor() {
        return color;
    }

    /**
     * Removes and returns the first character of the displayed text. Example: "a  b  c" returns
     * "a" and leaves "b  c", because substring(3) skips the character and its two-space separator.
     * When three or fewer characters remain, the view is blanked to " " and the cursor is hidden.
     * Empty text returns " " and changes nothing.
     */
    public String getText() {
        String text = moodTextView.getText().toString().trim();
        if (!StringUtils.isEmpty(text)) {
            String s = text.substring(0, 1);
            if (text.length() > 3) {
                moodTextView.setText(text.substring(3, text.length()));
            } else {
                moodTextView.setText(" ");
                cursor.setVisibility(View.GONE);
            }
            return s;
        }
        return " ";
    }

    /**
     * Puts a character back in front, the reverse of getText. Example: text "b  c" and string "a"
     * give "a  b  c". A blank view, which trims to empty, gets the string alone. An empty argument
     * is ignored.
     */
    public void recoveryText(String string) {
        if (StringUtils.isEmpty(string)) return;
        String text = moodTextView.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            moodTextView.setText(string);
        } else {
            moodTextView.setText(string + "  " + text);
        }

        if (cursor.getVisibility() != View.VISIBLE) {
            cursor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void chipTouch() {
        if (select_color.getVisibility() == View.VISIBLE) {
            select_color.setVisibility(View.GONE);
        }
        if (select_format.getVisibility() == View.VISIBLE) {
            select_format.setVisibility(View.GONE);
        }
    }


    private void getMoodText() {
        // Only requests when a network is available. The response arrives in onData.
        if (NetworkUtil.isAvailable(this)) {
            new HttpHelper(this).GetResult("http://mood.example/Remote/FragmentMoodWords.plist");
        }
    }


    @Override
    public void onData(String data) {
        downloadMoodText = data;
        LogUtils.d("获取到得网络数据:" + data);
        if (StringUtils.isEmpty(data)) return;
        File filePath = new File(getCacheDir() + "/mood/");
        if (!filePath.exists()) filePath.mkdirs();
        LogUtils.d("数据缓存目录:" + filePath.getPath() + "/cache.txt");
        File file = new File(filePath.getPath() + "/cache.txt");
        if (file.exists()) {
            file.delete();
            LogUtils.d("删除原数据!");
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data.getBytes());
            fileOutputStream.flush();
            LogUtils.d("数据写入文件成功!");
        } catch (Exception e) {
            LogUtils.e("数据写入文件失败!");
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
