/*
 * Shows the video named in the launching intent as one still per second next to the frames of a
 * GIF sticker, both split out with ffmpeg on a worker thread that InitThread runs. When extraction
 * succeeds, the handler's case 0 loads the sorted frame paths into a horizontal strip and a seek
 * bar, and adds a draggable ImageView overlay for the GIF frames to the frame layout. Moving the
 * seek bar shows the matching video frame, GIF frame and recorded overlay position together. The
 * fields paths, gifs and pointFList are shared by the handler, the seek bar listener and the touch
 * listener, all of which run on the main thread.
 */
package com.melvalia.cutie.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.library.utils.StatusBarHeightUtil;
import com.melvalia.library.dialog.LoadingDialog;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends BaseActivity, whose hooks onBefore, initialize, initView and initData set up the
 * activity in the overriding methods below.
 */
public class StickerGIFVideoActivity extends BaseActivity {


    private Adapter adapter;
    private RecyclerView recycler_view;
    private ImageView img_video_frame;
    private SeekBar seekBar;
    private String video_path;
    private int video_width, video_height;
    /**
     * Sorted absolute paths of the extracted video frames; the seek bar progress indexes this list
     * directly.
     */
    private List<String> paths;
    /**
     * Sorted absolute paths of the GIF frames, matched to video frames by the same index.
     */
    private List<String> gifs;
    private LoadingDialog loadingDialog;
    private ImageView imageView;
    private PointF pointF1 = new PointF(50, 50);
    private PointF pointF2 = new PointF(300, 300);
    /**
     * Overlay top-left positions appended while the sticker is dragged, which the seek bar replays
     * by index.
     */
    private List<PointF> pointFList;
    private FrameLayout frameLayout;

    @Override
    protected void onBefore() {
        super.onBefore();
        video_path = getIntent().getStringExtra("VIDEO_PATH");
        LogUtils.i("video_path===" + video_path);
        // Width and height fall back to 720 when the intent lacks them.
        video_width = getIntent().getIntExtra("WIDTH", 720);
        video_height = getIntent().getIntExtra("HEIGHT", 720);
        initLoadingDialog();
        paths = new ArrayList<>();
        gifs=new ArrayList<>();
        // Runs a short animation whose only effect is logging the interpolated points.
        startAnimation();
        pointFList=new ArrayList<>();
    }

    private void initmath() {
         pointFList = new ArrayList<>();
        for (int i=50;i<pointF2.x;i++){
            for (int j=50;j<pointF2.y;j++){
                if (i/j==1){
                    LogUtils.i("x==="+i+" y==="+j);
                    pointFList.add(new PointF(i,j));
                }
            }
        }
    }


    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog.Builder(context)
                .setTitle("")
                .setMessage("loading")
                .create();
    }


    @Override
    protected void initialize() {
        setContentView(R.layout.activity_vimo);
    }

    @Override
    protected void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Lays the frame thumbnails out in one horizontal row.
        recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Until the handler fills paths the list is empty, so this guard also keeps the
                // still-null overlay imageView from being used.
                if (progress < paths.size()) {
                    img_video_frame.setImageURI(Uri.parse(paths.get(progress)));
                    // The GIF may have fewer frames than the video; past its end the overlay keeps
                    // its last image.
                    if (progress < gifs.size()) {
                        imageView.setImageURI(Uri.parse(gifs.get(progress)));
                    }
                    if (pointFList!=null){
                        if (progress < pointFList.size() - 1) {
                            // Moves the overlay to the position recorded at this step, for example
                            // the third drag point when progress is 2.
                            setXY((int) pointFList.get(progress).x,(int)pointFList.get(progress).y,imageView);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        img_video_frame = (ImageView) findViewById(R.id.img_video_frame);


        // The adapter starts on the empty list, and the handler replaces its data once extraction
        // is done.
        adapter = new Adapter(R.layout.adapter_vimo, paths);
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The dialog stays up until the handler gets either result message from InitThread.
        loadingDialog.show();
        new InitThread().start();

    }

    class InitThread extends Thread {

        @Override
        public void run() {
            super.run();
            // A timestamped folder gives each run its own directory, so listing it later returns
            // only this run's frames.
            String save_path = MyApplication.getInstance().getFilesDir() + File.separator + System.currentTimeMillis() + File.separator;
            File file = new File(save_path);
            if (!file.exists()) {
                file.mkdirs();
            }


            //将gif拆帧
            String gif_image_path = MyApplication.getInstance().getFilesDir() + File.separator + "GIFMoGuTouOne2" + File.separator;
            File gif_file = new File(gif_image_path);
            if (!gif_file.exists()) {
                gif_file.mkdirs();
            }
            // This command's exit code is not checked; whether it worked shows up only when the
            // handler lists the folder.
            String gif_images_command = "ffmpeg -threads 4 -y -i " + MyApplication.getInstance().getFilesDir() + "/GIFMoGuTouOne/GIFMoGuTouOne2.gif " + gif_image_path + "gif%03d.jpg";
            MyApplication.getInstance().getfCore().ffmpeg(gif_images_command);


            List<String> stringList = new ArrayList<>();
            // fps=1 keeps one frame per second of video, named img001.jpg, img002.jpg and so on,
            // with the numbers padded to three digits.
            String command = "ffmpeg -threads 4 -y -i " + video_path + " -vf fps=1 " + save_path + "img%03d.jpg";

            int command_result = MyApplication.getInstance().getfCore().ffmpeg(command);
            // A result of 0 means ffmpeg succeeded; any other value sends message 1 instead of a
            // frame list.
            if (command_result == 0) {

                for (File f : file.listFiles()) {
                    stringList.add(f.getAbsolutePath());
                }
                // the folder lists its frames in no set order
                Collections.sort(stringList);
                Message message = new Message();
                message.what = 0;
                message.obj = stringList;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(1);

            }
        }
    }

    /**
     * Made with the no-argument constructor when the activity is built, so messages from
     * InitThread are handled on the main thread, where views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    paths = (List<String>) msg.obj;
                    adapter.setNewData(paths);
                    // The maximum is size minus one so every progress value is a valid index, for
                    // example 0 to 11 for 12 frames.
                    seekBar.setMax(paths.size() - 1);

                    String gif_image_path = MyApplication.getInstance().getFilesDir() + File.separator + "GIFMoGuTouOne2" + File.separator;
                    File file = new File(gif_image_path);
                    for (File childF : file.listFiles()) {
                        gifs.add(childF.getAbsolutePath());
                    }
                    // Sorting puts the gif%03d.jpg files in frame order, the same way the video
                    // frames are ordered.
                    Collections.sort(gifs);
                    imageView = new ImageView(context);
                    imageView.setImageURI(Uri.parse(gifs.get(0)));
                    frameLayout.addView(imageView);
                    imageView.setOnTouchListener(new View.OnTouchListener() {
                        // temp holds where the finger touched inside the view, so the view keeps
                        // that offset while it follows the finger.
                        int[] temp = {0, 0};
                        Boolean ismove = false;
                        int downX = 0;
                        int downY = 0;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Raw coordinates are measured from the screen top, so the status bar
                            // height is subtracted to bring y close to the layout's own
                            // coordinates.
                            int top = StatusBarHeightUtil.getStatusBarHeight(context);
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY() - top;
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    this.temp[0] = (int) event.getX();
                                    // The vertical offset is taken from the corrected raw y minus
                                    // the view's top, while the horizontal one uses the
                                    // view-relative getX.
                                    this.temp[1] = y - v.getTop();
                                    downX = (int) event.getRawX();
                                    downY = (int) event.getRawY();
                                    ismove = false;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // Saving the final place as margins keeps the overlay there
                                    // after the next layout pass, which would otherwise undo the
                                    // direct layout calls made during the move.
                                    layoutParams.setMargins(x - this.temp[0], y - this.temp[1], 0, 0);
                                    v.setLayoutParams(layoutParams);
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Placing the view directly with layout makes it follow the
                                    // finger at once, without asking for a new layout pass.
                                    v.layout(x - this.temp[0], y - this.temp[1], v.getWidth() + x
                                            - this.temp[0], y - this.temp[1] + v.getHeight());
                                    // Every move event adds a point, so a longer drag records more
                                    // positions for the seek bar to replay.
                                    pointFList.add(new PointF(x - this.temp[0],y - this.temp[1]));
                                    if (Math.abs(downX - x) > 10 || Math.abs(downY - y) > 10) {
                                        ismove = true;
                                    }

                                    break;
                            }
                            return true;
                        }
                    });
                    // Starts the overlay at 50,50, the same place the drag points are measured
                    // from.
                    setXY(50, 50, imageView);
                    img_video_frame.setImageURI(Uri.parse(paths.get(0)));
                    break;
                case 1:
                    // Extraction failed, so the user sees a long toast and the loading dialog is
                    // closed.
                    ToastFactory.showLongToast(context, "解析图片失败");
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    //设置view的xy坐标
    private void setXY(int x, int y, ImageView imageView) {
        // The overlay is always sized 100 by 100 pixels, and the left and top margins put its
        // top-left corner at x and y inside the FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
        layoutParams.setMargins(x, y, 0, 0);
        imageView.setLayoutParams(layoutParams);
    }

    class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Adapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        /**
         * Glide loads each frame as a bitmap so its real size is known before the thumbnail is
         * sized.
         */
        @Override
        protected void convert(BaseViewHolder helper, String item) {
            LogUtils.i("item===" + item);
            final ImageView imageView = helper.getView(R.id.img_vimo);

            Glide.with(context)
                    .load(item)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            ViewGroup.LayoutParams para = imageView.getLayoutParams();
                            para.width = SystemUtils.dp2px(context, 50);
                            // The height keeps the frame's aspect ratio: a 1280 by 720 frame shown
                            // 150 pixels wide gets 150 * 720 / 1280 = 84 pixels high, since
                            // integer division drops the fraction.
                            para.height = para.width * height / width;
                            imageView.setImageBitmap(resource);

                        }
                    });

        }
    }


    /**
     * Animates from 50,50 to 300,300 over 100 ms; with AccelerateInterpolator(2) the fraction is
     * the elapsed share to the fourth power, so at half time it is 0.0625 and the point is
     * 65.625,65.625.
     */
    private void startAnimation() {
        Point startPoint = new Point(50f, 50f);
        Point endPoint = new Point(300f, 300f);
        ValueAnimator anim = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point pointf = (Point) animation.getAnimatedValue();
                LogUtils.i("x===" + pointf.getX() + "y===" + pointf.getY());
            }
        });
        anim.setInterpolator(new AccelerateInterpolator(2));
        anim.setDuration(100);
        anim.start();

    }

    /**
     * Immutable float pair used as the animated value type.
     */
    class Point {
        private float x;
        private float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }


    class PointEvaluator implements TypeEvaluator {
        /**
         * Interpolates linearly on each axis; with fraction 0.5 between 50,50 and 300,300 it
         * returns 175,175, and it builds a new Point for every frame.
         */
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point startPoint = (Point) startValue;
            Point endPoint = (Point) endValue;
            float x = startPoint.getX() + fraction * (endPoint.getX() - startPoint.getX());
            float y = startPoint.getY() + fraction * (endPoint.getY() - startPoint.getY());
            return new Point(x, y);
        }
    }
}
