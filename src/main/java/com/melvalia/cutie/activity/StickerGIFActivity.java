/*
 * Lays items over a picture in frame, a layout sized in initData to the picture's fitted shape:
 * GIF stickers become looping AnimationDrawables in ImageViews, while texts and labels are
 * TextViews. Every item gets its own ItemTouchListener, and touching a TextView makes it
 * selectedText, the one view that the text panel, label panel and input field change. Stickers
 * come from the recent list, from a downloaded pack named by a broadcast, or from word GIFs made
 * of typed text. Finish draws frame once per animation step into bitmaps, encodes them to a GIF
 * file on a worker thread, and the handler passes file and animation on through AppConfig.
 */
package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.WordGifList_Adapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DB_StickerCollect;
import com.melvalia.cutie.db.StickerGIFRecentDao;
import com.melvalia.cutie.gifpopview.AdapterAddwordColor;
import com.melvalia.cutie.gifpopview.PopViewAddWord;
import com.melvalia.cutie.label.PopViewAddWordOneLine;
import com.melvalia.cutie.ninepic.dafeng.ninepic.view.AddWordTextView;
import com.melvalia.cutie.util.AnimatedGifEncoder;
import com.melvalia.cutie.util.ArrayResource;
import com.melvalia.cutie.util.GifUtil;
import com.melvalia.library.dialog.LoadingDialog;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF贴纸: animated GIF stickers, word GIFs, text and labels laid on a picture, moved and scaled
 * by touch; "finish" makes a GIF of it and opens the GIF done screen.
 */
public class StickerGIFActivity extends BaseActivity implements View.OnClickListener {

    /** the longer side of the made GIF at most, in px */
    private static final int GIF_MAX_SIZE = 480;

    private View root;
    private FrameLayout frame;
    private EditText edit_word;
    private View layout_word_gif;
    private EditText edit_word_gif;
    private ListView listview_word_gif;
    private StickerAdapter stickerAdapter;
    private PopViewAddWord popViewAddWord;
    private PopViewAddWordOneLine popViewAddWordOneLine;
    private LoadingDialog loadingDialog;
    private StickerGIFRecentDao recentDao;
    /** the text or label that the panels and the input change */
    private TextView selectedText;
    /** the text added since the text panel opened; cancel takes it off */
    private TextView newText;
    /**
     * Filled on the UI thread in makeGif before the encoding thread starts, which then reads them
     * by index; each delay belongs to the frame at the same position.
     */
    private List<Bitmap> gifFrames;
    private List<Integer> gifDelays;
    /**
     * Created before the thread writes to it, then handed to the done screen as AppConfig.gifFile.
     */
    private File gifFile;
    /**
     * The same captured bitmaps as a looping drawable, handed over as AppConfig.frameAnimation.
     */
    private AnimationDrawable frameAnimation;

    /** the GIF store sends back the pack whose sticker was tapped */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is the pack's folder name and file prefix.
            showPack(intent.getStringExtra("STICKER_LOCATION"));
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed first, on success and failure alike.
            loadingDialog.dismiss();
            if (msg.what == 0) {
                // Both results reach the done screen through static AppConfig fields, not intent
                // extras.
                AppConfig.gifFile = gifFile;
                AppConfig.frameAnimation = frameAnimation;
                startActivity(new Intent(activity, GifEncoderActivity.class), true);
            } else {
                ToastFactory.showLongToast(context, R.string.pic_generate_failed);
            }
        }
    };

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_sticker_gif);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(R.string.home_gif_stickers);
        titleAction.setText(R.string.Finish);
        titleAction.setOnClickListener(this);

        root = findViewById(R.id.root);
        frame = (FrameLayout) findViewById(R.id.frame);
        edit_word = (EditText) findViewById(R.id.edit_word);
        edit_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies each edit into the selected text or label; with nothing selected the
                // input changes nothing.
                if (selectedText != null) {
                    selectedText.setText(s.toString());
                }
            }
        });
        layout_word_gif = findViewById(R.id.layout_word_gif);
        edit_word_gif = (EditText) findViewById(R.id.edit_word_gif);
        listview_word_gif = (ListView) findViewById(R.id.listview_word_gif);
        listview_word_gif.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item is used as a GIF file path, and the word GIF list closes after
                // adding it.
                addSticker((String) parent.getItemAtPosition(position));
                layout_word_gif.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_make_word_gif).setOnClickListener(this);
        findViewById(R.id.btn_gif_store).setOnClickListener(this);
        findViewById(R.id.btn_word_gif).setOnClickListener(this);
        findViewById(R.id.btn_add_word).setOnClickListener(this);
        findViewById(R.id.btn_label).setOnClickListener(this);

        RecyclerView recycler_sticker = (RecyclerView) findViewById(R.id.recycler_sticker);
        recycler_sticker.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        stickerAdapter = new StickerAdapter(new ArrayList<String>());
        recycler_sticker.setAdapter(stickerAdapter);
        recycler_sticker.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                String path = stickerAdapter.getData().get(position);
                addSticker(path);
                String name = new File(path).getName();
                recentDao.addCollect(name.substring(0, name.lastIndexOf('.')), "file://" + path, "0");
            }
        });

        // Both panels share a height of 96 dp.
        int popHeight = SystemUtils.dp2px(context, 96);
        popViewAddWord = new PopViewAddWord(context, popHeight);
        initWordPanel();
        popViewAddWordOneLine = new PopViewAddWordOneLine(context, this, popHeight);
        initLabelPanel();
        // Not cancelable, so the user waits for the word GIFs or the encoding to finish.
        loadingDialog = new LoadingDialog.Builder(context).setCancelable(false)
                .setTitle(R.string.loading).create();
    }

    @Override
    protected void initData() {
        super.initData();
        // the picture fits a square as wide as the screen
        int size = MyApplication.getInstance().getScreenWidth();
        // The picture is decoded against a screen-wide square.
        Bitmap bitmap = BitmapUtils.decodeFile(getIntent().getStringExtra("IMAGE_PATH"), size, size);
        int width = size, height = size;
        // The longer side takes the full width and the other side is scaled: on a 1080 px screen
        // an 800x600 picture gives 1080x810, a 600x800 one 810x1080, and a square one 1080x1080.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            height = size * bitmap.getHeight() / bitmap.getWidth();
        } else {
            width = size * bitmap.getWidth() / bitmap.getHeight();
        }
        // Sizing frame to the picture keeps items over the picture and limits the capture in
        // makeGif to it.
        frame.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        ((ImageView) findViewById(R.id.img_pic)).setImageBitmap(bitmap);

        // 最近使用的贴纸
        recentDao = new StickerGIFRecentDao(context);
        List<String> recent = new ArrayList<>();
        for (DB_StickerCollect collect : recentDao.getCollectList()) {
            recent.add(collect.getPath().substring(7));
        }
        stickerAdapter.setNewData(recent);
        // Listens for the STICKER_LOCATION action; the receiver is unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter("STICKER_LOCATION"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // Closing both popups before the activity ends keeps their windows from outliving it.
        popViewAddWord.dismiss();
        popViewAddWordOneLine.dismiss();
        super.onDestroy();
    }

    /** the stickers of a downloaded pack: <prefix>/<prefix><i>.gif from 0 on */
    private void showPack(String prefix) {
        List<String> paths = new ArrayList<>();
        File dir = new File(AppConfig.tiezhiDownLoadpath, prefix);
        // Stops at the first missing index: with prefix0 to prefix2 present and prefix3 missing,
        // three stickers show even if higher numbers exist.
        for (int i = 0; new File(dir, prefix + i + AppConfig.pic_format_gif).exists(); i++) {
            paths.add(new File(dir, prefix + i + AppConfig.pic_format_gif).getAbsolutePath());
        }
        // The pack replaces the recent stickers in the strip.
        stickerAdapter.setNewData(paths);
    }

    /** a GIF on the middle of the picture, a third of its width, playing */
    private void addSticker(String path) {
        GifDrawable gif;
        try {
            gif = new GifDrawable(path);
        } catch (IOException e) {
            // An unreadable file adds nothing and only shows the failure toast.
            ToastFactory.showLongToast(context, R.string.pic_generate_failed);
            return;
        }
        AnimationDrawable animation = new AnimationDrawable();
        int count = gif.getNumberOfFrames();
        Bitmap bitmap = null;
        for (int i = 0; i < count; i++) {
            bitmap = gif.seekToFrameAndGet(i);
            // Every frame gets the same share of the total duration, so a 1000 ms GIF of 10 frames
            // plays at 100 ms a frame whatever its own timing.
            animation.addFrame(new BitmapDrawable(getResources(), bitmap), gif.getDuration() / count);
        }
        animation.setOneShot(false);
        ImageView sticker = new ImageView(context);
        sticker.setImageDrawable(animation);
        int width = frame.getLayoutParams().width / 3;
        // Width is a third of the frame's width as set in initData, and height follows the last
        // frame's proportions: a 1080 px frame gives 360, and a 200x100 frame then 180.
        addItem(sticker, width, width * bitmap.getHeight() / bitmap.getWidth());
        // Started once it is in the frame; makeGif later stops and restarts it.
        animation.start();
    }

    private void addItem(View item, int width, int height) {
        // Each item starts centred in the frame and gets a listener of its own, so gesture state
        // is never shared between items.
        frame.addView(item, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        item.setOnTouchListener(new ItemTouchListener());
    }

    private void select(TextView text) {
        // The field is set before the input text changes, because the text watcher then writes
        // into selectedText; the other order would copy the new text into the previously selected
        // view.
        selectedText = text;
        edit_word.setText(text.getText());
    }

    private void showInput() {
        edit_word.setVisibility(View.VISIBLE);
        edit_word.requestFocus();
        // Focus comes first so the keyboard opens for this field.
        SystemUtils.showInputmethod(edit_word);
    }

    private void hideInput() {
        SystemUtils.hideInputmethod(edit_word);
        edit_word.setVisibility(View.GONE);
    }

    /** 文字: the text panel's buttons */
    private void initWordPanel() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected every button of the panel, cancel included, does nothing.
                if (selectedText == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.img_edit_cancel:
                        // Cancel removes only the text added since the panel opened, and clears
                        // the selection so the input no longer edits anything.
                        frame.removeView(newText);
                        selectedText = null;
                        popViewAddWord.dismiss();
                        hideInput();
                        break;
                    case R.id.img_edit_use:
                        popViewAddWord.dismiss();
                        hideInput();
                        break;
                    case R.id.img_zi_increase:
                    case R.id.img_zi_decrease:
                        // Steps of 2 dp converted to pixels, with 8 px as the floor; at a density
                        // of 3 a 48 px size becomes 54 or 42.
                        float step = SystemUtils.dp2px(context, 2) * (v.getId() == R.id.img_zi_increase ? 1 : -1);
                        selectedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(8, selectedText.getTextSize() + step));
                        break;
                    case R.id.img_hang_increase:
                    case R.id.img_hang_decrease:
                        // Extra line spacing moves by 4 px and never goes below 0; the multiplier
                        // stays 1.
                        float spacing = selectedText.getLineSpacingExtra() + (v.getId() == R.id.img_hang_increase ? 4 : -4);
                        selectedText.setLineSpacing(Math.max(0, spacing), 1);
                        break;
                    case R.id.img_format_direction:
                        // vertical: one letter a line
                        if (selectedText.getMaxEms() == 1) {
                            // getMaxEms is 1 only after setEms(1); setting widths in pixels makes
                            // it -1, so these two lines turn vertical text back to normal.
                            selectedText.setMinWidth(0);
                            selectedText.setMaxWidth(Integer.MAX_VALUE);
                        } else {
                            selectedText.setEms(1);
                        }
                        break;
                    case R.id.img_format_alignment:
                        // Cycles left, centre, right, then left again; any other horizontal
                        // gravity goes to left.
                        int gravity = selectedText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
                        selectedText.setGravity(gravity == Gravity.LEFT ? Gravity.CENTER
                                : gravity == Gravity.CENTER_HORIZONTAL ? Gravity.RIGHT : Gravity.LEFT);
                        break;
                    case R.id.img_wordstyle_shadow:
                        // A shadow radius above zero means the shadow is on, so the button removes
                        // it, else it adds a black shadow offset by 3 px.
                        if (selectedText.getShadowRadius() > 0) {
                            selectedText.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                        } else {
                            selectedText.setShadowLayer(3f, 3f, 3f, Color.BLACK);
                        }
                        break;
                    case R.id.img_wordstyle_line:
                        // Flips between outline and fill, keeping the colour stored in the tag.
                        setWordColor(!((AddWordTextView) selectedText).isStroke());
                        break;
                    case R.id.img_word_increase:
                        // Opacity moves in steps of 0.2 between 0.2 and 1, so text is never fully
                        // hidden.
                        selectedText.setAlpha(Math.min(1f, selectedText.getAlpha() + 0.2f));
                        break;
                    case R.id.img_word_decrease:
                        selectedText.setAlpha(Math.max(0.2f, selectedText.getAlpha() - 0.2f));
                        break;
                }
            }
        };
        // One listener serves all twelve buttons and picks the action by view id.
        for (View v : new View[]{popViewAddWord.img_edit_cancel, popViewAddWord.img_edit_use,
                popViewAddWord.img_zi_increase, popViewAddWord.img_zi_decrease,
                popViewAddWord.img_hang_increase, popViewAddWord.img_hang_decrease,
                popViewAddWord.img_format_direction, popViewAddWord.img_format_alignment,
                popViewAddWord.img_wordstyle_shadow, popViewAddWord.img_wordstyle_line,
                popViewAddWord.img_word_increase, popViewAddWord.img_word_decrease}) {
            v.setOnClickListener(listener);
        }
        popViewAddWord.adapterAddwordColor.setOnItemClickLitener(new AdapterAddwordColor.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedText instanceof AddWordTextView) {
                    // The chosen colour is parsed from the palette's strings and kept as the tag,
                    // then applied in the current fill or outline mode; plain labels are skipped.
                    selectedText.setTag(Color.parseColor(popViewAddWord.colorList.get(position)));
                    setWordColor(((AddWordTextView) selectedText).isStroke());
                }
            }
        });
    }

    /** the text's colour (its tag) fills the letters, or with stroke on outlines them */
    private void setWordColor(boolean stroke) {
        // The tag has to hold an Integer; the add-text button sets it to white.
        int color = (Integer) selectedText.getTag();
        if (stroke) {
            ((AddWordTextView) selectedText).setBorderColor(color, Color.TRANSPARENT, true);
        } else {
            ((AddWordTextView) selectedText).setBorderColor(Color.TRANSPARENT, color, false);
        }
    }

    /** 标签: the label panel's buttons */
    private void initLabelPanel() {
        // Resource ids of the label backgrounds; the tapped position picks the style for the
        // selected label.
        final List<Integer> styles = ArrayResource.getAddWordOneLineShowPics(context);
        popViewAddWordOneLine.horizontallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedText != null) {
                    selectedText.setBackgroundResource(styles.get(position));
                }
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_label_addword:
                        addLabel();
                        break;
                    case R.id.btn_label_input:
                        showInput();
                        break;
                    case R.id.btn_label_reverse:
                        // the label's picture mirrored, its words not
                        if (selectedText != null && selectedText.getBackground() instanceof BitmapDrawable) {
                            // Only BitmapDrawable backgrounds are mirrored; others are left as
                            // they are. The scale of -1 on x flips left to right, so pressing
                            // twice restores the picture.
                            Bitmap bitmap = ((BitmapDrawable) selectedText.getBackground()).getBitmap();
                            Matrix matrix = new Matrix();
                            matrix.setScale(-1, 1);
                            selectedText.setBackground(new BitmapDrawable(getResources(),
                                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false)));
                        }
                        break;
                    case R.id.btn_label_delete:
                        // Removes whatever is selected, a text as well as a label, and clears the
                        // selection.
                        frame.removeView(selectedText);
                        selectedText = null;
                        break;
                    case R.id.btn_label_finish:
                        // Closes the panel and the keyboard but keeps the selection.
                        popViewAddWordOneLine.dismiss();
                        hideInput();
                        break;
                }
            }
        };
        for (View v : new View[]{popViewAddWordOneLine.btn_label_addword, popViewAddWordOneLine.btn_label_input,
                popViewAddWordOneLine.btn_label_reverse, popViewAddWordOneLine.btn_label_delete,
                popViewAddWordOneLine.btn_label_finish}) {
            v.setOnClickListener(listener);
        }
    }

    private void addLabel() {
        TextView label = new TextView(context);
        label.setText(R.string.gif_edit_label);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        label.setSingleLine(true);
        label.setGravity(Gravity.CENTER);
        int padding = SystemUtils.dp2px(context, 12);
        // Horizontal padding is 12 dp and vertical a third of it; at a density of 3 that is 36 px
        // and 12 px.
        label.setPadding(padding, padding / 3, padding, padding / 3);
        // A new label starts with the first style of the list.
        label.setBackgroundResource(ArrayResource.getAddWordOneLineShowPics(context).get(0));
        // Wrap-content size lets the label grow with its text.
        addItem(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Selected at once so the input edits the new label.
        select(label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.title_action:
                makeGif();
                break;
            case R.id.btn_gif_store:
                startActivity(new Intent(activity, StickerGIFListActivity.class), true);
                break;
            case R.id.btn_word_gif:
                // The word GIF panel toggles between shown and gone.
                layout_word_gif.setVisibility(layout_word_gif.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_make_word_gif:
                loadingDialog.show();
                // GifUtil reads the typed words from edit_word_gif; both callbacks close the
                // dialog, and on success the made GIFs fill the list.
                new GifUtil().generateGif(context, edit_word_gif, new GifUtil.GenerateGif() {
                    @Override
                    public void success(List<String> paths) {
                        loadingDialog.dismiss();
                        listview_word_gif.setAdapter(new WordGifList_Adapter(context, paths));
                    }

                    @Override
                    public void error() {
                        loadingDialog.dismiss();
                        ToastFactory.showLongToast(context, R.string.pic_generate_failed);
                    }
                });
                break;
            case R.id.btn_add_word:
                AddWordTextView text = new AddWordTextView(context);
                text.setText(R.string.gif_edit_text);
                text.setTextSize(24);
                text.setGravity(Gravity.CENTER);
                // The tag holds the text colour that setWordColor and the palette read, so it is
                // set before the text can be styled.
                text.setTag(Color.WHITE);
                text.setBorderColor(Color.TRANSPARENT, Color.WHITE, false);
                addItem(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Remembered so cancel in the text panel can take it off again.
                newText = text;
                select(text);
                showInput();
                // Opening one panel closes the other: the label panel here, the text panel for
                // labels.
                popViewAddWordOneLine.dismiss();
                popViewAddWord.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_label:
                addLabel();
                showInput();
                popViewAddWord.dismiss();
                popViewAddWordOneLine.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * The GIF: as many frames as the sticker with the most has, each sticker showing its frame i
     * modulo its own count, at that sticker's frame times; drawn here, encoded on a thread.
     */
    private void makeGif() {
        // Collects each child whose drawable is an AnimationDrawable, which is how addSticker adds
        // every sticker; other children are drawn as they stand.
        List<AnimationDrawable> animations = new ArrayList<>();
        AnimationDrawable longest = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) ((ImageView) child).getDrawable();
                // Stopped so the frame picked by selectDrawable stays while frame is drawn.
                animation.stop();
                animations.add(animation);
                if (longest == null || animation.getNumberOfFrames() > longest.getNumberOfFrames()) {
                    longest = animation;
                }
            }
        }
        // With no stickers a single still frame is made, with a 100 ms delay.
        int count = longest == null ? 1 : longest.getNumberOfFrames();
        // Scales the capture down so its longer side is at most 480 px, never up: a 1080x810 frame
        // gives 0.444 and a 480x360 GIF.
        float scale = Math.min(1f, (float) GIF_MAX_SIZE / Math.max(frame.getWidth(), frame.getHeight()));
        gifFrames = new ArrayList<>();
        gifDelays = new ArrayList<>();
        frameAnimation = new AnimationDrawable();
        for (int i = 0; i < count; i++) {
            for (AnimationDrawable animation : animations) {
                // With 12 frames in the longest sticker and 5 in another, step 7 shows that
                // other's frame 2.
                animation.selectDrawable(i % animation.getNumberOfFrames());
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.round(frame.getWidth() * scale),
                    Math.round(frame.getHeight() * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            // Draws frame with all its children, their moves and scales included, onto the scaled
            // canvas.
            frame.draw(canvas);
            // Delays follow the longest sticker's frame times, so shorter ones play at its pace.
            int delay = longest == null ? 100 : longest.getDuration(i);
            gifFrames.add(bitmap);
            gifDelays.add(delay);
            frameAnimation.addFrame(new BitmapDrawable(getResources(), bitmap), delay);
        }
        frameAnimation.setOneShot(false);
        // Restarts the stickers on screen once the capture is done.
        for (AnimationDrawable animation : animations) {
            animation.start();
        }
        gifFile = new File(MyApplication.getInstance().getPicturePath(), System.currentTimeMillis() + AppConfig.pic_format_gif);
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The frames are already in memory, so only the encoding and file work run off
                    // the UI thread.
                    FileOutputStream out = new FileOutputStream(gifFile);
                    AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                    encoder.start(out);
                    encoder.setRepeat(0);
                    for (int i = 0; i < gifFrames.size(); i++) {
                        encoder.setDelay(gifDelays.get(i));
                        encoder.addFrame(gifFrames.get(i));
                    }
                    // finish ends the GIF data before the stream is closed.
                    encoder.finish();
                    out.close();
                    BitmapUtils.updateResources(context, gifFile.getAbsolutePath());
                    // Hands the result to the UI thread: 0 opens the done screen, 1 shows the
                    // failure toast.
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /** moves an item with one finger, scales it with two */
    private class ItemTouchListener implements View.OnTouchListener {
        /**
         * Each item keeps its own touch state, since addItem makes a new listener per item.
         */
        private float lastX, lastY, startSpacing, startScale;
        private boolean pinch;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Touching a text or label selects it; stickers are moved without changing the
                    // selection.
                    if (v instanceof TextView) {
                        select((TextView) v);
                    }
                    // Raw screen coordinates are used because the view moves with each step, which
                    // would shift coordinates taken relative to it.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    pinch = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // getX is in the view's unscaled units, so multiplying by the current scale
                    // gives the finger spacing as seen on screen.
                    startSpacing = spacing(event) * v.getScaleX();
                    startScale = v.getScaleX();
                    pinch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pinch && event.getPointerCount() > 1) {
                        // Scale is the on-screen spacing over the spacing at the second touch:
                        // from scale 1 and 100 apart, fingers 150 apart give 1.5; at the next
                        // event the view is at 1.5 with local spacing 100, giving 1 * 100 * 1.5 /
                        // 100 = 1.5 again, so it holds steady.
                        float scale = startScale * spacing(event) * v.getScaleX() / startSpacing;
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    } else if (!pinch) {
                        v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                        v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true;
        }

        /** the distance of the two fingers in the item's own units */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    class StickerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        StickerAdapter(List<String> data) {
            super(R.layout.adapter_sticker_gif_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // asBitmap makes each tile a still image of the GIF rather than an animation.
            Glide.with(context).load(new File(item)).asBitmap().into((ImageView) helper.getView(R.id.img_sticker));
        }
    }
}
