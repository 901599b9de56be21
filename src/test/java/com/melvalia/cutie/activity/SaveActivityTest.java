/*
 * Checks SaveActivity as the tools open it. A 700x700 blue PNG goes through PicEditUtil.save from
 * a built HomeActivity, and the intent it starts builds the result screen. That screen's message
 * gives the path of the saved picture. The tests then check the burnt-in mark, the share intents,
 * the server-fed banner and the login dialog. The tool field keeps the calling screen, so
 * finishing can be checked on it too.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.dialog.DialogBuyLogin;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.SharedConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the picture result screen, reached as the tools reach it: PicEditUtil.save */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {
    /**
     * One TestServer rule wraps the whole class, and the banner test waits on what it serves.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * Red 30 and blue 200 sit well inside isBlue's bounds (red under 60, blue over 170), so the
     * picture can be told from the mark.
     */
    private static final int BLUE = Color.rgb(30, 60, 200);

    /**
     * Set by saveFromTool and read after finish, to show the calling screen closes as well.
     */
    private Activity tool;

    /** a tool's 700x700 blue picture, saved through PicEditUtil.save, opens the result screen */
    private SaveActivity saveFromTool(File picture, String extra) {
        Bitmap bitmap = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        BitmapUtils.savePNG_After(bitmap, picture.getPath());
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        tool = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // PicEditUtil.save starts the result screen from tool. That started intent is captured and
        // builds SaveActivity, with the optional boolean extra added.
        PicEditUtil.save(tool, picture.getPath(), tool.getString(R.string.save_success));
        Intent intent = shadowOf(tool).getNextStartedActivity();
        // Every test here passes null, so no extra is added.
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    private static File newPicture() {
        // nanoTime names keep each test's picture distinct within the shared picture folder.
        return new File(MyApplication.getInstance().getPicturePath(), System.nanoTime() + ".png");
    }

    private static String shownPath(SaveActivity save) {
        String message = ((TextView) save.findViewById(R.id.text_save_message)).getText().toString();
        assertTrue(message, message.startsWith("Saved:"));
        // Everything after the "Saved:" prefix is taken as the saved file's path.
        return message.substring("Saved:".length());
    }

    private static boolean isBlue(int pixel) {
        return Color.red(pixel) < 60 && Color.blue(pixel) > 170;
    }

    @Test
    public void theWatermarkIsBurntInTheOriginalReplacedAndFinishClosesEveryScreen() {
        File original = newPicture();
        SaveActivity save = saveFromTool(original, null);

        // The source file no longer exists after saving, so the shown path must name another file.
        assertFalse(original.exists());
        Bitmap saved = BitmapFactory.decodeFile(shownPath(save));
        assertEquals(700, saved.getWidth());
        // the mark is 1/7 of the width (100x50) in the bottom-left corner; the rest is the picture
        assertFalse(isBlue(saved.getPixel(50, 655)));
        assertTrue(isBlue(saved.getPixel(150, 655)));
        assertTrue(isBlue(saved.getPixel(50, 600)));
        assertTrue(isBlue(saved.getPixel(650, 50)));

        save.findViewById(R.id.title_action).performClick();
        assertTrue(save.isFinishing());
        // Finish closes both the result screen and the screen that started it.
        assertTrue(tool.isFinishing());
    }

    @Test
    public void sharesToTheSystemSheetToQqAndTellsWhenWechatIsMissing() throws Exception {
        SaveActivity save = saveFromTool(newPicture(), null);
        Uri picture = Uri.fromFile(new File(shownPath(save)));

        save.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The system sheet gets a chooser wrapping ACTION_SEND, whose stream is the file Uri of
        // the shown path.
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));

        save.findViewById(R.id.share_weixin).performClick();
        // With no app installed for this button, a "Share failed" toast is shown and no screen is
        // checked.
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());

        // QQ is on the device: the picture goes to it
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
        shadowOf(save.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(save.getPackageManager()).addIntentFilterForActivity(qq, filter);
        save.findViewById(R.id.share_qq).performClick();
        Intent toQq = shadowOf(save).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertEquals(picture, toQq.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theFinishBannerComesFromTheServerAndOpensItsLink() {
        SaveActivity save = saveFromTool(newPicture(), null);
        View banner = save.findViewById(R.id.save_banner);
        // waitFor keeps clicking until a start appears, since the banner's link comes from
        // TestServer some time after setup.
        TestServer.waitFor(() -> {
            banner.performClick();
            return shadowOf(save).peekNextStartedActivity() != null;
        });
        Intent link = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://banner.example/Cutie/Finish/index.html", link.getDataString());
    }

    @Test
    public void theClawMachineAsksASignedOutUserToLogInAndNobodyIsSignedIn() {
        SaveActivity save = saveFromTool(newPicture(), null);
        save.findViewById(R.id.img_wawa).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // A signed-out user tapping the claw machine gets a showing DialogBuyLogin.
        assertTrue(login instanceof DialogBuyLogin && login.isShowing());
        login.findViewById(R.id.img_wechat).performClick();
        // The dialog's img_wechat button closes it without signing anyone in or starting a screen.
        assertFalse(login.isShowing());
        assertFalse(MyApplication.getInstance().islogin());
        assertNull(shadowOf(save).getNextStartedActivity());
    }
}
