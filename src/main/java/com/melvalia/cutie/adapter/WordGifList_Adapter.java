/*
 * Shows a list of GIF files, one per row, as animations built frame by frame. For each row,
 * getView decodes the file at that path with GifDrawable and adds every frame to an
 * AnimationDrawable, giving each frame an equal share of the total duration. It then sizes the row
 * to 80 percent of the screen width, with a height that keeps the frames' aspect ratio, and starts
 * the animation as the image's background. A row whose file cannot be decoded keeps its recycled
 * view with the background cleared.
 */
package com.melvalia.cutie.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class WordGifList_Adapter extends BaseAdapter {

    private List<String> paths;

    private Context context;
    private LayoutInflater inflater;

    public WordGifList_Adapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view property set below must be set again on
        // each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_word_gif_list_item, null);
        }

        ImageView gif_image = AdapterUtils.getAdapterView(convertView, R.id.gif_image);
        ImageView pic_logo = AdapterUtils.getAdapterView(convertView, R.id.pic_logo);

        File file = new File(paths.get(position));

        int width;
        int height;
        AnimationDrawable animationDrawable = new AnimationDrawable();
        int frame_durtion;
        int numberOfFrame;
        GifDrawable gifFromPath = null;
        try {

            gifFromPath = new GifDrawable(file.getAbsolutePath());
        } catch (IOException e) {
            // not a readable GIF: the row is left without an animation
            e.printStackTrace();
            gif_image.setBackground(null);
            return convertView;
        }
        // The total duration is split evenly with integer division, so the remainder is dropped: a
        // duration of 1000 over 3 frames gives 333 per frame.
        numberOfFrame = gifFromPath.getNumberOfFrames();

        frame_durtion = gifFromPath.getDuration() / numberOfFrame;
        Bitmap bitmap = null;

        /*GIF图片循环次数*/
        int loopNumber = 0;

        width = 0;
        height = 0;
        // width and height are overwritten on each pass, so the aspect ratio below comes from the
        // last frame read.
        for (int i = 0; i < numberOfFrame; i++) {
            bitmap = gifFromPath.seekToFrameAndGet(i);

            width = bitmap.getWidth();
            height = bitmap.getHeight();

            animationDrawable.addFrame(new BitmapDrawable(bitmap), frame_durtion);

            // loopNumber is 0, so this is setOneShot(false) and the animation repeats without end.
            animationDrawable.setOneShot(loopNumber > 0);
        }

        // For a 1080-pixel screen, img_width is 1080 * 80 / 100 = 864. A 200x100 frame then gives
        // a height of 864 * 100 / 200 = 432.
        int img_width = MyApplication.getInstance().getScreenWidth() * 80 / 100;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_width, img_width * height / width);
        params.gravity = Gravity.CENTER;

        gif_image.setLayoutParams(params);
        // pic_logo is made square, with each side equal to the scaled image height (432 in the
        // example above).
        pic_logo.setLayoutParams(new LinearLayout.LayoutParams(img_width * height / width, img_width * height / width));
        convertView.setLayoutParams(params);

        gif_image.setBackground(animationDrawable);
        // An AnimationDrawable set as a background does not run on its own; without start() only
        // its first frame shows.
        animationDrawable.start();

        return convertView;
    }


}
