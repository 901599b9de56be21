package com.melvalia.cutie.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFilterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void awaitFilterThread() throws InterruptedException {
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
        assertEquals(Arrays.asList("BW1", "BW2"), all.get(all.size() - 2).getNames());
        FilterBean film = all.get(all.size() - 1);
        assertEquals(Arrays.asList("FM1", "FM2", "FM3"), film.getNames());
        assertEquals(3, film.getFilters().size());
        // each preview is the category's picture through that filter's curves
        int base = BitmapFactory.decodeStream(app.getAssets().open("btn_filter_sub_pic2.png")).getPixel(5, 5);
        for (String path : film.getFiltersPaths()) {
            int preview = BitmapFactory.decodeFile(path.substring("file://".length())).getPixel(5, 5);
            assertTrue(Math.abs(Color.red(preview) - Color.red(base)) + Math.abs(Color.blue(preview) - Color.blue(base)) > 20);
        }
    }

}
