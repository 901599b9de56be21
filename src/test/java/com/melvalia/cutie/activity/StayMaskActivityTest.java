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
import android.widget.EditText;
import android.widget.GridView;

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

    @Test
    public void savesTheDraggedPhotoWithTheMaskAndTheCaption() throws Exception {
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_stay_mask).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();

        // the only photo on the device: blue, 400 x 300
        ContentValues values = new ContentValues();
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
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        StayMaskActivity mask = Robolectric.buildActivity(StayMaskActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        mask.findViewById(R.id.btn_white_mask).performClick();
        HorizontalListView strip = (HorizontalListView) mask.findViewById(R.id.horizontallistview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.performItemClick(strip.getAdapter().getView(1, null, strip), 1, 1);
        ((EditText) mask.findViewById(R.id.mask_edit)).setText("Hello");
        // a finger drags the photo 60 px to the right
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 200, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 160, 200, 0));
        ShadowLooper.idleMainLooper();

        mask.findViewById(R.id.img_chest_edit_finish).performClick();
        Intent save = shadowOf(mask).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(mask.getString(R.string.save_success), save.getStringExtra("SHOWMESSAGE"));
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("IMAGE_PATH"));
        int width = MyApplication.getInstance().getScreenWidth();
        assertEquals(width, saved.getWidth());
        // left of the dragged photo the page is white; on it, the blue shows through the white mask
        assertTrue(Color.red(saved.getPixel(30, 100)) > 240);
        int masked = saved.getPixel(width / 2, 100);
        assertTrue(Color.blue(masked) > 230 && Color.red(masked) > 100 && Color.red(masked) < 200);
        // the caption is written under the square
        int dark = 0;
        for (int y = width; y < saved.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                if (Color.red(saved.getPixel(x, y)) < 100) {
                    dark++;
                }
            }
        }
        assertTrue(dark > 20);
    }
}
