/*
 * Checks the video result screen. An ffmpeg-generated clip is played from VIDEO_PATH, restarted
 * when it completes and shared through the system sheet. A separate test has the img share_weixin
 * button open a launcher component registered through TestServer.installApp.
 */
package com.melvalia.cutie.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveVideoSuccessActivityTest {

    @Test
    public void loopsTheSavedVideoAndSharesItToTheSystemSheet() throws Exception {
        File video = new File(MyApplication.getInstance().getPicturePath(), "clip.mp4");
        // ffmpeg must be on PATH. It writes a 1 s, 160x120, 10 fps test pattern, overwriting any
        // earlier clip, and must exit with code 0.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", video.getPath())
                .inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());

        Intent intent = new Intent(MyApplication.getInstance(), SaveVideoSuccessActivity.class)
                .putExtra("VIDEO_PATH", video.getPath()).putExtra("SHOWMESSAGE", "Saved");
        SaveVideoSuccessActivity screen = Robolectric.buildActivity(SaveVideoSuccessActivity.class, intent).setup().get();
        VideoView videoView = screen.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(videoView);
        // The VideoView is given the raw path as its URI string and is already playing after
        // setup.
        assertEquals(video.getPath(), shadow.getVideoURIString());
        assertTrue(videoView.isPlaying());

        // at its end the video starts again
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // The screen's completion listener is called with the prepared player and must start it
        // again.
        shadow.getOnCompletionListener().onCompletion(player);
        assertTrue(player.isPlaying());

        screen.findViewById(R.id.share_more).performClick();
        // The chooser wraps the send intent, typed video/mp4, whose stream is the clip's file Uri.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theWechatButtonOpensWechatForAVideo() {
        Intent intent = new Intent(MyApplication.getInstance(), SaveVideoSuccessActivity.class)
                .putExtra("VIDEO_PATH", "/sdcard/clip.mp4");
        SaveVideoSuccessActivity screen = Robolectric.buildActivity(SaveVideoSuccessActivity.class, intent).setup().get();
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The launcher component is registered before the click, so the button has an installed
        // target to open.
        TestServer.installApp(screen, launcher);

        screen.findViewById(R.id.share_weixin).performClick();
        assertEquals(launcher, shadowOf(screen).getNextStartedActivity().getComponent());
    }
}
