/*
 * Runs the long-image feature through its screens. A fake MediaStore provider lists three
 * solid-colour PNGs made before each test, the picker selects them in order, and the stitch screen
 * lays them out vertically or side by side. The helpers chain: stitch opens the picker through the
 * home screen and returns the built stitch activity, and chooseSave opens the save menu on it.
 * saveNormal steps the main looper until the save reports 100%, checks that no descriptor is left
 * open on the saved file, and decodes it. The tests check sizes and colours, an undecodable photo,
 * HD save without VIP, the watermark and a late permission grant.
 */
package com.melvalia.cutie.activity.longimage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.activity.VipActivity;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestMediaStore;
import com.melvalia.cutie.activity.HomeActivity;
import com.melvalia.cutie.activity.longimage.process.ProcessLongImgActivity;
import com.melvalia.cutie.activity.longimage.imageview.CropImageView;
import com.melvalia.cutie.activity.longimage.process.presenter.ProcessLongImgPresenter;
import com.melvalia.library.utils.SharedConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The long image from the home screen: pick three photos, stitch them, edit and save. At mdpi on a
 * 360 dp screen a vertical stitch is 280 px wide, a side-by-side one 450 px tall.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LongImageTest {
    /**
     * Static because Robolectric creates MediaProvider itself, with no reference to the test; the
     * list outlives each test, so makePhotos clears it first.
     */
    private static final List<String> photos = new ArrayList<>();

    /** MediaStore as the picker's query reads it: path, date added, date modified */
    public static class MediaProvider extends TestMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri, selection and sort order; row i carries i as both dates, so photo2
            // counts as the newest.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < photos.size(); i++) {
                cursor.addRow(new Object[]{photos.get(i), i, i});
            }
            return cursor;
        }
    }

    @Before
    public void makePhotos() throws Exception {
        photos.clear();
        // The sizes differ in shape so each scaling step is visible: at a column width of 280 the
        // three photos scale by 1, 2 and 0.5.
        photo(280, 350, Color.RED);
        photo(140, 210, Color.GREEN);
        photo(560, 420, Color.BLUE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
    }

    private void photo(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Names come from the list's size before the add, giving photo0 to photo2 in order. PNG is
        // lossless, so the tests can compare colours exactly.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + photos.size() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photos.add(file.getPath());
    }

    private LongImgSelectActivity openPicker() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_long_image).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // visible() attaches the window, so the grid lays out the view holders that stitch looks
        // up.
        return Robolectric.buildActivity(LongImgSelectActivity.class, intent).setup().visible().get();
    }

    /** picks the three photos in the order made (the grid shows the newest first) and stitches */
    private ProcessLongImgActivity stitch(int buttonId) {
        // Granted before the picker opens, so it loads the photos on creation; the last test
        // grants afterwards instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LongImgSelectActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recycler_longimg);
        // With the newest first, positions 2, 1, 0 are photo0, photo1 and photo2. Idling before
        // each click lets the grid apply the previous selection and have the holder bound.
        for (int position = 2; position >= 0; position--) {
            ShadowLooper.idleMainLooper();
            grid.findViewHolderForLayoutPosition(position).itemView.performClick();
        }
        picker.findViewById(buttonId).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(photos, intent.getStringArrayListExtra("data"));
        ProcessLongImgActivity activity = Robolectric.buildActivity(ProcessLongImgActivity.class, intent).setup().visible().get();
        // Runs what the stitch screen posted while starting, so the stitched view is built before
        // the test reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Dialog chooseSave(ProcessLongImgActivity activity, int choice) {
        activity.findViewById(R.id.title_action).performClick();
        Dialog hd = ShadowDialog.getLatestDialog();
        hd.findViewById(choice).performClick();
        // Returns the dialog the choice opened, or the menu itself if it opened none.
        return ShadowDialog.getLatestDialog();
    }

    private Bitmap saveNormal(ProcessLongImgActivity activity) throws Exception {
        Dialog save = chooseSave(activity, R.id.tv_dialog_long_img_normal);
        TextView progress = save.findViewById(R.id.tv_processlongimage_save_progress);
        // runs the main looper's tasks one at a time and stops at the one that shows 100%: the blurred
        // preview of the saved file, which the save posts after it, has not run, so nothing but the
        // save's own stream can have the file open when the descriptors are counted below
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000;
             !"100%".contentEquals(progress.getText()) && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) Thread.sleep(20);
            else main.runOneTask();
        }
        assertEquals("100%", progress.getText().toString());
        // Exactly one PNG must be in the picture folder.
        File[] saved = new File(MyApplication.getInstance().getPicturePath()).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        // Waits at most 100 × 20 ms for descriptors to close before the check.
        for (int i = 0; i < 100 && openDescriptors(saved[0]) > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("descriptors left open on the saved file", 0, openDescriptors(saved[0]));
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    /**
     * Counts entries of /proc/self/fd (Linux only) whose link equals the file's canonical path. An
     * entry closed between listing and reading throws and is skipped.
     */
    private static int openDescriptors(File file) throws IOException {
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) open++;
            } catch (IOException gone) {
            }
        }
        return open;
    }

    @Test
    public void verticalStitchSavesThePhotosOneBelowTheOther() throws Exception {
        Bitmap picture = saveNormal(stitch(R.id.view_long_img_vertical));
        // 280x350, 140x210 and 560x420 at a width of 280: 350 + 420 + 210
        assertEquals(280, picture.getWidth());
        // Bands are 0–350, 350–770 and 770–980, so y = 175, 560 and 875 are their centres, and x =
        // 140 is the middle of the width.
        assertEquals(980, picture.getHeight());
        assertEquals(Color.RED, picture.getPixel(140, 175));
        assertEquals(Color.GREEN, picture.getPixel(140, 560));
        assertEquals(Color.BLUE, picture.getPixel(140, 875));
    }

    @Test
    public void sideBySideStitchSavesThePhotosInARow() throws Exception {
        Bitmap picture = saveNormal(stitch(R.id.view_long_img_horizon));
        // at a height of 450: 360 + 300 + 600
        assertEquals(1260, picture.getWidth());
        assertEquals(450, picture.getHeight());
        // Columns are 0–360, 360–660 and 660–1260, centred at x = 180, 510 and 960, and y = 225 is
        // half the height.
        assertEquals(Color.RED, picture.getPixel(180, 225));
        assertEquals(Color.GREEN, picture.getPixel(510, 225));
        assertEquals(Color.BLUE, picture.getPixel(960, 225));
    }

    @Test
    public void theStitchViewSavesAgainAndSideBySide() throws Exception {
        for (int layout : new int[]{R.id.view_long_img_vertical, R.id.view_long_img_horizon}) {
            PhotoScrollView view = stitch(layout).findViewById(R.id.photoscroll_long_img);
            for (int save = 0; save < 2; save++) {
                // A one-element array lets the lambda write the progress. Each save has at most
                // 500 × 20 ms to reach 100, and the second round checks that the view saves again.
                float[] progress = {0};
                view.save(p -> progress[0] = p);
                for (int i = 0; i < 500 && progress[0] < 100; i++) {
                    Thread.sleep(20);
                }
                assertEquals(100, progress[0], 0.01);
            }
        }
    }

    @Test
    public void aPhotoThatDoesNotDecodeIsLeftOutOfTheRow() throws Exception {
        // A single zero byte is not an image, but the path stays in the list, so the picker's
        // intent still matches photos.
        Files.write(new File(photos.get(1)).toPath(), new byte[]{0});
        PhotoScrollView view = stitch(R.id.view_long_img_horizon).findViewById(R.id.photoscroll_long_img);
        // at a height of 450: 360 + 600
        assertEquals(960, view.getBitmap().getWidth());
    }

    @Test
    public void stitchViewsOutsideTheStitchScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a photo view whose picture is set in its layout
        CropImageView photo = new CropImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/btn_jointimg_move").build());
        // The drawable must come from the src attribute alone.
        assertNotNull(photo.getDrawable());
        // a stitch view in a LinearLayout, switched through the modes before it has photos
        LinearLayout parent = new LinearLayout(activity);
        PhotoScrollView view = new PhotoScrollView(activity);
        parent.addView(view);
        for (PhotoScrollView.Mode mode : PhotoScrollView.Mode.values()) {
            view.setMode(mode);
        }
        view.setMode(PhotoScrollView.Mode.CUT_FRAME);
        // Nothing is asserted after this: the test passes when mode changes and a touch on a view
        // with no photos throw nothing.
        view.verticalScrollView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void hdSaveAsksANonVipUserToBuyAndSavesNothing() {
        ProcessLongImgActivity activity = stitch(R.id.view_long_img_vertical);
        View vipPanel = (View) activity.findViewById(R.id.img_vip_close).getParent();
        // The VIP panel is the parent of its close button and starts hidden.
        assertEquals(View.GONE, vipPanel.getVisibility());
        Dialog dialog = chooseSave(activity, R.id.tv_dialog_long_img_hd);
        assertEquals(View.VISIBLE, vipPanel.getVisibility());
        // HD save shows ChooseHDDialog, reveals the panel and writes no PNG.
        assertTrue(dialog instanceof ProcessLongImgPresenter.ChooseHDDialog);
        assertEquals(0, new File(MyApplication.getInstance().getPicturePath()).listFiles((dir, name) -> name.endsWith(".png")).length);
        activity.findViewById(R.id.btn_go_vip).performClick();
        // The panel's button must start VipActivity.
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watermarkIsInTheSavedPicture() throws Exception {
        ProcessLongImgActivity activity = stitch(R.id.view_long_img_vertical);
        activity.findViewById(R.id.tv_title_tool).performClick();
        activity.findViewById(R.id.tv_long_img_watermark).performClick();
        ((android.view.ViewGroup) activity.findViewById(R.id.view_long_img_watermark_option)).getChildAt(0).performClick();
        // The first watermark option opens the text dialog.
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_dialog_processlongimage)).setText("CUTIE CUTIE");
        text.findViewById(R.id.tv_dialog_long_img_confirm).performClick();
        ShadowLooper.idleMainLooper();

        Bitmap picture = saveNormal(activity);
        assertEquals("the picture ends at the last photo", 980, picture.getHeight());
        int white = 0;
        // Rows 770–979 are the pure blue photo, whose red is 0. Any pixel with all channels above
        // 200 therefore comes from the watermark, and more than 20 such pixels are required.
        for (int y = 770; y < 980; y++) {
            for (int x = 0; x < 280; x++) {
                int pixel = picture.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200) white++;
            }
        }
        assertTrue("white watermark pixels: " + white, white > 20);
    }

    @Test
    public void grantingTheReadPermissionFillsTheGrid() {
        LongImgSelectActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recycler_longimg);
        // Without the permission the picker loads nothing.
        assertEquals(0, grid.getAdapter().getItemCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test calls the result callback directly, with request code 514 and a granted result.
        // The grid must then hold all three photos with no looper idle.
        picker.onRequestPermissionsResult(514, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
