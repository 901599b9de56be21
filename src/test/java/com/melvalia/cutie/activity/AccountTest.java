/*
 * Drives the app's account screens under Robolectric against the local server that TestServer
 * starts, and checks both what the screen shows and what the server stored. Each test opens its
 * screen as a user would: it clicks an entry on HomeActivity and builds the activity from the
 * Intent that click started, so a wrong target fails at open. Network answers arrive on the main
 * looper, so tests that depend on the server poll with TestServer.waitFor rather than asserting at
 * once. signIn writes the login state into SharedConfig and registers the same user on the server,
 * so both sides agree before a screen opens.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.dialog.DialogBuyVip;
import com.melvalia.cutie.view.CutieLightNewEdit;
import com.melvalia.library.utils.SharedConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.Accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Become VIP, log in, profile (nickname, avatar) and the invite unlock, from the home screen */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The rule starts the server once for the class and sets the JVM proxy, so every request the
     * app makes during these tests reaches it.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * Clicks the entry on a fresh HomeActivity, checks that the started Intent names the expected
     * screen, then builds that screen from the very same Intent so any extras it carries are kept.
     */
    private static <T extends Activity> T open(int entry, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** the test's own call: a user signed in elsewhere, known to the server */
    private static Accounts.User signIn(int uid, String token) {
        SharedConfig config = SharedConfig.getInstance(RuntimeEnvironment.getApplication());
        config.writeData("UID", uid);
        config.writeData("TOKEN", token);
        config.writeData("ISLOGIN", true);
        config.writeData("NICKNAME", "old name");
        MyApplication.getInstance().updateUid();
        MyApplication.getInstance().updateToken();
        // The server's user record is returned so a test can later read what the server saved, as
        // aSavedNicknameIsKeptByTheServer does with username.
        return server.server.accounts.addUser(uid, token, "old name");
    }

    /** the text of the latest MyToast (a toast with a picture) */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text view inside the toast's own layout, and returns null when no toast has
        // been shown yet.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void aNonVipWhoBuysIsAnsweredUnpaidAndStaysNonVip() {
        VipActivity vip = open(R.id.home_vip, VipActivity.class);
        Button buy = vip.findViewById(R.id.btn_buy);
        assertEquals("12.0 buy VIP", buy.getText().toString());
        buy.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogBuyVip);
        // Alipay is chosen: the server makes the order, the billing stand-in does not pay it
        dialog.findViewById(R.id.btn_buy).performClick();
        // The order goes through the server asynchronously, so the test waits for the failure
        // toast before checking that VIP state and the button are unchanged.
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().isVip());
        assertTrue(buy.isEnabled());
    }

    @Test
    public void aLoginIsRefusedBySignInStandIn() {
        VipActivity vip = open(R.id.home_vip, VipActivity.class);
        View login = vip.findViewById(R.id.linear_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        // Idling lays out the dialog so that its width can be measured below.
        ShadowLooper.idleMainLooper();
        View root = (View) ShadowDialog.getLatestDialog().findViewById(R.id.img_close).getParent();
        // The expected width is 280 dp converted through the display density, so the check holds
        // at any density; the delta of 1 allows for rounding.
        assertEquals(280 * vip.getResources().getDisplayMetrics().density, root.getWidth(), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_wechat).performClick();
        assertFalse(MyApplication.getInstance().islogin());
        assertEquals("", MyApplication.getInstance().getToken());
        assertEquals(View.VISIBLE, login.getVisibility());
    }

    private static UpdateNickNameActivity nickname(SelfInfoActivity self) {
        self.findViewById(R.id.update_nick).performClick();
        // The nickname screen is opened for a result, so its Intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(self).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UpdateNickNameActivity.class, intent).setup().get();
    }

    private static void enter(UpdateNickNameActivity edit, String name) {
        ((EditText) edit.findViewById(R.id.edittext)).setText(name);
        // Each call replaces the whole text, so one case does not carry over into the next.
        edit.findViewById(R.id.title_action).performClick();
    }

    @Test
    public void nicknameRules() {
        UpdateNickNameActivity edit = nickname(open(R.id.home_profile, SelfInfoActivity.class));
        Context app = RuntimeEnvironment.getApplication();
        // Each row pairs an input with the toast it must raise: a blank entry, abc at three
        // characters, sixteen Chinese characters, and three five-character entries that fail on
        // their content.
        String[][] cases = {
                {"  ", app.getString(R.string.please_enter_your_nickname)},
                {"abc", app.getString(R.string.input_nickname_format_description)},
                {"猫猫猫猫猫猫猫猫猫猫猫猫猫猫猫猫", app.getString(R.string.input_nickname_format_description)},
                {"cat#1", app.getString(R.string.user_name_has_special_characters)},
                {"cat 1", app.getString(R.string.user_name_has_special_characters)},
                {"12345", app.getString(R.string.user_name_has_special_characters)},
        };
        for (String[] c : cases) {
            enter(edit, c[0]);
            // The input serves as the assertion message so a failure names its row, and the screen
            // must stay open after each refusal.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void aSavedNicknameIsKeptByTheServer() {
        Accounts.User user = signIn(42, "token-42");
        // A second user already owns Taken, so the first save must be refused by the server and
        // not by the screen's own checks.
        server.server.accounts.addUser(43, "token-43", "Taken");
        SelfInfoActivity self = open(R.id.home_profile, SelfInfoActivity.class);
        UpdateNickNameActivity edit = nickname(self);
        enter(edit, "Taken");
        TestServer.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.the_nickname_already_exists)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The same screen is reused after the refusal, and a mixed Chinese and Latin name is
        // accepted.
        enter(edit, "小猫cat");
        TestServer.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("小猫cat", user.username);
        assertEquals("小猫cat", MyApplication.getInstance().getNickName());

        // back from the nickname screen without saving says nothing
        Intent request = new Intent(self, UpdateNickNameActivity.class);
        // A cancel leaves messageview hidden, while RESULT_OK shows the success text; the same
        // request Intent is used for both.
        shadowOf(self).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, self.findViewById(R.id.messageview).getVisibility());
        shadowOf(self).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(self.getString(R.string.modify_the_success), ((TextView) self.findViewById(R.id.messageview)).getText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAvatarIsPickedCroppedAndUploadedToTheServer() throws Exception {
        signIn(7, "token-7");
        SelfInfoActivity self = open(R.id.home_profile, SelfInfoActivity.class);
        self.findViewById(R.id.update_avatar).performClick();
        Intent chooser = shadowOf(self).getNextStartedActivityForResult().intent;
        // The picker is wrapped in a chooser, so the real action is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File photo = new File(self.getCacheDir(), "photo.jpg");
        // An 80x60 red JPEG written to the cache serves as the picked photo.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning this file Uri makes the screen start the cropper with the file's absolute path
        // in IMAGE_PATH.
        shadowOf(self).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(self).getNextStartedActivityForResult().intent;
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("IMAGE_PATH"));
        CropprActivity croppr = Robolectric.buildActivity(CropprActivity.class, crop).setup().get();
        croppr.findViewById(R.id.title_action).performClick();
        Intent cropped = shadowOf(croppr).getResultIntent();
        shadowOf(self).receiveResult(crop, Activity.RESULT_OK, cropped);

        // The avatar becomes an http url only once the upload answer arrives, so the wait is on
        // that prefix.
        TestServer.waitFor(() -> MyApplication.getInstance().getAvatar().startsWith("http://"));
        String url = MyApplication.getInstance().getAvatar();
        // The directory part ends in 07, the uid signed in above.
        assertTrue(url, url.startsWith("http://upyun.example/cutie-avatar/images/000/00/00/07/"));
        byte[] stored = server.server.accounts.stored.get(url.substring("http://upyun.example".length()));
        // The server keeps uploads by path, and the stored bytes must equal the cropped file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("IMAGE_PATH")).toPath()), stored);
    }

    private static boolean lit(String letter) {
        // Each lit letter is a boolean in SharedConfig stored under CUTIE_LIGHT_ plus the
        // upper-case letter, with false as the default.
        return SharedConfig.getInstance(RuntimeEnvironment.getApplication()).readBoolean("CUTIE_LIGHT_" + letter, false);
    }

    @Test
    public void cutIsLitOnlyInOrderAndAWrongInviteCodeIsRefused() {
        // the host's media player plays what it knows of: the screen's music and chime
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        CutieLightActivity light = open(R.id.home_cutie_light, CutieLightActivity.class);
        TextView own = light.findViewById(R.id.text_invate_code);
        // The user's own invite code comes from the server and has six characters once loaded.
        TestServer.waitFor(() -> own.getText().length() == 6);
        light.findViewById(R.id.text_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) light.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(own.getText().toString(), clipboard.getText().toString());
        // Copying opens a dialog; dismissing it lets the later getLatestDialog calls find the
        // letter dialogs.
        ShadowDialog.getLatestDialog().dismiss();

        light.findViewById(R.id.img_cutie_u).performClick();
        light.findViewById(R.id.img_cutie_t).performClick();
        // U and T tapped out of order are refused with this toast, and nothing is stored.
        assertEquals("请按顺序点亮字母", toastText());
        assertFalse(lit("U") || lit("T"));
        for (String letter : new String[]{"c", "u", "t"}) {
            // Each view id is looked up by name, as img_cutie_c, img_cutie_u and img_cutie_t, and
            // each light opens a dialog that is closed through finish_rela before the next letter.
            light.findViewById(light.getResources().getIdentifier("img_cutie_" + letter, "id", light.getPackageName())).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.finish_rela).performClick();
        }
        assertTrue(lit("C") && lit("U") && lit("T"));
        assertTrue(light.findViewById(R.id.img_dot_t).isSelected());

        light.findViewById(R.id.img_cutie_i).performClick();
        assertEquals(View.VISIBLE, light.findViewById(R.id.linear_code_show).getVisibility());
        light.findViewById(R.id.edit_code_show).performClick();
        // The input view is expected as the first child of frame once edit_code_show is clicked.
        CutieLightNewEdit input = (CutieLightNewEdit) ((android.view.ViewGroup) light.findViewById(R.id.frame)).getChildAt(0);
        input.editText.setText("ZZZZZZ");
        // IME_ACTION_DONE submits the code just as the keyboard's done key would.
        input.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestServer.waitFor(() -> "No such invite code".equals(toastText()));
        assertFalse(lit("I") || MyApplication.getInstance().isCutieLightVIP());
    }
}
