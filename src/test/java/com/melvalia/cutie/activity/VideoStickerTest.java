/*
 * Checks that the sticker screen cuts a three-second clip into one frame per second. ffmpeg writes
 * a test video and a three-frame GIF into the app's folders, and the activity is built with the
 * intent the video picker sends. The test then waits for the frame strip to fill. Moving the seek
 * bar must then show the matching extracted video frame and, over it, the matching GIF frame. The
 * static ffmpeg helper is shared with VideoCardTest and needs an ffmpeg binary on the path.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoStickerTest {

    /**
     * Prepends -y, so an existing output is overwritten, and -loglevel error, so only errors reach
     * the inherited console; e.g. ffmpeg("-i", "a", "b") runs "ffmpeg -y -loglevel error -i a b".
     * The test fails unless the process exits with 0.
     */
    static void ffmpeg(String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-loglevel";
        command[3] = "error";
        System.arraycopy(args, 0, command, 4, args.length);
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    @Test
    public void aThreeSecondVideoGivesThreeFramesInTheStripAndOnTheSeekBar() throws Exception {
        File video = new File(MyApplication.getInstance().getPicturePath(), "clip.mp4");
        // Three seconds at 10 fps is 30 frames, yet the strip below must hold 3, one per second of
        // video.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-pix_fmt", "yuv420p", video.getPath());
        // the downloaded GIF pack the overlay comes from
        File gif = new File(MyApplication.getInstance().getFilesDir(), "GIFMoGuTouOne/GIFMoGuTouOne2.gif");
        gif.getParentFile().mkdirs();
        // 0.6 s at 5 fps gives exactly 3 GIF frames, one for each second of the video.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=0.6:size=64x64:rate=5", gif.getPath());

        // as SelectVideoAndImagesActivity sends an mp4
        Intent intent = new Intent(MyApplication.getInstance(), StickerGIFVideoActivity.class)
                .putExtra("WIDTH", 160).putExtra("HEIGHT", 120).putExtra("VIDEO_PATH", video.getPath());
        StickerGIFVideoActivity screen = Robolectric.buildActivity(StickerGIFVideoActivity.class, intent).setup().get();
        RecyclerView strip = screen.findViewById(R.id.recycler_view);
        // Polls at most 1000 times, about 10 s of real time, while the frames are extracted in the
        // background.
        for (int i = 0; i < 1000 && strip.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, strip.getAdapter().getItemCount());
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        // A maximum of 2 gives positions 0, 1 and 2, one per second.
        assertEquals(2, seekBar.getMax());

        ImageView frame = screen.findViewById(R.id.img_video_frame);
        FrameLayout frameLayout = screen.findViewById(R.id.frame);
        // Walks down from the top because the progress starts at 0: SeekBar notifies its listener
        // only when the value changes, so setting 0 first would update nothing.
        for (int second = 2; second >= 0; second--) {
            seekBar.setProgress(second);
            Uri shown = ReflectionHelpers.getField(frame, "mUri");
            // Files are numbered from 1: second 2 must show img003.jpg, and second 0 img001.jpg.
            assertEquals(String.format("img%03d.jpg", second + 1), new File(shown.getPath()).getName());
            // the sticker over it shows the GIF's frame of that second
            Uri sticker = ReflectionHelpers.getField(frameLayout.getChildAt(1), "mUri");
            assertEquals(String.format("gif%03d.jpg", second + 1), new File(sticker.getPath()).getName());
        }
    }
}
