package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.bean.StickerDetailBean;
import com.melvalia.cutie.view.HorizontalListView;
import com.melvalia.library.utils.BitmapUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sticker store and picker, its packs, downloads, favourites and emoji mode */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerStoreTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /** the list of the category tab shown, once the server's packs are in it */
    private static ListView packs(Activity store, int count) {
        TestServer.waitFor(() -> {
            ListView list = store.findViewById(R.id.add_onlinetiezhi_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return store.findViewById(R.id.add_onlinetiezhi_listview);
    }

    private static GridView openPack(Activity store, ListView packs, int position) {
        packs.performItemClick(null, position, position);
        TestServer.waitFor(() -> store.findViewById(R.id.tiezhi_item_imgs) != null);
        return store.findViewById(R.id.tiezhi_item_imgs);
    }

    private static void click(AdapterView<?> view, int position) {
        view.getOnItemClickListener().onItemClick(view, null, position, position);
    }

    @Test
    public void theEditorPutsAStickerPickedInTheStoreOnThePhoto() {
        String photo = MyApplication.getInstance().getTempFileNameForExtension(".png");
        Bitmap white = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        BitmapUtils.savePNG_After(white, photo);
        PicEditActivity editor = Robolectric.buildActivity(PicEditActivity.class,
                new Intent().putExtra("IMAGE_PATH", photo)).setup().get();
        editor.findViewById(R.id.pic_edit_sticker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(11, request.requestCode);
        StickerListActivity store = Robolectric.buildActivity(StickerListActivity.class, request.intent).setup().get();

        // the categories from the server; with nothing downloaded or kept, the first one is shown
        HorizontalListView tabs = store.findViewById(R.id.sticker_listView);
        TestServer.waitFor(() -> tabs.getAdapter() != null);
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals("Pets", tabs.getAdapter().getItem(0));
        GridView stickers = openPack(store, packs(store, 7), 0);
        assertEquals(3, stickers.getAdapter().getCount());

        click(stickers, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        Intent result = shadowOf(store).getResultIntent();
        StickerDetailBean bean = (StickerDetailBean) result.getSerializableExtra("STICKERDETAILBEAN");
        assertEquals("http://stickers.example/packs/bunny/1.png", bean.getSticker_current_url());

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        // the bunny sticker, a third of the photo wide, in its middle
        ImageView shown = editor.findViewById(R.id.pic_edit_img);
        TestServer.waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(110, 150) == 0xFFE91E63);
        assertEquals(Color.WHITE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(90, 150));
    }
}
