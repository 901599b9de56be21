/*
 * Tests the filter screen. It covers the filter list that InitFilterThread builds into
 * AppConfig.allFilters, the saved result after choosing a filter on a grey photo, the VIP tip, the
 * aspect ratio under black and white, and a photo too thin to process. The @Before method joins
 * any running InitFilterThread so every test sees the full list. photo() writes a grey PNG to the
 * cache and passes its path as IMAGE_PATH. tap() idles the main looper so the list's items are
 * laid out, then clicks the item at a child index.
 */
package com.melvalia.cutie.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.bean.FilterBean;
import com.melvalia.cutie.thread.InitFilterThread;
import com.melvalia.cutie.view.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFilterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void awaitFilterThread() throws InterruptedException {
        // Scans every live thread. join has no timeout, so a filter thread that never ends blocks
        // the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof InitFilterThread) {
                thread.join();
            }
        }
    }

    @Test
    public void startFillsTheFiltersFromXmlAndAssets() throws Exception {
        // this start's run added the last categories of R.xml.filters: Fresh, B&W, Film
        List<FilterBean> all = AppConfig.allFilters;
        assertTrue(all.size() >= 3);
        // The second-to-last category must be B&W, with two filter names.
        assertEquals(Arrays.asList("BW1", "BW2"), all.get(all.size() - 2).getNames());
        FilterBean film = all.get(all.size() - 1);
        assertEquals(Arrays.asList("FM1", "FM2", "FM3"), film.getNames());
        assertEquals(3, film.getFilters().size());
        // each preview is the category's picture through that filter's curves
        int base = BitmapFactory.decodeStream(app.getAssets().open("btn_filter_sub_pic2.png")).getPixel(5, 5);
        for (String path : film.getFiltersPaths()) {
            int preview = BitmapFactory.decodeFile(path.substring("file://".length())).getPixel(5, 5);
            // Each preview's summed red and blue difference from the reference must exceed 20.
            assertTrue(Math.abs(Color.red(preview) - Color.red(base)) + Math.abs(Color.blue(preview) - Color.blue(base)) > 20);
        }
    }

    @Test
    public void chosenFilterChangesTheSavedPicture() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_filter).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is told which screen to open next through the CLASSNAME extra.
        assertEquals(HomeFilterActivity.class, pick.getSerializableExtra("CLASSNAME"));

        HomeFilterActivity activity = start();
        HorizontalListView list = activity.findViewById(R.id.listView);
        tap(list, 0); // Fresh
        tap(list, 1); // FR1
        assertEquals(View.GONE, activity.findViewById(R.id.vip_tip_rela).getVisibility());
        // Tapping the filter that is already chosen shows the contrast bar.
        tap(list, 1); // the chosen filter again: the contrast bar
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar).getVisibility());

        activity.findViewById(R.id.finish).performClick();
        Intent save = null;
        // Saving runs in the background. The loop polls for the started SaveActivity, at most 200
        // rounds of 10 ms.
        for (int i = 0; i < 200 && save == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            save = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(save);
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("IMAGE_PATH"));
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // FR1 (FR/FR0.acv) lifts grey 128 to 150
        assertEquals(150, Color.green(pixel), 4);
    }

    @Test
    public void vipFilterShowsTheTipToANonVipUser() throws Exception {
        HomeFilterActivity activity = start();
        HorizontalListView list = activity.findViewById(R.id.listView);
        tap(list, 2); // Film
        tap(list, 1); // FM1
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_tip_rela).getVisibility());
    }

    @Test
    public void blackAndWhiteKeepsThePhotoShape() throws Exception {
        HomeFilterActivity activity = start();
        HorizontalListView list = activity.findViewById(R.id.listView);
        // The black-and-white category's position comes from AppConfig rather than a literal
        // index.
        tap(list, AppConfig.BlackWhiteFilterPosition);
        tap(list, 1);
        GPUImageView view = activity.findViewById(R.id.gpuimageView);
        Bitmap shown = view.getGPUImage().getBitmapWithFilterApplied();
        // The 300×400 photo must keep its 0.75 ratio, within 0.02.
        assertEquals(300f / 400, (float) shown.getWidth() / shown.getHeight(), 0.02);
    }

    @Test
    public void aStripTooThinToFitLeavesAScreenThatSavesNothingAndCloses() throws Exception {
        // A 2000×1 photo makes the start show the failure toast.
        ActivityController<HomeFilterActivity> controller = Robolectric.buildActivity(HomeFilterActivity.class, photo(2000, 1)).setup();
        assertEquals(app.getString(R.string.operation_failed_please_try_again), ShadowToast.getTextOfLatestToast());
        HorizontalListView list = controller.get().findViewById(R.id.listView);
        tap(list, 0); // Fresh
        tap(list, 1); // FR1
        // The filter and contrast taps still run on this screen without throwing.
        tap(list, 1); // the contrast bar
        ((SeekBar) controller.get().findViewById(R.id.seekBar)).setProgress(100);
        controller.get().findViewById(R.id.finish).performClick();
        // Pressing finish leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Takes the screen through pause, stop and destroy to check teardown also completes.
        controller.pause().stop().destroy();
    }

    /** the filter screen as the picker opens it, on a grey photo */
    private HomeFilterActivity start() throws Exception {
        return Robolectric.buildActivity(HomeFilterActivity.class, photo(300, 400)).setup().get();
    }

    private Intent photo(int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF808080);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(app, HomeFilterActivity.class).putExtra("IMAGE_PATH", file.getPath());
    }

    private static void tap(HorizontalListView list, int position) {
        ShadowLooper.idleMainLooper();
        View child = list.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        // The events are stamped at time 0 and sit at y = 10, which assumes items are at least 11
        // px tall.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
