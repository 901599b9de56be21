/*
 * Checks the stay-mask editor under Robolectric with native graphics. A drag followed by a pinch
 * must keep the photo where the drag left it, and a file that is no picture must not break the
 * mask and position buttons. A full flow from the home screen must save a page holding the photo,
 * the mask and the caption. open writes the photo to the cache and starts the screen on it, two
 * builds the two-finger events, and centre maps the drawable's middle through the image matrix so
 * that positions can be compared in view coordinates. The saving test reaches the screen through
 * the home entry and SelectPhotoActivity, then checks the saved pixels.
 */
package com.melvalia.cutie.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.view.HorizontalListView;
import com.melvalia.library.utils.SharedConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StayMaskActivityTest {

    /** the screen on a JPEG file of photo (an empty file when photo is null) */
    private static StayMaskActivity open(Bitmap photo) throws Exception {
        // Every call reuses the same cache file and rewrites it from the start.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // With no photo the file stays empty, which gives the screen a file that is no
            // picture.
            if (photo != null) {
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        StayMaskActivity mask = Robolectric.buildActivity(StayMaskActivity.class, new Intent().putExtra("IMAGE_PATH", file.getPath())).setup().get();
        // Runs what the screen posted while it was being set up.
        ShadowLooper.idleMainLooper();
        return mask;
    }

    /** two fingers at y 200: the first at x 160, the second at x1 */
    private static MotionEvent two(int action, float x1) {
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1, which matches the index that
        // the pointer-down action names.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 160;
        at[1].x = x1;
        at[0].y = at[1].y = 200;
        // Both pointers at time 20, with no meta or button state, precision 1, and device, edge
        // flags, source and flags all 0.
        return MotionEvent.obtain(0, 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPinchAfterADragStartsWhereTheDragLeftThePhoto() throws Exception {
        StayMaskActivity mask = open(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // One finger moves from x 100 to x 160, which drags the photo 60 px to the right.
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 200, 0));
        // The photo is the frame's second child.
        ImageView photo = (ImageView) ((ViewGroup) mask.findViewById(R.id.frame)).getChildAt(1);
        float[] dragged = centre(photo);
        // a second finger 40 px away, then spread to 80 px: twice the size around the same centre
        mask.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        mask.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 200));
        mask.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 240));
        float[] pinched = centre(photo);
        // The centre must stay within 1 px of where the drag left it.
        assertEquals(dragged[0], pinched[0], 1);
        assertEquals(dragged[1], pinched[1], 1);
    }

    private static float[] centre(ImageView photo) {
        // The drawable's middle in its own coordinates, then mapped through the image matrix into
        // the view.
        float[] point = {photo.getDrawable().getBounds().exactCenterX(), photo.getDrawable().getBounds().exactCenterY()};
        photo.getImageMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void aFileThatIsNoPictureLeavesTheMaskAndPositionButtonsHarmless() throws Exception {
        // An empty file: picking mask 1 from the strip and pressing the position button must not
        // throw, and the test asserts nothing beyond that.
        StayMaskActivity mask = open(null);
        HorizontalListView strip = mask.findViewById(R.id.horizontallistview);
        strip.performItemClick(strip.getAdapter().getView(1, null, strip), 1, 1);
        mask.findViewById(R.id.btn_white_position).performClick();
    }

    @Test
    public void savesTheDraggedPhotoWithTheMaskAndTheCaption() throws Exception {
        // Stores PRIVACY_AGREED as true before the home screen opens.
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_stay_mask).performClick();
        // The intent that home_stay_mask starts, replayed below to open the picker.
        Intent pick = shadowOf(home).getNextStartedActivity();

        // the only photo on the device: blue, 400 x 300
        ContentValues values = new ContentValues();
        // Written after the home screen opened and before the picker is built, so the picker's
        // load finds it.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "blue.jpg");
        ContentResolver resolver = home.getContentResolver();
        Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File photo = new File(cursor.getString(0));
        cursor.close();
        photo.getParentFile().mkdirs();
        Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // Runs the main looper while the picker's loader thread works, for up to about five
        // seconds, until the grid has an adapter; item 0 is the only photo.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The picker forwards to StayMaskActivity, and that started intent opens the mask screen
        // on the blue photo.
        StayMaskActivity mask = Robolectric.buildActivity(StayMaskActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        // The white mask button brings up the strip of masks.
        mask.findViewById(R.id.btn_white_mask).performClick();
        HorizontalListView strip = mask.findViewById(R.id.horizontallistview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.performItemClick(strip.getAdapter().getView(1, null, strip), 1, 1);
        ((EditText) mask.findViewById(R.id.mask_edit)).setText("Hello");
        // a finger drags the photo 60 px to the right
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 200, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 160, 200, 0));
        ShadowLooper.idleMainLooper();

        // Finishing renders the page and starts SaveActivity with the saved file's path and a
        // message.
        mask.findViewById(R.id.img_chest_edit_finish).performClick();
        Intent save = shadowOf(mask).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(mask.getString(R.string.save_success), save.getStringExtra("SHOWMESSAGE"));
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("IMAGE_PATH"));
        int width = MyApplication.getInstance().getScreenWidth();
        // The saved page is as wide as the screen.
        assertEquals(width, saved.getWidth());
        // left of the dragged photo the page is white; on it, the blue shows through the white mask
        assertTrue(Color.red(saved.getPixel(30, 100)) > 240);
        // At mid-width, over the dragged photo, the pixel has blue above 230 and red between 100
        // and 200, a blend of the blue photo with the white mask.
        int masked = saved.getPixel(width / 2, 100);
        assertTrue(Color.blue(masked) > 230 && Color.red(masked) > 100 && Color.red(masked) < 200);
        // the caption is written under the square
        int dark = 0;
        // Rows from y = width downwards lie below the width-by-width square. A pixel there with
        // red under 100 counts as caption ink, because the white page has red near 255.
        for (int y = width; y < saved.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                if (Color.red(saved.getPixel(x, y)) < 100) {
                    dark++;
                }
            }
        }
        // More than 20 such pixels means some text was drawn.
        assertTrue(dark > 20);
    }
}
