/*
 * Drives the video-card flow end to end: a blue one-second clip is registered in MediaStore and
 * written by ffmpeg, then the home screen's video card leads through the intro screen and the
 * video picker to the template screen. The picker's first row is tapped with raw touch events, and
 * the started intent must carry the clip's path. The template screen's frame is then drawn to a
 * bitmap, and its centre pixel must match the pink mask blended half over the blue frame.
 * Robolectric's looper is stepped by hand at each screen that loads in the background.
 */
package com.melvalia.cutie.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvalia.cutie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCardTest {

    @Test
    public void theCardShowsTheTemplateMaskOverAFrameOfThePickedVideo() throws Exception {
        // a blue clip among the device's videos
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        // The insert gives the entry, and reading its DATA column back gives the file location
        // ffmpeg must write to, so the picker's row and the file on disk are the same clip.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File video = new File(cursor.getString(0));
        cursor.close();
        // The Movies folder need not exist yet, and ffmpeg does not create missing parent folders.
        video.getParentFile().mkdirs();
        VideoStickerTest.ffmpeg("-f", "lavfi", "-i", "color=c=blue:duration=1:size=160x120", "-pix_fmt", "yuv420p", video.getPath());
        // Robolectric decodes no video: its frame retriever is given the clip's blue frame
        Bitmap blue = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // Each file descriptor handed to the retriever is mapped to the key "clip", the same key
        // the blue frame is registered under on the next line, so any frame lookup on the opened
        // clip finds that bitmap.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("clip"), 1, blue);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_video_card).performClick();
        ShadowSignMainActivity intro = Robolectric.buildActivity(ShadowSignMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.btn_start_making).performClick();
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Polls at most 500 times, 10 ms of real time and 20 ms of looper time each, until the
        // picker's background load puts rows in the grid; if it never does, getChildAt(0) below
        // returns null.
        for (int i = 0; i < 500 && grid.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View row = grid.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms later at the row's centre are sent to the grid itself rather than
        // through performClick, so a touch listener on the RecyclerView sees a real tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent toTemplates = shadowOf(picker).getNextStartedActivity();
        assertEquals(video.getPath(), toTemplates.getStringExtra("VIDEO_PATH"));

        ShadowSignSelectTemplateActivity card = Robolectric.buildActivity(ShadowSignSelectTemplateActivity.class, toTemplates).setup().get();
        // The template list must hold exactly three items.
        assertEquals(3, ((RecyclerView) card.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ViewGroup frame = card.findViewById(R.id.bg_rela);
        // Child 0 is drawn first and child 1 over it, which is why the mask sits above the video
        // frame.
        ImageView videoFrame = (ImageView) frame.getChildAt(0), mask = (ImageView) frame.getChildAt(1);
        // Waits, again at most 500 polls, until both the extracted frame and the mask have a
        // drawable; the frame decode runs off the main thread.
        for (int i = 0; i < 500 && (videoFrame.getDrawable() == null || mask.getDrawable() == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // A view Animation starts timing on its first draw, so this draw starts the fade and the
        // one-second idle below runs it to its end before the drawing that is read.
        frame.draw(new Canvas(shot));
        // past the fade-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frame.draw(new Canvas(shot));
        // the half-see-through pink mask (#FF5C8A) over the blue frame, in the middle of the video's box
        int pixel = shot.getPixel(videoFrame.getLeft() + videoFrame.getWidth() / 2, videoFrame.getTop() + videoFrame.getHeight() / 2);
        // Pink (255, 92, 138) at half alpha over blue (0, 0, 255): red 255/2 ≈ 128, green 92/2 =
        // 46, blue 138/2 + 255/2 ≈ 196; the delta of 2 absorbs rounding of the alpha.
        assertEquals(128, Color.red(pixel), 2);
        assertEquals(46, Color.green(pixel), 2);
        assertEquals(196, Color.blue(pixel), 2);
    }
}
