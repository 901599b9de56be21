/*
 * Drives the mood-chip feature end to end under Robolectric with native graphics. chips() goes
 * from the home screen through the tips page, the album and the cropper to a MoodChipActivity on a
 * blue photo, and waits for its mood words to download from the class-wide test server. photo()
 * writes a one-colour PNG to the cache, and answer() delivers it as the RESULT_OK of the request
 * the activity made last. The tests then click menus, touch grid cells and check the text view,
 * the stored texts and the saved picture. The static MoodChipActivity.downloadMoodText is cleared
 * before each walk and polled after it.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.db.MoodTextDao;
import com.melvalia.library.utils.SharedConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoodChipTest {
    /**
     * As a JUnit class rule, one TestServer wraps every test in the class; its static waitFor is
     * used to poll for work done off the main thread.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /** a 200 x 100 photo of one colour, as a picker or the cropper hands it back */
    private static Intent photo(Activity activity, int color) throws Exception {
        // A fixed 200 x 100 ARGB bitmap, filled with the one colour; the file name comes from the
        // colour int, so a blue and a green photo in the same cache do not overwrite each other.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path travels under "IMAGE_PATH", the same extra the save screen's intent is read
        // with further down.
        return new Intent().putExtra("IMAGE_PATH", file.getPath());
    }

    /** answers the screen the activity started for a result with the photo */
    private static void answer(Activity activity, Intent result) {
        // getNextStartedActivityForResult consumes the pending request, so two calls in a row
        // answer two requests in the order they were made. Passing back that request's own intent
        // lets the shadow find its request code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    /** home → tips page → album → cropper → chip screen on a blue photo, the mood words downloaded */
    private static MoodChipActivity chips() throws Exception {
        // The privacy flag is written before the home screen is built, so its setup already sees
        // it agreed.
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        // The field is static and outlives earlier tests in the same run, so it is cleared here to
        // make the wait below wait for this screen's download.
        MoodChipActivity.downloadMoodText = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_mood_chips).performClick();
        MoodMainActivity tips = Robolectric.buildActivity(MoodMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // This opens the album for a result; the first answer is the album's photo.
        tips.findViewById(R.id.img_right).performClick();
        answer(tips, photo(tips, Color.BLUE));
        // peek, unlike get, leaves the cropper's request queued, so the check does not use up the
        // request the next answer needs.
        assertEquals(CropprActivity.class.getName(), shadowOf(tips).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        answer(tips, photo(tips, Color.BLUE));
        MoodChipActivity chip = Robolectric.buildActivity(MoodChipActivity.class, shadowOf(tips).getNextStartedActivity()).setup().get();
        // Blocks until the download has filled the static field; the grid's cells are read only
        // after this.
        TestServer.waitFor(() -> MoodChipActivity.downloadMoodText != null);
        return chip;
    }

    /**
     * Idles the main looper first, so posted grid updates have run before a child is read.
     * getChildAt counts visible children, which matches the cell position only while every cell is
     * on screen. A single ACTION_DOWN at (1, 1) is all the cell needs to take or give back a
     * character.
     */
    private static TextView cell(MoodChipActivity chip, int position) {
        ShadowLooper.idleMainLooper();
        TextView cell = (TextView) ((GridView) chip.findViewById(R.id.moodGridview)).getChildAt(position);
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return cell;
    }

    private static String moodText(MoodChipActivity chip) {
        return ((TextView) chip.findViewById(R.id.moodTextView)).getText().toString();
    }

    @Test
    public void touchedCellsTakeTheTextInOrderAndTheSavedPictureShowsIt() throws Exception {
        MoodChipActivity chip = chips();
        // The download has left a non-empty cache file in the mood folder.
        assertTrue(new File(chip.getCacheDir(), "mood/cache.txt").length() > 0);
        // menu5 and then format4 pick the layout that the next line expects to have 8 cells.
        chip.findViewById(R.id.menu5).performClick();
        chip.findViewById(R.id.format4).performClick();
        assertEquals(8, ((GridView) chip.findViewById(R.id.moodGridview)).getCount());
        // menu4 opens the colours; red then applies to the characters placed after it.
        chip.findViewById(R.id.menu4).performClick();
        chip.findViewById(R.id.color_red).performClick();
        // Cells take the text's characters in order: the first touch gets "M", the next "o".
        assertEquals("M", cell(chip, 0).getText().toString());
        assertEquals("o", cell(chip, 1).getText().toString());
        // touched again, a cell gives its character back
        assertEquals("", cell(chip, 1).getText().toString());
        // The text view lists the characters not yet placed, two spaces apart. "M" is gone, and
        // the "o" just given back is first again.
        assertTrue(moodText(chip).startsWith("o  o  d"));
        // A cell further on takes that same "o" again, in the red chosen before.
        TextView second = cell(chip, 5);
        assertEquals("o", second.getText().toString());
        assertEquals(Color.RED, second.getCurrentTextColor());
        // reset: the whole text again, on empty cells
        chip.findViewById(R.id.menu1).performClick();
        assertEquals("M", cell(chip, 0).getText().toString());

        // a green background from the album, cropped
        chip.findViewById(R.id.menu2).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        items.getChildAt(1).performClick();
        answer(chip, photo(chip, Color.GREEN));
        answer(chip, photo(chip, Color.GREEN));

        // Finishing starts SaveActivity with the rendered picture's path under "IMAGE_PATH".
        chip.findViewById(R.id.img_chest_edit_finish).performClick();
        Intent save = shadowOf(chip).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("IMAGE_PATH"));
        // side is a quarter of the width, so the loops scan the top-left side x side square, the
        // first cell. For a width of 400, side is 100 and 10,000 pixels are counted as strongly
        // red or strongly green.
        int side = saved.getWidth() / 4, red = 0, green = 0;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int pixel = saved.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 80) red++;
                if (Color.green(pixel) > 200 && Color.red(pixel) < 80) green++;
            }
        }
        // the first cell: a red letter on the new background; an untouched cell keeps the photo
        assertTrue(red > 20 && green > side);
        // The centre of the fourth square along the top row is still the first blue photo.
        assertEquals(Color.BLUE, saved.getPixel(side * 3 + side / 2, side / 2));
    }

    @Test
    public void aWrittenTextIsStoredAndComesBackToTheChipScreen() throws Exception {
        MoodChipActivity chip = chips();
        // menu3 starts the text editor here; in the library test the same button starts
        // MoodTextActivity.
        chip.findViewById(R.id.menu3).performClick();
        MoodTextEditActivity edit = Robolectric.buildActivity(MoodTextEditActivity.class, shadowOf(chip).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.editText)).setText(" Hey ");
        // title_action stores the text and updates the open chip screen; idling the looper lets
        // that posted work run before the checks.
        edit.findViewById(R.id.title_action).performClick();
        ShadowLooper.idleMainLooper();
        // The text is stored trimmed, and as the first entry of the list.
        assertEquals("Hey", new MoodTextDao(edit).getMoodTextList().get(0));
        assertEquals("H  e  y", moodText(chip));
        // the chip screen is brought back, not made again without a photo
        Intent back = shadowOf(edit).getNextStartedActivity();
        ActivityInfo info = edit.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // The same chip instance now hands out the new text's characters, starting with "H".
        assertEquals("H", cell(chip, 0).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void theLibraryHasMyMoodsAndTheDownloadedTabs() throws Exception {
        MoodChipActivity chip = chips();
        chip.findViewById(R.id.menu3).performClick();
        MoodTextActivity library = Robolectric.buildActivity(MoodTextActivity.class, shadowOf(chip).getNextStartedActivity()).setup().get();
        // The pager is the second child of the library's viewGroup. Under the "zh" qualifier it
        // has 3 pages, the second titled "HAPPY".
        ViewPager pager = (ViewPager) ((ViewGroup) library.findViewById(R.id.viewGroup)).getChildAt(1);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("HAPPY", pager.getAdapter().getPageTitle(1));
        // my moods: a long press deletes the first one
        ListView mine = (ListView) pager.getChildAt(0);
        String first = (String) mine.getAdapter().getItem(0);
        // The long press is called on the listener directly with a null view, then confirmed with
        // the dialog's positive button.
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The first entry is gone from the stored list, not only from the screen.
        assertFalse(new MoodTextDao(library).getMoodTextList().contains(first));
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ListView happy = (ListView) pager.getChildAt(1);
        // The second item of the "HAPPY" page goes to the chip screen as its text, and the library
        // closes.
        happy.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("G  o  o  d     m  o  r  n  i  n  g", moodText(chip));
        assertTrue(library.isFinishing());
    }

    @Test
    public void withoutAPhotoTheChipScreenSaysSoAndCloses() {
        // Built with no intent extras there is no photo path, so setup alone shows the failure
        // toast and finishes the screen.
        ActivityController<MoodChipActivity> controller = Robolectric.buildActivity(MoodChipActivity.class).setup();
        assertEquals(controller.get().getString(R.string.get_photo_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // The controller is destroyed so the finished activity does not stay half alive for later
        // tests.
        controller.destroy();
    }
}
